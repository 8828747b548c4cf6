/*
 * Draws the notes flow's two screens: the list, from its presenter's state, and the editor with
 * the share sheet's dialogs on top. The editor is always drawn. shareUi then picks at most one
 * dialog, or a snackbar for a Message, and every choice made in a dialog goes back through that
 * step's callback together with the step itself. PermissionDialog, permissionLabel and
 * shareMessage turn permissions and message kinds into strings. The options PermissionDialog
 * offers must line up with the order of sharePermissions, because a picked index is looked up
 * there.
 */
package io.element.android.features.teamchatnotes.impl

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditState
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditing
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteSharedPerson
import io.element.android.features.teamchatnotes.impl.list.TeamChatNoteUndoOffers
import io.element.android.features.teamchatnotes.impl.list.TeamChatNotesListPresenter
import io.element.android.features.teamchatnotes.impl.list.TeamChatNotesListView
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteShareUi
import io.element.android.features.teamchatnotes.impl.shared.`TeamChatNoteShareUiKt$$ExternalSyntheticLambda0`
import io.element.android.libraries.designsystem.components.ProgressDialog
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.components.dialogs.ListOption
import io.element.android.libraries.designsystem.components.dialogs.SingleSelectionDialog
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.matrix.api.core.TeamChatSharedNote
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList

/**
 * The notes flow's list: the list screen over [presenter]'s state, which also shows the delete that
 * [undoOffers] still offers to undo (the presenter reads the offers).
 */
@Composable
internal fun TeamChatNotesListContent(
    presenter: TeamChatNotesListPresenter,
    onBack: () -> Unit,
    onOpenNote: (String) -> Unit,
    onNewNote: () -> Unit,
    @Suppress("UNUSED_PARAMETER") undoOffers: TeamChatNoteUndoOffers,
) {
    // The presenter's state is produced in this composition; undoOffers is not passed on from
    // here.
    TeamChatNotesListView(presenter.present(), onBack, onNewNote, onOpenNote, Modifier)
}

/** The permissions a note is shared with, in the order the sheet offers them. */
private val sharePermissions = listOf(TeamChatSharedNote.Permission.Edit, TeamChatSharedNote.Permission.View)

/**
 * The notes flow's editor: the edit screen over [state] and, over it, the share sheet's step
 * [shareUi] (the permission to share with, the person whose access changes, the confirmation of a
 * changed identity, the work in flight); the outcome of the last share shows as a snackbar.
 */
@Composable
internal fun TeamChatNoteEditContent(
    state: TeamChatNoteEditState,
    shareUi: TeamChatNoteShareUi,
    onShare: () -> Unit,
    onStopSharing: () -> Unit,
    onOpenPeople: () -> Unit,
    onDismissShare: () -> Unit,
    onChoosePermission: (TeamChatNoteShareUi.ChoosePermission, TeamChatSharedNote.Permission) -> Unit,
    onChoosePerson: (TeamChatNoteShareUi.ChoosePerson, TeamChatNoteSharedPerson) -> Unit,
    onChangePermission: (TeamChatNoteShareUi.ChangePermission, TeamChatSharedNote.Permission) -> Unit,
    onConfirmIdentity: (TeamChatNoteShareUi.ConfirmIdentity) -> Unit,
) {
    // Drawn before the step's dialog, which then appears over it. A snackbar is passed only while
    // shareUi is a Message, and once it has shown, onDismissShare is called.
    TeamChatNoteEditing.TeamChatNoteEditView(
        state = state,
        modifier = Modifier,
        // The flow shares a note one way, through the chat picker.
        onShareWithChat = onShare,
        onShareLinkToChat = onShare,
        onManageAccess = onOpenPeople,
        snackbarMessage = (shareUi as? TeamChatNoteShareUi.Message)?.let { shareMessage(it) },
        onSnackbarShown = onDismissShare,
    )
    // Covers every step: Message shows only as the snackbar above, and Idle draws nothing.
    when (shareUi) {
        // No dismiss callback is given here, so the progress dialog stays until shareUi leaves
        // Working.
        TeamChatNoteShareUi.Working -> ProgressDialog(text = stringResource(R.string.teamchat_notes_share_working))
        is TeamChatNoteShareUi.ChoosePermission -> PermissionDialog(
            title = stringResource(R.string.teamchat_notes_share_permission_title),
            onSelect = { `TeamChatNoteShareUiKt$$ExternalSyntheticLambda0`(onChoosePermission, shareUi, 0).invoke(it) },
            onDismiss = onDismissShare,
        )
        is TeamChatNoteShareUi.ChoosePerson -> SingleSelectionDialog(
            options = shareUi.people.map { ListOption(it.name, permissionLabel(it.canEdit)) }.toImmutableList(),
            onSelectOption = { index -> `TeamChatNoteShareUiKt$$ExternalSyntheticLambda0`(shareUi, onChoosePerson).invoke(index) },
            onDismissRequest = onDismissShare,
            title = stringResource(R.string.teamchat_notes_manage_access),
        )
        is TeamChatNoteShareUi.ChangePermission -> PermissionDialog(
            title = shareUi.person.name,
            onSelect = { `TeamChatNoteShareUiKt$$ExternalSyntheticLambda0`(onChangePermission, shareUi, 0).invoke(it) },
            onDismiss = onDismissShare,
            initial = if (shareUi.person.canEdit) 0 else 1,
            onStopSharing = onStopSharing,
        )
        is TeamChatNoteShareUi.ConfirmIdentity -> ConfirmationDialog(
            content = stringResource(R.string.teamchat_notes_share_identity_changed, shareUi.names),
            onSubmitClick = { onConfirmIdentity(shareUi) },
            onDismiss = onDismissShare,
            submitText = stringResource(R.string.teamchat_notes_share_anyway),
        )
        is TeamChatNoteShareUi.Message, TeamChatNoteShareUi.Idle -> Unit
    }
}

