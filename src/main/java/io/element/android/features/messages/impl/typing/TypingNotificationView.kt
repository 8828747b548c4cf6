/*
 * Draws the typing line from its state, with a sentence chosen by how many members type.
 */
package io.element.android.features.messages.impl.typing

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text

/** Who is typing in the room, under its messages; once someone typed, the line keeps its room while no one does. */
@Composable
fun TypingNotificationView(state: TypingNotificationState, modifier: Modifier = Modifier) {
    // Nothing is drawn while rendering is off, or while no one types and no one has typed yet.
    if (!state.renderTypingNotifications || (state.typingMembers.isEmpty() && !state.reserveSpace)) return
    val members = state.typingMembers
    // With more than two typing, two names are shown and the rest counted: five members give the
    // first two names and 3.
    val text = when (members.size) {
        // Zero comes only with reserved space; the empty line keeps its height.
        0 -> ""
        1 -> stringResource(R.string.teamchat_messages_typing_one, members[0])
        2 -> stringResource(R.string.teamchat_messages_typing_two, members[0], members[1])
        else -> stringResource(R.string.teamchat_messages_typing_many, members[0], members[1], members.size - 2)
    }
    Text(
        text = text,
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 2.dp),
        style = ElementTheme.typography.fontBodySmRegular,
        color = ElementTheme.colors.textSecondary,
        maxLines = 1,
    )
}
