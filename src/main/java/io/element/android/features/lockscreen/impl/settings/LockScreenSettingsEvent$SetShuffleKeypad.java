/*
 * Event carrying one flag for whether the keypad is shuffled. Equality compares only that flag,
 * and the hash is Boolean.hashCode of it (1231 for true, 1237 for false). So the two possible
 * events by value each have a single distinct hash.
 */
package io.element.android.features.lockscreen.impl.settings;

public final class LockScreenSettingsEvent$SetShuffleKeypad implements LockScreenSettingsEvent {
    public final boolean shuffle;

    public LockScreenSettingsEvent$SetShuffleKeypad(boolean shuffle) {
        this.shuffle = shuffle;
    }

    @Override
    public final String toString() {
        return "SetShuffleKeypad(shuffle=" + this.shuffle + ")";
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.shuffle);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LockScreenSettingsEvent$SetShuffleKeypad)) {
            return false;
        }
        LockScreenSettingsEvent$SetShuffleKeypad lockScreenSettingsEvent$SetShuffleKeypad = (LockScreenSettingsEvent$SetShuffleKeypad) other;
        return this.shuffle == lockScreenSettingsEvent$SetShuffleKeypad.shuffle;
    }
}
