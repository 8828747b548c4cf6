package io.element.android.libraries.teamchat;

import io.element.android.libraries.matrix.api.core.RoomId;
import io.element.android.libraries.matrix.api.core.TeamChatSharedNote;

/**
 * Every shared note is left alone.
 */
public final class NoTeamChatSharedNotesInbox implements TeamChatSharedNotesInbox {
    /**
     * Stateless; one shared instance serves every caller.
     */
    public static final NoTeamChatSharedNotesInbox INSTANCE = new NoTeamChatSharedNotesInbox();

    @Override
    public final TeamChatSharedNotesInbox.Result receive(RoomId roomId, TeamChatSharedNote.Event note,
            TeamChatSharedNotesInbox.Sender sender, String eventId, long timestampEpochMillis, boolean encrypted) {
        // Every note, encrypted or not, from any sender, ends as Ignored and changes nothing.
        return TeamChatSharedNotesInbox.Result.Ignored;
    }
}
