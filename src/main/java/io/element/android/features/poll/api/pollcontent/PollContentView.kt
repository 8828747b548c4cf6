package io.element.android.features.poll.api.pollcontent

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.features.messages.impl.MessagesViewLambda
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.poll.PollAnswer
import io.element.android.libraries.matrix.api.poll.PollKind

/**
 * A poll in the timeline: its question and answers, a tap on an answer the poll still takes picking it
 * ([onSelectAnswer] with the poll's start event and the answer's id), and the user's own poll's edit and end actions.
 */
@Composable
fun PollContentView(
    state: PollContentState,
    onSelectAnswer: (pollStartId: EventId, answerId: String) -> Unit,
    onEditPoll: (pollStartId: EventId) -> Unit,
    onEndPoll: (pollStartId: EventId) -> Unit,
    modifier: Modifier = Modifier,
) {
    val pollStartId = state.eventId
    Column(modifier.fillMaxWidth()) {
        Text(state.question)
        val onAnswerSelected = { answer: Any? -> pollStartId?.let { onSelectAnswer(it, (answer as PollAnswer).id) } }
        state.answerItems.forEach { answerItem ->
            // The first commit's answer tap (the messages view's merged lambda) hands on the answer the item shows.
            val select = MessagesViewLambda(29, onAnswerSelected, answerItem)
            PollAnswerView(
                answerItem = answerItem,
                modifier = Modifier.fillMaxWidth().clickable(enabled = answerItem.isEnabled && pollStartId != null) { select() }.padding(vertical = 8.dp),
            )
        }
        if (state.pollKind == PollKind.Undisclosed && !state.isPollEnded) {
            UndisclosedPollBottomNotice()
        }
        if (pollStartId != null) {
            Row {
                if (state.isPollEditable) {
                    TextButton(stringResource(R.string.screen_polls_history_edit_poll), onClick = { onEditPoll(pollStartId) })
                }
                if (state.isMine && !state.isPollEnded) {
                    TextButton(stringResource(R.string.screen_polls_history_end_poll), onClick = { onEndPoll(pollStartId) })
                }
            }
        }
    }
}
