/*
 * Send-block variant wrapping one verified-only block; equality, hashing and text output all
 * delegate to that wrapped value.
 */
package io.element.android.libraries.teamchat;

/** Sending is blocked by the verified-only rule. */
public final class TeamChatSendBlock$VerifiedOnly implements TeamChatSendBlock {
    public final TeamChatVerifiedOnlyBlock block;

    /**
     * Stores the block without checks; a null here makes equals and hashCode throw.
     */
    public TeamChatSendBlock$VerifiedOnly(TeamChatVerifiedOnlyBlock block) {
        this.block = block;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TeamChatSendBlock$VerifiedOnly)) {
            return false;
        }
        return block.equals(((TeamChatSendBlock$VerifiedOnly) o).block);
    }

    @Override
    public final int hashCode() {
        return block.hashCode();
    }

    @Override
    public final String toString() {
        return "VerifiedOnly(block=" + block + ")";
    }
}
