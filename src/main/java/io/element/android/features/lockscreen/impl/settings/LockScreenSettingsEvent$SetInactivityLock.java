/*
 * Event carrying a chosen inactivity-lock option. Events holding the same enum constant are equal,
 * compared with ==, and the hash is that constant's own hash, so equal events fall in the same
 * hash bucket. toString names the option, so a logged event shows which lock delay it carried.
 */
package io.element.android.features.lockscreen.impl.settings;

import io.element.android.features.lockscreen.impl.inactivity.InactivityLockOption;

public final class LockScreenSettingsEvent$SetInactivityLock implements LockScreenSettingsEvent {
    public final InactivityLockOption option;

    public LockScreenSettingsEvent$SetInactivityLock(InactivityLockOption option) {
        this.option = option;
    }

    @Override
    public final String toString() {
        return "SetInactivityLock(option=" + this.option + ")";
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
        if (!(other instanceof LockScreenSettingsEvent$SetInactivityLock)) {
            return false;
        }
        LockScreenSettingsEvent$SetInactivityLock lockScreenSettingsEvent$SetInactivityLock = (LockScreenSettingsEvent$SetInactivityLock) other;
        return this.option == lockScreenSettingsEvent$SetInactivityLock.option;
    }
}
