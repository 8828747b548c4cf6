/*
 * Event carrying a chosen auto-wipe option. Two events are equal exactly when they hold the same
 * enum constant, compared with ==, and the hash comes from that constant, so equal events always
 * hash alike. toString shows the option, for example SetAutoWipe(option=X) for a constant named X.
 */
package io.element.android.features.lockscreen.impl.settings;

import io.element.android.libraries.teamchat.TeamChatAutoWipeOption;

public final class LockScreenSettingsEvent$SetAutoWipe implements LockScreenSettingsEvent {
    public final TeamChatAutoWipeOption option;

    public LockScreenSettingsEvent$SetAutoWipe(TeamChatAutoWipeOption option) {
        this.option = option;
    }

    @Override
    public final String toString() {
        return "SetAutoWipe(option=" + this.option + ")";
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
        if (!(other instanceof LockScreenSettingsEvent$SetAutoWipe)) {
            return false;
        }
        LockScreenSettingsEvent$SetAutoWipe lockScreenSettingsEvent$SetAutoWipe = (LockScreenSettingsEvent$SetAutoWipe) other;
        return this.option == lockScreenSettingsEvent$SetAutoWipe.option;
    }
}
