/*
 * Wraps a service page as a dropdown option whose text is the page's title, looked up during
 * composition. Equality and hashing use only the page, compared with ==, so two options built for
 * the same page object are equal and a dropdown can match its selected option against its list.
 */
package io.element.android.features.preferences.impl.teamchat.admin.catalog;

import androidx.compose.runtime.Composer;

import io.element.android.features.preferences.impl.teamchat.services.TeamChatServicePage;
import io.element.android.features.preferences.impl.teamchat.services.TeamChatServicesViewKt;
import io.element.android.libraries.designsystem.components.preferences.DropdownOption;

public final class PageOption implements DropdownOption {
    public final TeamChatServicePage page;

    public PageOption(TeamChatServicePage teamChatServicePage) {
        this.page = teamChatServicePage;
    }

    @Override
    public final String getText(Composer composer, int changed) {
        // A replace group brackets the title lookup so its composition slots stay grouped.
        composer.startReplaceGroup(847391541);
        String str = TeamChatServicesViewKt.title(this.page, composer, 0);
        composer.endReplaceGroup();
        return str;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PageOption)) return false;
        return this.page == ((PageOption) other).page;
    }

    public final int hashCode() {
        return this.page.hashCode();
    }

    public final String toString() {
        return "PageOption(page=" + this.page + ")";
    }
}
