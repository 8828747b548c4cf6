package io.element.android.features.poll.api.pollcontent

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.libraries.designsystem.theme.components.Text

/** One answer of a poll: its text, ticked when the user picked it, and its votes once they may show. */
@Composable
fun PollAnswerView(answerItem: PollAnswerItem, modifier: Modifier = Modifier) {
    val text = (if (answerItem.isSelected) "✓ " else "") + answerItem.answer.text
    Text(
        text = if (answerItem.showVotes) stringResource(R.string.screen_polls_history_votes, text, answerItem.votesCount) else text,
        modifier = modifier,
    )
}
