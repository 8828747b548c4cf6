/*
 * Draws the poll history from a PollHistoryState: a row of tab buttons, an empty-tab message, and
 * then the active tab's polls, newest first. Tab changes, votes and ending a poll go to the
 * state's eventSink for the presenter to handle. Editing a poll skips the presenter and goes to
 * onEditPoll, which the node forwards to its flow.
 */
package io.element.android.features.poll.impl.history

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.features.poll.api.pollcontent.PollContentView
import io.element.android.features.poll.impl.history.model.PollHistoryFilter
import io.element.android.features.poll.impl.history.model.PollHistoryItem
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.core.EventId

/** The poll history: the two tabs, then each poll of the tab with its answers (picked, or their votes shown). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PollHistoryView(
    state: PollHistoryState,
    onEditPoll: (EventId) -> Unit,
    goBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.screen_polls_history_title)) },
                navigationIcon = { BackButton(onClick = goBack) },
            )
        },
    ) { padding ->
        LazyColumn(Modifier.padding(padding).fillMaxWidth()) {
            // The tab buttons always stay at the top of the list, even when the tab has no polls.
            item {
                Row(Modifier.padding(horizontal = 8.dp)) {
                    TextButton(stringResource(R.string.screen_polls_history_filter_ongoing), onClick = {
                        state.eventSink(PollHistoryEvent.SelectFilter(PollHistoryFilter.ONGOING))
                    })
                    TextButton(stringResource(R.string.screen_polls_history_filter_past), onClick = {
                        state.eventSink(PollHistoryEvent.SelectFilter(PollHistoryFilter.PAST))
                    })
                }
            }
            // The empty message shows only once loading has finished; while the timeline is still
            // loading, an empty tab shows nothing under the buttons.
            if (!state.isLoading && state.pollItems.isEmpty()) {
                item {
                    // Each tab has its own empty text, chosen by the active filter.
                    val empty = when (state.activeFilter) {
                        PollHistoryFilter.ONGOING -> R.string.screen_polls_history_empty_ongoing
                        PollHistoryFilter.PAST -> R.string.screen_polls_history_empty_past
                    }
                    Text(stringResource(empty), Modifier.padding(16.dp))
                }
            }
            // pollItems already holds only the active tab's polls, so the view does no filtering
            // of its own.
            items(state.pollItems) { item -> PollHistoryItemRow(item, state.eventSink, onEditPoll) }
        }
    }
}

/**
 * One poll: its start date, then the poll itself, where votes become SelectPollAnswer and ending
 * becomes EndPoll.
 */
@Composable
private fun PollHistoryItemRow(item: PollHistoryItem, eventSink: (PollHistoryEvent) -> Unit, onEditPoll: (EventId) -> Unit) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(item.formattedDate)
        PollContentView(
            state = item.state,
            onSelectAnswer = { pollStartId, answerId -> eventSink(PollHistoryEvent.SelectPollAnswer(pollStartId, answerId)) },
            onEditPoll = onEditPoll,
            onEndPoll = { eventSink(PollHistoryEvent.EndPoll(it)) },
        )
    }
}
