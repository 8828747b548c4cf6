/*
 * Lazy-list item content that draws the row for loading older chat texts. Each variant passes the
 * texts and the onLoadOlder action to TeamChatLoadOlder. The variants differ only in the item
 * count below which the third argument is true: fewer than 10 for classId 0, and fewer than 20 for
 * any other value.
 */
package io.element.android.libraries.mediaviewer.impl.gallery.links;

import androidx.compose.foundation.lazy.LazyItemScopeImpl;
import androidx.compose.runtime.GapComposer;

import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import kotlinx.collections.immutable.ImmutableList;

public final class TeamChatLoadOlderLambda implements Function3 {
    /**
     * Selects the size threshold: 0 uses 10, any other value uses 20.
     */
    public final /* synthetic */ int classId;
    public final /* synthetic */ TeamChatChatTexts texts;
    public final /* synthetic */ ImmutableList items;
    public final /* synthetic */ Function0 onLoadOlder;

    /**
     * The action comes before the list in the arguments, but each is stored in its own field, so
     * the order passed matters.
     */
    public /* synthetic */ TeamChatLoadOlderLambda(TeamChatChatTexts teamChatChatTexts, Function0 function0, ImmutableList immutableList, int i) {
        this.classId = i;
        this.texts = teamChatChatTexts;
        this.onLoadOlder = function0;
        this.items = immutableList;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        GapComposer gapComposer = (GapComposer) obj2;
        int intValue = ((Integer) obj3).intValue();
        switch (this.classId) {
            case 0:
                LazyItemScopeImpl lazyItemScopeImpl = (LazyItemScopeImpl) obj;
                lazyItemScopeImpl.getClass();
                // Mask 17 keeps the force bit and bit 16. intValue 16 gives 16 & 17 == 16, so the
                // row is skipped; 17 has the force bit and redraws it.
                if (!gapComposer.shouldExecute((intValue & 17) != 16, intValue & 1)) {
                    gapComposer.skipToGroupEnd();
                } else {
                    // The flag is true for 9 items and false for 10.
                    TeamChatChatTexts_2Kt.TeamChatLoadOlder(this.texts, this.onLoadOlder, ((AbstractCollection) this.items).getSize() < 10, gapComposer, 0);
                }
                return Unit.INSTANCE;
            default:
                LazyItemScopeImpl lazyItemScopeImpl2 = (LazyItemScopeImpl) obj;
                lazyItemScopeImpl2.getClass();
                if (!gapComposer.shouldExecute((intValue & 17) != 16, intValue & 1)) {
                    gapComposer.skipToGroupEnd();
                } else {
                    // 15 items give true here but false in variant 0.
                    TeamChatChatTexts_2Kt.TeamChatLoadOlder(this.texts, this.onLoadOlder, ((AbstractCollection) this.items).getSize() < 20, gapComposer, 0);
                }
                return Unit.INSTANCE;
        }
    }
}
