/*
 * Shows the state that PushHistoryPresenter builds, in the order it gives: the presenter has
 * already kept only this account's pushes and sorted them newest first. A row sends NavigateTo
 * only when its push carries a session, room and event id. The reset row appears only while there
 * is history, and its Reset event goes back to the presenter, which has the push service forget
 * the history.
 */
package io.element.android.libraries.troubleshoot.impl.history

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import java.text.DateFormat
import java.util.Date

/** The push history: one row for each push, when it came, through which provider, and whether it became a notification. */
@Composable
fun PushHistoryView(state: PushHistoryState, onBackClick: () -> Unit, modifier: Modifier = Modifier) {
    TeamChatListPage(title = stringResource(R.string.troubleshoot_push_history_title), modifier = modifier, onBackClick = onBackClick, scrollable = true) {
        TeamChatGroupedSection {
            // With no pushes, one placeholder row keeps the section from standing empty. The reset
            // section further down is hidden in that case too.
            if (state.pushHistoryItems.isEmpty()) {
                TeamChatGroupedRow(title = stringResource(R.string.troubleshoot_push_history_empty))
            }
            state.pushHistoryItems.forEach { item ->
                val sessionId = item.sessionId
                val roomId = item.roomId
                val eventId = item.eventId
                // The title formats pushDate, read as epoch milliseconds by Date, in the default
                // locale's date and time style.
                TeamChatGroupedRow(
                    title = DateFormat.getDateTimeInstance().format(Date(item.pushDate)),
                    // The row shows its subtitle in place of a description: whether the push became a notification goes in it.
                    subtitle = listOfNotNull(
                        item.providerInfo,
                        item.comment,
                        stringResource(if (item.hasBeenResolved) R.string.troubleshoot_push_history_resolved else R.string.troubleshoot_push_history_not_resolved),
                    ).joinToString(" · "),
                    onClick = if (sessionId != null && roomId != null && eventId != null) {
                        { state.eventSink(PushHistoryEvent.NavigateTo(sessionId, roomId, eventId)) }
                    } else {
                        // A push that lacks any of the three ids has no event to open, so its row
                        // gets no click action.
                        null
                    },
                )
            }
        }
        // Reset is offered only when there is something to clear.
        if (state.pushHistoryItems.isNotEmpty()) {
            TeamChatGroupedSection {
                TeamChatGroupedRow(
                    title = stringResource(R.string.troubleshoot_push_history_reset),
                    destructive = true,
                    onClick = { state.eventSink(PushHistoryEvent.Reset) },
                )
            }
        }
    }
}
