/*
 * Lets the user pick a room's message timer from a radio list of off plus each entry of
 * TeamChatMessageTimer.OPTIONS. The row whose value equals durationMs is marked, and tapping a row
 * reports that value, with null for off. The dialog keeps no selection of its own, so the mark
 * moves only when the caller passes a new durationMs. Cancel or a dismiss calls only onDismiss.
 */
package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.RadioButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import app.teamchat.android.R
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.teamchat.TeamChatMessageTimer

/**
 * The choice of a room's message timer (how long its new messages stay): off or one of [TeamChatMessageTimer.OPTIONS],
 * with [durationMs] marked; a choice goes to [onSelect] (null for off), dismissing changes nothing.
 */
@Composable
fun TeamChatMessageTimerDialog(durationMs: Long?, onSelect: (Long?) -> Unit, onDismiss: () -> Unit) {
    // Labels match OPTIONS by position, so OPTIONS must run minute, hour, day, week and hold at
    // most four entries.
    val labels = listOf(
        R.string.teamchat_message_timer_minute,
        R.string.teamchat_message_timer_hour,
        R.string.teamchat_message_timer_day,
        R.string.teamchat_message_timer_week,
    )
    // A choice is made by tapping a row, so there is no confirm button, only cancel.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) } },
        title = { Text(stringResource(R.string.teamchat_message_timer_title)) },
        text = {
            Column {
                (listOf<Long?>(null) + TeamChatMessageTimer.OPTIONS).forEachIndexed { index, option ->
                    Row(
                        Modifier.fillMaxWidth().selectable(selected = option == durationMs, role = Role.RadioButton) { onSelect(option) },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // A null onClick leaves the tap and the radio role to the row's
                        // selectable, so the whole row is one target; a durationMs not in OPTIONS
                        // marks no row.
                        RadioButton(selected = option == durationMs, onClick = null)
                        // Index 0 is the null entry put in front of OPTIONS; the entry at index 2
                        // takes labels[1], the hour label.
                        Text(stringResource(if (index == 0) R.string.teamchat_message_timer_off else labels[index - 1]))
                    }
                }
            }
        },
    )
}
