package io.element.android.features.preferences.impl.userstatus

import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.user.UserStatus

/**
 * The mood panel: the status the user set (null when none), whether the list of moods or the custom
 * mood input is open, the emoji picked for a custom mood, the emoji picker sheet, and the saving of
 * a new status.
 */
data class UserStatusState(
    val status: UserStatus?,
    val isPickerShown: Boolean,
    val isCustomInputShown: Boolean,
    val customEmoji: String,
    val emojiPickerSheetState: EmojiPickerSheetState,
    val updateStatusAction: AsyncAction<Unit>,
    val eventSink: (UserStatusEvent) -> Unit,
)
