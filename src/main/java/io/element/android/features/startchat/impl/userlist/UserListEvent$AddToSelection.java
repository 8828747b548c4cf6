/*
 * Event asking the user list to add a Matrix user to the current selection. It is a value type
 * whose equality and hash follow MatrixUser's own equals and hashCode.
 */
package io.element.android.features.startchat.impl.userlist;

import io.element.android.libraries.matrix.api.user.MatrixUser;

public final class UserListEvent$AddToSelection implements UserListEvent {
    public final MatrixUser matrixUser;

    public UserListEvent$AddToSelection(MatrixUser matrixUser) {
        this.matrixUser = matrixUser;
    }

    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof UserListEvent$AddToSelection) {
                // A null matrixUser would throw here and in hashCode, so a non-null user is
                // required.
                if (this.matrixUser.equals(((UserListEvent$AddToSelection)object).matrixUser)) {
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
        return "AddToSelection(matrixUser=" + this.matrixUser + ")";
    }
}
