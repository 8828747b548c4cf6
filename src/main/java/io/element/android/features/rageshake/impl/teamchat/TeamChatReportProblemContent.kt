package io.element.android.features.rageshake.impl.teamchat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.designsystem.components.ProgressDialog
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextField

/**
 * The problem report page's content, as TeamChatReportProblemViewKt lays it out: the description, whether the logs go
 * with it, the saved crash note and the send; nothing can be changed while [canSend] is false (a report is on its way).
 */
@Composable
internal fun ColumnScope.TeamChatReportProblemContent(state: TeamChatReportProblemState, canSend: Boolean) {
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

/** The report's progress while it is sent. */
@Composable
internal fun TeamChatReportProblemProgress() {
    ProgressDialog()
}

/** A failed report's message: the failure's own text (the sender says what went wrong), else the generic error. */
@Composable
internal fun teamChatReportProblemError(error: Throwable): String = error.message ?: stringResource(R.string.error_unknown)
