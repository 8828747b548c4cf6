/*
 * Arguments with no fields, so every instance equals every other and shares one hash.
 */
package io.element.android.features.startchat.impl.userlist;

// The selection mode is always Single.
public final class UserListPresenterArgs {

    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof UserListPresenterArgs)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The enum's hashCode is identity-based, so this value can differ between runs but stays
        // fixed within one.
        return SelectionMode.Single.hashCode();
    }

    public final String toString() {
        return "UserListPresenterArgs(selectionMode=" + SelectionMode.Single + ")";
    }
}
