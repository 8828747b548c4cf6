package io.element.android.features.rageshake.impl.teamchat

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.async.AsyncActionView
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextField

/**
 * The problem report screen: the description, whether the logs go with it, and the send. A sent
 * report calls [onDone]; dismissing a failure clears it.
 */
@Composable
fun TeamChatReportProblemView(
    state: TeamChatReportProblemState,
    onDone: () -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Sending is only allowed while no request is in flight
    val canSend = state.sending !is AsyncAction.Loading
    TeamChatListPage(
        title = stringResource(R.string.common_report_a_problem),
        modifier = modifier,
        onBackClick = onBackClick,
    ) {
        TextField(
            value = state.description,
            onValueChange = { state.eventSink(`TeamChatReportProblemEvent$SetDescription`(it)) },
            label = stringResource(R.string.teamchat_report_problem_description),
            enabled = canSend,
            modifier = Modifier.fillMaxWidth().padding(16.dp),
        )
        TeamChatGroupedRow(
            title = stringResource(R.string.teamchat_report_problem_include_logs),
            description = stringResource(R.string.teamchat_report_problem_include_logs_description),
            trailing = TeamChatRowTrailing.Switch(state.includeLogs) { state.eventSink(`TeamChatReportProblemEvent$SetIncludeLogs`(it)) },
            onClick = { state.eventSink(`TeamChatReportProblemEvent$SetIncludeLogs`(!state.includeLogs)) },
        )
        if (state.hasSavedCrash) {
            Text(stringResource(R.string.teamchat_report_problem_saved_crash), modifier = Modifier.padding(16.dp))
        }
        Button(
            text = stringResource(R.string.teamchat_report_problem_send),
            onClick = { state.eventSink(`TeamChatReportProblemEvent$Send`.INSTANCE) },
            enabled = canSend,
            modifier = Modifier.fillMaxWidth().padding(16.dp),
        )
    }
    AsyncActionView(
        async = state.sending,
        onSuccess = { onDone() },
        onErrorDismiss = { state.eventSink(`TeamChatReportProblemEvent$ClearError`.INSTANCE) },
    )
}
