package io.element.android.libraries.teamchat;

import java.util.ArrayList;

/**
 * Variant of TeamChatVerifiedOnlyBlock that carries a list of user ids. equals and hashCode
 * delegate to the list, so two blocks are equal only when their lists hold equal ids in the same
 * order. The list is kept by reference, not copied, so later changes to it alter equality.
 */
public final class TeamChatVerifiedOnlyBlock$UnverifiedMembers implements TeamChatVerifiedOnlyBlock {
    public final ArrayList userIds;

    public TeamChatVerifiedOnlyBlock$UnverifiedMembers(ArrayList arrayList) {
        this.userIds = arrayList;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TeamChatVerifiedOnlyBlock$UnverifiedMembers) {
                if (this.userIds.equals(((TeamChatVerifiedOnlyBlock$UnverifiedMembers) obj).userIds)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return this.userIds.hashCode();
    }

    public final String toString() {
        return "UnverifiedMembers(userIds=" + this.userIds + ")";
    }
}
