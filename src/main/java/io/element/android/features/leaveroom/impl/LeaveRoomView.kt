/*
 * Turns the leave action held in the state into at most one dialog and sends each button press
 * back to the state's event sink. A delete-chat action gets its own dialog with three choices:
 * delete for everyone, delete for me and leave the group. Any other confirmation gets the shared
 * leave dialog, with a subtitle picked by its kind. Loading shows a progress dialog and a failure
 * shows a generic error. Every dismiss or cancel sends the reset event, and any other action state
 * draws nothing.
 */
package io.element.android.features.leaveroom.impl

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import app.teamchat.android.R
import io.element.android.features.leaveroom.api.LeaveRoomEvent
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.ProgressDialog
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog

/** The leave-room flow's dialogs over the screen that started it: confirmation, progress, error. */
@Composable
fun LeaveRoomView(state: InternalLeaveRoomState) {
    // DeleteChat is also a Confirmation, since the confirmation dialog has to handle it by
    // returning. That is why this branch must stay above the Confirmation branch: otherwise a
    // delete-chat action would fall into the plain leave dialog.
    when (val action = state.leaveAction) {
        is DeleteChat -> Dialog(onDismissRequest = { state.eventSink(ResetLeaveRoomState) }) {
            TeamChatDeleteChatDialogContent(
                canDeleteForEveryone = action.canDeleteForEveryone,
                isDm = action.isDm,
                onDeleteForEveryone = { state.eventSink(DeleteForEveryone(action.roomId)) },
                onDeleteForMe = { state.eventSink(DeleteForMe(action.roomId)) },
                onLeaveGroup = { state.eventSink(LeaveGroup(action.roomId)) },
                onCancel = { state.eventSink(ResetLeaveRoomState) },
            )
        }
        is Confirmation -> LeaveRoomConfirmationDialog(action, state.eventSink)
        // Loading is matched by equality as a single object, while Failure is matched by type,
        // whatever its error.
        AsyncAction.Loading -> LeaveRoomProgressDialog()
        is AsyncAction.Failure -> ErrorDialog(
            content = stringResource(R.string.error_unknown),
            onSubmit = { state.eventSink(ResetLeaveRoomState) },
        )
        else -> Unit
    }
}

/**
 * Builds the leave dialog for a confirmation. Leaving from here skips any further check, because
 * the event it sends has needsConfirmation set to false.
 */
@Composable
internal fun LeaveRoomConfirmationDialog(confirmation: Confirmation, eventSink: (LeaveRoomEvent) -> Unit) {
    // One match gives both the room id and the subtitle resource. For example, a LastOwnerInRoom
    // confirmation gets the last-owner subtitle under the shared leave title.
    val (roomId, text) = when (confirmation) {
        is Dm -> confirmation.roomId to R.string.leave_room_alert_dm_subtitle
        is PrivateRoom -> confirmation.roomId to R.string.leave_room_alert_private_subtitle
        is LastUserInRoom -> confirmation.roomId to R.string.leave_room_alert_empty_subtitle
        is LastOwnerInRoom -> confirmation.roomId to R.string.leave_room_alert_last_owner_subtitle
        is Generic -> confirmation.roomId to R.string.leave_room_alert_subtitle
        // Shown as the delete-chat dialog above.
        is DeleteChat -> return
    }
    // Submitting sends LeaveRoom with needsConfirmation = false, so the same room is left without
    // asking again. Dismissing sends the reset event.
    ConfirmationDialog(
        title = stringResource(R.string.leave_room_alert_title),
        content = stringResource(text),
        submitText = stringResource(R.string.action_leave),
        destructiveSubmit = true,
        onSubmitClick = { eventSink(LeaveRoomEvent.LeaveRoom(roomId, needsConfirmation = false)) },
        onDismiss = { eventSink(ResetLeaveRoomState) },
    )
}

@Composable
internal fun LeaveRoomProgressDialog(modifier: Modifier = Modifier) {
    ProgressDialog(modifier = modifier, text = stringResource(R.string.leave_room_progress))
}
