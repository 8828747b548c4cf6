/*
 * Event that carries the UserStatus to apply. Equality and hashing delegate to that status, so two
 * events match exactly when their statuses are equal.
 */
package io.element.android.features.preferences.impl.userstatus;

import io.element.android.libraries.matrix.api.user.UserStatus;

public final class UserStatusEvent$SetStatus implements UserStatusEvent {
    public final UserStatus status;

    /**
     * status must be non-null, because equals, hashCode and toString all call into it, and a null
     * status would throw in the first two.
     */
    public UserStatusEvent$SetStatus(UserStatus status) {
        this.status = status;
    }

    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof UserStatusEvent$SetStatus) {
                UserStatusEvent$SetStatus status = (UserStatusEvent$SetStatus) other;
                if (this.status.equals(status.status)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return this.status.hashCode();
    }

    public final String toString() {
        return "SetStatus(status=" + this.status + ")";
    }
}
