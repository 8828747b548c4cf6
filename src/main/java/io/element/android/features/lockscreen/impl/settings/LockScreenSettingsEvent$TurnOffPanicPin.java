/*
 * Stateless event for turning the panic PIN off, used through INSTANCE. Any instance of the class
 * equals any other and returns the same fixed hash constant, so a stray second instance is
 * indistinguishable from the singleton.
 */
package io.element.android.features.lockscreen.impl.settings;

public final class LockScreenSettingsEvent$TurnOffPanicPin implements LockScreenSettingsEvent {
    public static final LockScreenSettingsEvent$TurnOffPanicPin INSTANCE = new LockScreenSettingsEvent$TurnOffPanicPin();

    @Override
    public final String toString() {
        return "TurnOffPanicPin";
    }

    @Override
    public final int hashCode() {
        return 750067398;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LockScreenSettingsEvent$TurnOffPanicPin)) {
            return false;
        }
        return true;
    }
}