/** Picks one of [sharePermissions]; [onStopSharing], when given, is offered as the third way out. */
@Composable
private fun PermissionDialog(
    title: String,
    onSelect: (TeamChatSharedNote.Permission) -> Unit,
    onDismiss: () -> Unit,
    initial: Int? = null,
    onStopSharing: (() -> Unit)? = null,
) {
    // Option 0 is the can-edit label and option 1 the can-view label, matching sharePermissions
    // [Edit, View], so a tap on index 1 grants View. Reordering one list without the other would
    // swap the permission granted. ChangePermission's initial value follows the same order: a
    // person who can only view opens with index 1 marked.
    SingleSelectionDialog(
        options = persistentListOf(ListOption(permissionLabel(true)), ListOption(permissionLabel(false))),
        onSelectOption = { index -> onSelect(sharePermissions[index]) },
        onDismissRequest = onDismiss,
        title = title,
        initialSelection = initial,
        subtitle = onStopSharing?.let { stop ->
            {
                // Drawn only when onStopSharing is given, which only the ChangePermission step
                // does; ChoosePermission offers just the two permissions.
                TextButton(
                    text = stringResource(R.string.teamchat_notes_share_stop),
                    onClick = stop,
                )
            }
        },
    )
}

/**
 * true gives the can-edit label and false the can-view one; the same labels serve as the dialog
 * options and as each person's current access.
 */
@Composable
private fun permissionLabel(canEdit: Boolean): String =
    stringResource(if (canEdit) R.string.teamchat_notes_share_can_edit else R.string.teamchat_notes_share_can_view)

/**
 * Covers every message kind. Shared, PartlyShared, CanEditNow and CanViewNow format names into
 * their strings; the other six kinds take no arguments.
 */
@Composable
private fun shareMessage(message: TeamChatNoteShareUi.Message): String = when (message.kind) {
    TeamChatNoteShareUi.Kind.Shared -> stringResource(R.string.teamchat_notes_share_done, message.names)
    // message.names comes first and message.failedNames second, so the resource's first and second
    // placeholders receive them in that order.
    TeamChatNoteShareUi.Kind.PartlyShared -> stringResource(R.string.teamchat_notes_share_partly, message.names, message.failedNames)
    TeamChatNoteShareUi.Kind.Failed -> stringResource(R.string.teamchat_notes_share_failed)
    TeamChatNoteShareUi.Kind.TooLong -> stringResource(R.string.teamchat_notes_share_too_long)
    TeamChatNoteShareUi.Kind.NotDm -> stringResource(R.string.teamchat_notes_share_not_dm)
    TeamChatNoteShareUi.Kind.Stopped -> stringResource(R.string.teamchat_notes_share_stopped)
    TeamChatNoteShareUi.Kind.StopFailed -> stringResource(R.string.teamchat_notes_share_stop_failed)
    TeamChatNoteShareUi.Kind.CanEditNow -> stringResource(R.string.teamchat_notes_share_can_edit_now, message.names)
    TeamChatNoteShareUi.Kind.CanViewNow -> stringResource(R.string.teamchat_notes_share_can_view_now, message.names)
    TeamChatNoteShareUi.Kind.PermissionFailed -> stringResource(R.string.teamchat_notes_share_permission_failed)
}
