/*
 * Event carrying a chosen panic PIN outcome. Two events are equal exactly when they hold the same
 * enum constant, checked with ==, and hashCode delegates to that constant, keeping the two
 * consistent. toString prints the outcome, so a logged event shows whether it carried the first or
 * second outcome constant.
 */
package io.element.android.features.lockscreen.impl.settings;

import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinOutcome;

public final class LockScreenSettingsEvent$SetPanicPinOutcome implements LockScreenSettingsEvent {
    public final TeamChatPanicPinOutcome outcome;

    public LockScreenSettingsEvent$SetPanicPinOutcome(TeamChatPanicPinOutcome outcome) {
        this.outcome = outcome;
    }

    @Override
    public final String toString() {
        return "SetPanicPinOutcome(outcome=" + this.outcome + ")";
    }

    @Override
    public final int hashCode() {
        return this.outcome.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LockScreenSettingsEvent$SetPanicPinOutcome)) {
            return false;
        }
        LockScreenSettingsEvent$SetPanicPinOutcome lockScreenSettingsEvent$SetPanicPinOutcome = (LockScreenSettingsEvent$SetPanicPinOutcome) other;
        return this.outcome == lockScreenSettingsEvent$SetPanicPinOutcome.outcome;
    }
}
