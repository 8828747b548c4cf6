/*
 * Turns a value picked in a lock screen settings control into one event on the captured state's
 * event sink, with a single switch on classId choosing which setting the value belongs to.
 * Dropdown rows pass a dropdown option and switch rows pass a Boolean. Every branch sends exactly
 * one event and returns Unit. The row builders create these handlers and remember them against the
 * state instance, so a new state instance yields a new handler.
 */
package io.element.android.features.lockscreen.impl.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LockScreenSettingsChangeHandler implements Function1 {
    /**
     * Selects the branch in invoke: 0 auto wipe, 1 session timeout, 2 inactivity lock, 3 shuffle
     * keypad, 4 clear media, 5 biometric, and any other value the panic PIN outcome, which callers
     * reach with 6.
     */
    public final int classId;
    public final LockScreenSettingsState state;

    public LockScreenSettingsChangeHandler(LockScreenSettingsState state, int classId) {
        this.classId = classId;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        Unit result;
        LockScreenSettingsState settingsState = this.state;
        switch (this.classId) {
            case 0:
                AutoWipeDropdownOption autoWipeDropdownOption = (AutoWipeDropdownOption) value;
                // getClass() on a null option throws NullPointerException, so a null selection
                // fails here before any event is sent.
                autoWipeDropdownOption.getClass();
                settingsState.eventSink.invoke(new LockScreenSettingsEvent$SetAutoWipe(autoWipeDropdownOption.option));
                result = Unit.INSTANCE;
                break;
            case 1:
                SessionTimeoutDropdownOption sessionTimeoutDropdownOption = (SessionTimeoutDropdownOption) value;
                sessionTimeoutDropdownOption.getClass();
                settingsState.eventSink.invoke(new LockScreenSettingsEvent$SetSessionTimeout(sessionTimeoutDropdownOption.option));
                result = Unit.INSTANCE;
                break;
            case 2:
                InactivityLockDropdownOption inactivityLockDropdownOption = (InactivityLockDropdownOption) value;
                inactivityLockDropdownOption.getClass();
                settingsState.eventSink.invoke(new LockScreenSettingsEvent$SetInactivityLock(inactivityLockDropdownOption.option));
                result = Unit.INSTANCE;
                break;
            case 3:
                boolean shuffleKeypad = ((Boolean) value).booleanValue();
                settingsState.eventSink.invoke(new LockScreenSettingsEvent$SetShuffleKeypad(shuffleKeypad));
                result = Unit.INSTANCE;
                break;
            case 4:
                boolean clearMediaOnLeave = ((Boolean) value).booleanValue();
                settingsState.eventSink.invoke(new LockScreenSettingsEvent$SetClearMediaOnLeave(clearMediaOnLeave));
                result = Unit.INSTANCE;
                break;
            case 5:
                ((Boolean) value).getClass();
                settingsState.eventSink.invoke(LockScreenSettingsEvent$ToggleBiometricAllowed.INSTANCE);
                result = Unit.INSTANCE;
                break;
            default:
                // Catches 6 and any other unassigned number; a value that is not a panic PIN
                // outcome option throws ClassCastException here.
                PanicPinOutcomeDropdownOption panicPinOutcomeDropdownOption = (PanicPinOutcomeDropdownOption) value;
                panicPinOutcomeDropdownOption.getClass();
                settingsState.eventSink.invoke(new LockScreenSettingsEvent$SetPanicPinOutcome(panicPinOutcomeDropdownOption.outcome));
                result = Unit.INSTANCE;
                break;
        }
        return result;
    }
}
