/*
 * Draws the mood panel from UserStatusState and turns every tap into a UserStatusEvent; it keeps
 * no state of its own except the custom mood's text while it is typed. The header row toggles the
 * list, and the list or the custom input opens beneath it. The custom input wins when both flags
 * are set. The emoji picker sheet opens over the panel whenever emojiPickerSheetState is Shown,
 * whatever else is drawn.
 */
package io.element.android.features.preferences.impl.userstatus

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatTextButton
import io.element.android.libraries.designsystem.teamchat.TeamChatTextField
import io.element.android.libraries.designsystem.theme.components.ModalBottomSheet
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer
import io.element.android.libraries.matrix.api.user.UserStatus

/** The moods offered in the list, each an emoji and its text. */
private val moods = listOf(
    "📅" to R.string.teamchat_user_status_meeting,
    "🏠" to R.string.teamchat_user_status_remote,
    "🚗" to R.string.teamchat_user_status_commuting,
    "🤒" to R.string.teamchat_user_status_sick,
    "🌴" to R.string.teamchat_user_status_holiday,
)

/**
 * The settings list's mood panel: the status in use (or the invitation to set one); opened, the
 * moods to pick from, a custom mood with its own emoji and text, and clearing the status.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SetMoodPanel(
    state: UserStatusState,
    emojiPickerRenderer: DefaultEmojiPickerRenderer,
) {
    val status = state.status
    // The title is trimmed so a status with no emoji does not start with a space: emoji "" and
    // text "Busy" give "Busy". The same click opens the list when it is closed and dismisses it
    // when it is open.
    TeamChatGroupedRow(
        title = status?.let { "${it.emoji} ${it.text}".trim() } ?: stringResource(R.string.teamchat_user_status_set),
        trailing = TeamChatRowTrailing.Chevron,
        onClick = { state.eventSink(if (state.isPickerShown) `UserStatusEvent$DismissPicker`.INSTANCE else `UserStatusEvent$OpenPicker`.INSTANCE) },
    )
    // Only one of the custom input and the list is drawn; with both flags off, the panel is just
    // the header.
    when {
        state.isCustomInputShown -> CustomMoodInput(state)
        state.isPickerShown -> {
            // Each mood row saves at once with the text resolved from resources, so the saved text
            // is in the language in use at the moment of the tap.
            moods.forEach { (emoji, textRes) ->
                val text = stringResource(textRes)
                TeamChatGroupedRow(
                    title = "$emoji $text",
                    onClick = { state.eventSink(`UserStatusEvent$SetStatus`(UserStatus(emoji, text))) },
                )
            }
            TeamChatGroupedRow(
                title = stringResource(R.string.teamchat_user_status_custom),
                onClick = { state.eventSink(`UserStatusEvent$OpenCustomInput`.INSTANCE) },
            )
            // Clearing is offered only when a status is set.
            if (status != null) {
                TeamChatGroupedRow(
                    title = stringResource(R.string.teamchat_user_status_clear),
                    destructive = true,
                    onClick = { state.eventSink(`UserStatusEvent$ClearStatus`.INSTANCE) },
                )
            }
        }
    }
    val sheet = state.emojiPickerSheetState
    // The smart cast gives access to the picker's own state. Dismissal is sent as an event rather
    // than handled here, so the state alone decides whether the sheet shows.
    if (sheet is `EmojiPickerSheetState$Shown`) {
        ModalBottomSheet(onDismissRequest = { state.eventSink(`UserStatusEvent$DismissEmojiPicker`.INSTANCE) }) {
            // A picked emoji is sent as UpdateCustomEmoji; nothing here closes the sheet.
            emojiPickerRenderer.Render(
                state = sheet.state,
                onEmojiSelect = { state.eventSink(`UserStatusEvent$UpdateCustomEmoji`(it)) },
            )
        }
    }
}

/** A custom mood: its emoji (a tap opens the emoji picker) and its text, saved together. */
@Composable
private fun CustomMoodInput(state: UserStatusState) {
    // Seeded from the current status text on first composition only. Later status changes do not
    // overwrite what the user is typing, and the text is lost once the input leaves the
    // composition.
    var text by remember { mutableStateOf(state.status?.text.orEmpty()) }
    // Until an emoji is chosen, the row shows the invitation to choose one; tapping it only asks
    // for the picker.
    TeamChatGroupedRow(
        title = state.customEmoji.ifEmpty { stringResource(R.string.teamchat_user_status_choose_emoji) },
        onClick = { state.eventSink(`UserStatusEvent$OpenEmojiPicker`.INSTANCE) },
    )
    TeamChatTextField(
        value = text,
        onValueChange = { text = it },
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        placeholder = stringResource(R.string.screen_settings_user_status_custom_hint),
        singleLine = true,
    )
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
    ) {
        TeamChatTextButton(
            text = stringResource(R.string.action_cancel),
            onClick = { state.eventSink(`UserStatusEvent$CancelCustomInput`.INSTANCE) },
        )
        // Save is enabled when either part is given. Emoji "🌴" with text "  " saves
        // UserStatus("🌴", "") because the text is trimmed, while an empty emoji with blank text
        // keeps the button disabled.
        TeamChatPrimaryButton(
            text = stringResource(R.string.teamchat_user_status_save),
            onClick = { state.eventSink(`UserStatusEvent$SetStatus`(UserStatus(state.customEmoji, text.trim()))) },
            enabled = text.isNotBlank() || state.customEmoji.isNotEmpty(),
        )
    }
}
