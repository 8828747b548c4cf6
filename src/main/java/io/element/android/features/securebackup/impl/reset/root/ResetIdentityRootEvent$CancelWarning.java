/*
 * Event object with one shared instance. ResetIdentityRootEventAction sends it through the state's
 * event sink for id 0, and WarningPage uses that action for cancel and up.
 */
package io.element.android.features.securebackup.impl.reset.root;

public final class ResetIdentityRootEvent$CancelWarning implements ResetIdentityRootEvent {
    public static final ResetIdentityRootEvent$CancelWarning INSTANCE = new ResetIdentityRootEvent$CancelWarning();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResetIdentityRootEvent$CancelWarning)) {
            return false;
        }
        // Any instance of this class counts as equal, which matches the constant hash code.
        return true;
    }

    public final int hashCode() {
        return -1444947621;
    }

    public final String toString() {
        return "CancelWarning";
    }
}
