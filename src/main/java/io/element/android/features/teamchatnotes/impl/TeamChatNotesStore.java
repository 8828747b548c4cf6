package io.element.android.features.teamchatnotes.impl;

import io.element.android.libraries.matrix.api.core.UserId;
import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.Flow;

/**
 * The notes of each user: read, watched and changed by one transform at a time.
 */
public interface TeamChatNotesStore {
    Flow<List<TeamChatNote>> notesFlow(UserId userId);

    TeamChatNote get(UserId userId, String noteId);

    boolean recipientWaits(UserId userId);

    boolean update(UserId userId, Function1<? super TeamChatNotesData, TeamChatNotesData> transform);

    /** Writes the note at the end of the list, dropping the one with its id; false when it could not be written. */
    boolean save(UserId userId, TeamChatNote note);

    /** Removes the note (a shared note leaves its tombstone); false when the change could not be written. */
    boolean delete(UserId userId, String noteId);
}
