/*
 * Stateless event for confirming auto-wipe, used through INSTANCE. Every instance of the class is
 * equal to every other and returns one fixed hash constant, so extra instances still match the
 * singleton in sets and maps.
 */
package io.element.android.features.lockscreen.impl.settings;

public final class LockScreenSettingsEvent$ConfirmAutoWipe implements LockScreenSettingsEvent {
    public static final LockScreenSettingsEvent$ConfirmAutoWipe INSTANCE = new LockScreenSettingsEvent$ConfirmAutoWipe();

    @Override
    public final String toString() {
        return "ConfirmAutoWipe";
    }

    @Override
    public final int hashCode() {
        return -1455875380;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LockScreenSettingsEvent$ConfirmAutoWipe)) {
            return false;
        }
        return true;
    }
}
