/*
 * Shows an alert dialog of a message's reactions while the state has a target. The chosen reaction
 * key is local state, started from the tapped key. The reaction listed is picked through an index.
 * Dismissing the dialog sends Clear to the state's eventSink.
 */
package io.element.android.features.messages.impl.timeline.components.reactionsummary

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.MessagesViewLambda
import io.element.android.features.messages.impl.timeline.components.event.ReactionSummaryEvent
import io.element.android.libraries.designsystem.components.dialogs.AlertDialog
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton

/** Who reacted to a message with what: a tab for each reaction, opened on the tapped one, with a line for each sender of the chosen one. */
@Composable
fun ReactionSummaryView(state: ReactionSummaryState, modifier: Modifier = Modifier) {
    // With no target the dialog is closed, so nothing is drawn.
    val summary = state.target ?: return
    // Keyed on both the event and the key, so opening the summary for another message or reaction
    // resets the choice. Tapping a tab changes only this local value.
    val selectedKey = remember(summary.selectedEventId, summary.selectedKey) { mutableStateOf<String?>(summary.selectedKey) }
    // The index comes from MessagesViewLambda's result cast to Int. getOrNull turns an index
    // outside the list into null, and then no sender lines are drawn.
    val selected = summary.reactions.getOrNull(MessagesViewLambda(24, summary, selectedKey).invoke() as Int)
    AlertDialog(
        onDismissRequest = { state.eventSink(ReactionSummaryEvent.Clear) },
        modifier = modifier,
        confirmButton = {
            Column {
                Row {
                    // Each tab shows the key and its sender count; a key with three senders reads
                    // "<key> 3".
                    summary.reactions.forEach { reaction ->
                        TextButton(text = "${reaction.key} ${reaction.senders.size}", onClick = { selectedKey.value = reaction.key })
                    }
                }
                // Each line repeats the selected key, then the sender's display name. It falls
                // back to the raw sender id when there is no user profile.
                selected?.senders?.forEach { sender ->
                    Text("${selected.key} ${sender.user?.displayName ?: sender.senderId.value}", style = ElementTheme.typography.fontBodyMdRegular)
                }
            }
        },
    )
}
