/*
 * Draws the report screen from a ReportMessageState and turns what the user does into
 * ReportMessageEvents sent through the state's eventSink, so the reason and the request's progress
 * live in whoever feeds that state. Typing sends UpdateReason on each change, and the button sends
 * Report. AsyncActionView reacts to the report action's outcome: success calls onBack, a dismissed
 * error sends ClearReportAction, and retry sends Report again. While the action is Loading, both
 * the field and the button are disabled.
 */
package io.element.android.features.messages.impl.report

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.async.AsyncActionView
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.teamchat.TeamChatTopAppBar
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.TextField

/** Screen for reporting a message with a reason; a sent report closes it. */
@Composable
fun ReportMessageView(
    state: ReportMessageState,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read here in the composable scope, because composition locals can't be read inside the click
    // lambda where the focus is cleared.
    val focusManager = LocalFocusManager.current
    // Only Loading locks the inputs; every other state of the action leaves the field editable and
    // the button subject to canSubmit alone.
    val disabled = state.reportAction is AsyncAction.Loading

    // A retry sends Report again and reads the reason still held in the state, so the user need
    // not type it again; dismissing an error sends ClearReportAction to the presenter.
    AsyncActionView(
        async = state.reportAction,
        onSuccess = { onBack() },
        onErrorDismiss = { state.eventSink(ReportMessageEvent.ClearReportAction) },
        onRetry = { state.eventSink(ReportMessageEvent.Report) },
    )

    Scaffold(
        modifier = modifier,
        topBar = {
            TeamChatTopAppBar(
                title = stringResource(R.string.action_report_content),
                navigationIcon = { BackButton(onClick = onBack) },
                trailingItems = emptyList(),
            )
        },
    ) { padding ->
        Column(modifier = Modifier.padding(padding).padding(16.dp).fillMaxSize()) {
            // The field shows state.reason, so a keystroke appears only once the presenter has put
            // the UpdateReason text back into the state.
            TextField(
                value = state.reason,
                label = stringResource(R.string.screen_report_content_reason),
                onValueChange = { state.eventSink(ReportMessageEvent.UpdateReason(it)) },
                enabled = !disabled,
                modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
            )
            // Enabled only for a non-blank reason that isn't being sent: "   " gives canSubmit
            // false. Forcing the focus away before Report drops the keyboard even if the focused
            // field objects.
            Button(
                text = stringResource(R.string.action_report),
                onClick = {
                    focusManager.clearFocus(force = true)
                    state.eventSink(ReportMessageEvent.Report)
                },
                enabled = state.canSubmit && !disabled,
                destructive = true,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
