package io.element.android.features.messages.impl

import io.element.android.features.messages.impl.actionlist.model.TimelineItemAction
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.teamchat.TeamChatSticker

/** What the messages screen asks of its presenter. */
sealed interface MessagesEvent {
    /** The user picked [action] in the action list of [event]. */
    data class HandleAction(val action: TimelineItemAction, val event: TimelineItem.Event) : MessagesEvent

    /** The user confirmed the pending redaction, for everyone or only for themselves. */
    data class ConfirmRedact(val forEveryone: Boolean) : MessagesEvent

    data object CancelRedact : MessagesEvent

    data class ToggleReaction(val emoji: String, val eventOrTransactionId: EventId) : MessagesEvent

    data class InviteDialogDismissed(val action: InviteDialogAction) : MessagesEvent

    data class OnUserClicked(val user: MatrixUser) : MessagesEvent

    data object StopLiveLocationShare : MessagesEvent

    data class SetStickerPickerVisible(val isVisible: Boolean) : MessagesEvent

    /** The system reported a screenshot of this chat. */
    data object TeamChatScreenshotTaken : MessagesEvent

    data class SendSticker(val sticker: TeamChatSticker) : MessagesEvent

    data object ShowLiveLocationShare : MessagesEvent

    /** The user asked for the message [eventId] ([body]) in their language. */
    data class Translate(val eventId: EventId, val body: String) : MessagesEvent

    data object MarkAsFullyReadAndExit : MessagesEvent
}

/** The answers of the dialog that offers to invite the other person back into a chat they left. */
enum class InviteDialogAction {
    Cancel,
    Invite,
}
