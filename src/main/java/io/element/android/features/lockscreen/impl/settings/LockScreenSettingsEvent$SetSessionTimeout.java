/*
 * Event carrying a chosen session-timeout option. Events are equal exactly when they hold the same
 * enum constant, compared with ==, and the hash is that constant's hash, so equal events always
 * hash alike. Unlike SessionTimeoutDropdownOption, it carries no default flag, only the option
 * itself.
 */
package io.element.android.features.lockscreen.impl.settings;

import io.element.android.libraries.teamchat.TeamChatSessionTimeoutOption;

public final class LockScreenSettingsEvent$SetSessionTimeout implements LockScreenSettingsEvent {
    public final TeamChatSessionTimeoutOption option;

    public LockScreenSettingsEvent$SetSessionTimeout(TeamChatSessionTimeoutOption option) {
        this.option = option;
    }

    @Override
    public final String toString() {
        return "SetSessionTimeout(option=" + this.option + ")";
    }

    @Override
    public final int hashCode() {
        return this.option.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LockScreenSettingsEvent$SetSessionTimeout)) {
            return false;
        }
        LockScreenSettingsEvent$SetSessionTimeout lockScreenSettingsEvent$SetSessionTimeout = (LockScreenSettingsEvent$SetSessionTimeout) other;
        return this.option == lockScreenSettingsEvent$SetSessionTimeout.option;
    }
}
