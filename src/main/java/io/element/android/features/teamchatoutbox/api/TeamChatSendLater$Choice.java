/*
 * Immutable value that pairs a send-later kind with its sendAt time. Two choices are equal only
 * when they have the same enum constant and the same sendAt. The hash is 31 times the kind's hash
 * plus Long.hashCode of sendAt, so equal choices get equal hashes.
 */
package io.element.android.features.teamchatoutbox.api;

public final class TeamChatSendLater$Choice {
    public final TeamChatSendLater$Kind kind;
    public final long sendAt;

    public TeamChatSendLater$Choice(TeamChatSendLater$Kind kind, long sendAt) {
        this.kind = kind;
        this.sendAt = sendAt;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof TeamChatSendLater$Choice) && this.kind == ((TeamChatSendLater$Choice) obj).kind && this.sendAt == ((TeamChatSendLater$Choice) obj).sendAt;
    }

    public final int hashCode() {
        return Long.hashCode(this.sendAt) + (this.kind.hashCode() * 31);
    }

    public final String toString() {
        return "Choice(kind=" + this.kind + ", sendAt=" + this.sendAt + ")";
    }
}
