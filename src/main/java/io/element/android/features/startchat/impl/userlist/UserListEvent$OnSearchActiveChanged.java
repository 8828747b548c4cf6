/*
 * Event telling the user list that its search field became active or inactive. It is a boolean
 * value type, so two events are equal exactly when their flags match.
 */
package io.element.android.features.startchat.impl.userlist;

public final class UserListEvent$OnSearchActiveChanged implements UserListEvent {
    public final boolean active;

    public UserListEvent$OnSearchActiveChanged(boolean active) {
        this.active = active;
    }

    public final String toString() {
        return "OnSearchActiveChanged(active=" + this.active + ")";
    }

    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof UserListEvent$OnSearchActiveChanged)) {
            return false;
        }
        UserListEvent$OnSearchActiveChanged userListEvent$OnSearchActiveChanged = (UserListEvent$OnSearchActiveChanged)object;
        if (this.active != userListEvent$OnSearchActiveChanged.active) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so the two possible events hash
        // apart.
        return Boolean.hashCode(this.active);
    }
}
