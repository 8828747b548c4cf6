/*
 * Maps a no-argument click to one lock screen settings event on the captured state's event sink,
 * choosing the event by classId. Cases 0 and 2 confirm and cancel the auto wipe dialog, 1 asks to
 * remove the PIN, and 3 and any other value confirm and cancel that removal. Each call returns
 * Unit.
 */
package io.element.android.features.lockscreen.impl.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LockScreenSettingsClickAction implements Function0 {
    public final int classId;
    /**
     * The event sink is read from this state at click time, not when the action is built.
     */
    public final LockScreenSettingsState state;

    public LockScreenSettingsClickAction(LockScreenSettingsState state, int classId) {
        this.classId = classId;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit result;
        LockScreenSettingsState settingsState = this.state;
        switch (this.classId) {
            case 0:
                settingsState.eventSink.invoke(LockScreenSettingsEvent$ConfirmAutoWipe.INSTANCE);
                result = Unit.INSTANCE;
                break;
            case 1:
                settingsState.eventSink.invoke(LockScreenSettingsEvent$OnRemovePin.INSTANCE);
                result = Unit.INSTANCE;
                break;
            case 2:
                settingsState.eventSink.invoke(LockScreenSettingsEvent$CancelAutoWipe.INSTANCE);
                result = Unit.INSTANCE;
                break;
            case 3:
                settingsState.eventSink.invoke(LockScreenSettingsEvent$ConfirmRemovePin.INSTANCE);
                result = Unit.INSTANCE;
                break;
            // Callers pass 4 for cancelling the PIN removal; any unassigned number also lands
            // here.
            default:
                settingsState.eventSink.invoke(LockScreenSettingsEvent$CancelRemovePin.INSTANCE);
                result = Unit.INSTANCE;
                break;
        }
        return result;
    }
}
