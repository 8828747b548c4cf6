/*
 * Renders the report-room screen from a ReportRoomState and sends the user's input back as
 * ReportRoomEvent values through the state's eventSink. The status of reportAction drives the
 * screen. While it is Loading, the reason field and the buttons are disabled. When it succeeds,
 * the screen exits through onBack. When it fails, the user can dismiss the error, which clears the
 * action, or retry, which sends Report again. The back button calls onBack directly, without going
 * through the state.
 */
package io.element.android.features.reportroom.impl

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.async.AsyncActionView
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.teamchat.TeamChatTopAppBar
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextField

@Composable
fun ReportRoomView(
    state: ReportRoomState,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val focusManager = LocalFocusManager.current
    // Only the Loading state locks the form, so Success or Failure leaves the controls usable
    // again.
    val disabled = state.reportAction is AsyncAction.Loading

    // onSuccess leaves the screen as soon as the report action completes, so nothing extra is
    // shown after success.
    AsyncActionView(
        async = state.reportAction,
        onSuccess = { onBack() },
        onErrorDismiss = { state.eventSink(ReportRoomEvent.ClearReportAction) },
        // Leaving the room after the report failed gets its own title and message.
        errorTitle = { e ->
            if (e is ReportRoom.Exception.LeftRoomFailed) {
                stringResource(R.string.screen_report_room_leave_failed_alert_title)
            } else {
                stringResource(R.string.dialog_title_error)
            }
        },
        errorMessage = { e ->
            if (e is ReportRoom.Exception.LeftRoomFailed) {
                stringResource(R.string.screen_report_room_leave_failed_alert_message)
            } else {
                stringResource(R.string.error_unknown)
            }
        },
        onRetry = { state.eventSink(ReportRoomEvent.Report) },
    )

    Scaffold(
        modifier = modifier,
        topBar = {
            TeamChatTopAppBar(
                title = stringResource(R.string.screen_report_room_subtitle),
                navigationIcon = { BackButton(onClick = onBack) },
                trailingItems = emptyList(),
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .padding(16.dp)
                .fillMaxSize()
                .pointerInput(Unit) {
                    // A tap on the empty area of the column clears focus, which takes focus away
                    // from the reason field.
                    detectTapGestures(onTap = {
                        focusManager.clearFocus()
                    })
                }
        ) {
            Text(
                text = stringResource(R.string.screen_report_room_subtitle),
                style = ElementTheme.typography.aliasScreenTitle,
            )
            // The field is controlled: it shows state.reason, and each edit only changes the text
            // once the presenter handles UpdateReason and emits a new state.
            TextField(
                value = state.reason,
                label = stringResource(R.string.screen_report_content_reason),
                onValueChange = { state.eventSink(ReportRoomEvent.UpdateReason(it)) },
                enabled = !disabled,
                modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
            )
            // Submit is enabled only when canSubmit is true and no report is loading, which blocks
            // a second Report while one is in flight; force = true clears focus even if the
            // focused field would resist.
            Buttons(
                leaveRoom = state.leaveRoom,
                onLeaveRoomToggled = { state.eventSink(ReportRoomEvent.ToggleLeaveRoom) },
                enabled = state.canSubmit && !disabled,
                onSubmitClick = {
                    focusManager.clearFocus(force = true)
                    state.eventSink(ReportRoomEvent.Report)
                },
            )
        }
    }
}
