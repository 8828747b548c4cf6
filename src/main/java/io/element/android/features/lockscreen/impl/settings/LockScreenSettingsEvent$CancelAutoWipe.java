/*
 * Stateless event for cancelling auto-wipe, used through INSTANCE. Any instance of the class
 * counts as equal and hashes to the same fixed constant, so even a second instance behaves exactly
 * like the singleton.
 */
package io.element.android.features.lockscreen.impl.settings;

public final class LockScreenSettingsEvent$CancelAutoWipe implements LockScreenSettingsEvent {
    public static final LockScreenSettingsEvent$CancelAutoWipe INSTANCE = new LockScreenSettingsEvent$CancelAutoWipe();

    @Override
    public final String toString() {
        return "CancelAutoWipe";
    }

    @Override
    public final int hashCode() {
        return 1460144922;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LockScreenSettingsEvent$CancelAutoWipe)) {
            return false;
        }
        return true;
    }
}
