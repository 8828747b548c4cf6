/*
 * Event carrying one on/off flag for clearing media on leave. Equality compares only the flag, and
 * the hash is Boolean.hashCode of it (1231 for true, 1237 for false). So only two distinct events
 * exist by value, and equal events always share a hash.
 */
package io.element.android.features.lockscreen.impl.settings;

public final class LockScreenSettingsEvent$SetClearMediaOnLeave implements LockScreenSettingsEvent {
    public final boolean enabled;

    public LockScreenSettingsEvent$SetClearMediaOnLeave(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final String toString() {
        return "SetClearMediaOnLeave(enabled=" + this.enabled + ")";
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.enabled);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LockScreenSettingsEvent$SetClearMediaOnLeave)) {
            return false;
        }
        LockScreenSettingsEvent$SetClearMediaOnLeave lockScreenSettingsEvent$SetClearMediaOnLeave = (LockScreenSettingsEvent$SetClearMediaOnLeave) other;
        return this.enabled == lockScreenSettingsEvent$SetClearMediaOnLeave.enabled;
    }
}
