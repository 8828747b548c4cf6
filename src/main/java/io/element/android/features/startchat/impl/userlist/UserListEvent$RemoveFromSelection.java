/*
 * Event asking the user list to drop a Matrix user from the current selection. Equality and hash
 * delegate to MatrixUser, so removal matches by the user's value.
 */
package io.element.android.features.startchat.impl.userlist;

import io.element.android.libraries.matrix.api.user.MatrixUser;

public final class UserListEvent$RemoveFromSelection implements UserListEvent {
    public final MatrixUser matrixUser;

    public UserListEvent$RemoveFromSelection(MatrixUser matrixUser) {
        this.matrixUser = matrixUser;
    }

    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof UserListEvent$RemoveFromSelection) {
                // A null matrixUser would throw here and in hashCode.
                if (this.matrixUser.equals(((UserListEvent$RemoveFromSelection)object).matrixUser)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return this.matrixUser.hashCode();
    }

    public final String toString() {
        return "RemoveFromSelection(matrixUser=" + this.matrixUser + ")";
    }
}
