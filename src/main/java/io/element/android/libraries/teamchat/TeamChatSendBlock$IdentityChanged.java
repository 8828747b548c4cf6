/*
 * Send-block variant carrying the users whose identity changed; equality, hashing and text output
 * come from the userIds list alone, so two blocks are equal exactly when their lists hold equal
 * ids in the same order.
 */
package io.element.android.libraries.teamchat;

import java.util.ArrayList;

/** Sending is blocked because the identity of these users changed. */
public final class TeamChatSendBlock$IdentityChanged implements TeamChatSendBlock {
    public final ArrayList userIds;

    /**
     * Keeps the caller's list itself, which must be non-null.
     */
    public TeamChatSendBlock$IdentityChanged(ArrayList userIds) {
        this.userIds = userIds;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TeamChatSendBlock$IdentityChanged)) {
            return false;
        }
        return userIds.equals(((TeamChatSendBlock$IdentityChanged) o).userIds);
    }

    @Override
    public final int hashCode() {
        return userIds.hashCode();
    }

    @Override
    public final String toString() {
        return "IdentityChanged(userIds=" + userIds + ")";
    }
}
