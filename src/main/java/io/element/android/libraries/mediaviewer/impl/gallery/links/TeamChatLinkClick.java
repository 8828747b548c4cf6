/*
 * Click action for one link item. TeamChatLinkSafety checks the URL. A deceptive web link is
 * stored in a MutableState, so composables reading that state can ask the user to confirm. Any
 * other link's URL goes straight to onLinkClick.
 */
package io.element.android.libraries.mediaviewer.impl.gallery.links;

import androidx.compose.runtime.MutableState;

import io.element.android.libraries.core.filesafety.TeamChatLinkSafety;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.Regex;

public final class TeamChatLinkClick implements Function0 {
    public final /* synthetic */ TeamChatLinkItem link;
    public final /* synthetic */ Function1 onLinkClick;
    /**
     * Holds the link waiting for confirmation; writing to it is what makes a confirmation step
     * show.
     */
    public final /* synthetic */ MutableState linkToConfirmDelegate;

    public TeamChatLinkClick(TeamChatLinkItem teamChatLinkItem, Function1 function1, MutableState mutableState) {
        this.link = teamChatLinkItem;
        this.onLinkClick = function1;
        this.linkToConfirmDelegate = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Regex regex = TeamChatLinkSafety.INSTANCE.getSCHEME();
        TeamChatLinkItem teamChatLinkItem = this.link;
        // Deceptive links are held back for the user to confirm before opening
        if (TeamChatLinkSafety.INSTANCE.isDeceptiveWebLink(teamChatLinkItem.getUrl())) {
            this.linkToConfirmDelegate.setValue(teamChatLinkItem);
        } else {
            String url = teamChatLinkItem.getUrl();
            // The callback gets only the URL string, not the whole item.
            this.onLinkClick.invoke(url);
        }
        return Unit.INSTANCE;
    }
}
