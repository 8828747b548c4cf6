package io.element.android.libraries.teamchat;

import io.element.android.libraries.matrix.api.core.UserId;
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
    public final TeamChatSharedNotesInbox.Result receive(UserId ownerId, TeamChatSharedNote.Event note,
            TeamChatSharedNotesInbox.Sender sender, String roomId, long eventTs, boolean forceRestricted) {
        // Every note, restricted or not, from any sender, ends as Ignored and changes nothing.
        return TeamChatSharedNotesInbox.Result.Ignored;
    }
}
