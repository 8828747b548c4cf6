package io.element.android.features.teamchatnotes.impl.shared

import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteSharedPerson
import io.element.android.libraries.matrix.api.core.TeamChatSharedNote
import kotlinx.collections.immutable.ImmutableList

/**
 * What the Share & collaborate sheet is doing — the strip while a send
 * is running, a picker or confirmation step, or the outcome the last
 * action left behind.
 */
sealed interface TeamChatNoteShareUi {
    /** "Working…" strip — a send/revoke is in flight. */
    data object Working : TeamChatNoteShareUi

    /**
     * The last action's outcome.
     *
     * @param names joined display names shown in the message.
     * @param failedNames who didn't get it, joined the same way.
     */
    data class Message(
        val kind: Kind,
        val names: String = "",
        val failedNames: String = "",
    ) : TeamChatNoteShareUi

    /**
     * Each outcome is shown through Message together with its joined names, so a new outcome needs
     * only a new entry here plus its text.
     */
    enum class Kind {
        Shared,
        PartlyShared,
        Failed,
        TooLong,
        NotDm,
        Stopped,
        StopFailed,
        CanEditNow,
        CanViewNow,
        PermissionFailed,
    }

    /** Opens the permission picker for an existing note. */
    data class ChoosePermission(
        val noteId: String,
        val recipients: List<TeamChatNoteSharing.Recipient>,
    ) : TeamChatNoteShareUi

    /**
     * Targets one person already on the note, unlike ChoosePermission, which covers a list of
     * recipients.
     */
    data class ChangePermission(
        val noteId: String,
        val person: TeamChatNoteSharedPerson,
    ) : TeamChatNoteShareUi

    /**
     * Carries the chosen recipients, their joined names and the permission, so the send can
     * continue after confirmation without asking for them again.
     */
    data class ConfirmIdentity(
        val noteId: String,
        val recipients: List<TeamChatNoteSharing.Recipient>,
        val names: String,
        val permission: TeamChatSharedNote.Permission,
    ) : TeamChatNoteShareUi

    /**
     * The people list is immutable, so the picker never sees it change while open.
     */
    data class ChoosePerson(
        val noteId: String,
        val people: ImmutableList<TeamChatNoteSharedPerson>,
    ) : TeamChatNoteShareUi

    /** Nothing to report and nothing in flight — the sheet shows nothing. */
    data object Idle : TeamChatNoteShareUi
}
