/*
 * Immutable event value carrying one selected TeamChatAppLanguageOption, with equality on that
 * option, hashing delegated to it and a Select(option=...) text form.
 */
package io.element.android.features.preferences.impl.teamchat.language;

public final class TeamChatLanguageEvent$Select {
    public final TeamChatAppLanguageOption option;

    public TeamChatLanguageEvent$Select(TeamChatAppLanguageOption teamChatAppLanguageOption) {
        this.option = teamChatAppLanguageOption;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TeamChatLanguageEvent$Select)) {
            return false;
        }
        TeamChatLanguageEvent$Select teamChatLanguageEvent$Select = (TeamChatLanguageEvent$Select) obj;
        // Compared with == rather than equals, so two events match only when they hold the very
        // same option instance.
        return this.option == teamChatLanguageEvent$Select.option;
    }

    @Override
    public final int hashCode() {
        return this.option.hashCode();
    }

    @Override
    public final String toString() {
        return "Select(option=" + this.option + ")";
    }
}
