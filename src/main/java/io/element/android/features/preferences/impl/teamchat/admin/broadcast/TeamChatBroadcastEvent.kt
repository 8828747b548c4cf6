package io.element.android.features.preferences.impl.teamchat.admin.broadcast

import android.net.Uri

/** What the broadcast screen's actions and its photo picker send to the screen's state. */
sealed interface TeamChatBroadcastEvent {
    data object RequestSend : TeamChatBroadcastEvent

    data object ConfirmSend : TeamChatBroadcastEvent

    data object DismissDialog : TeamChatBroadcastEvent

    data object Retry : TeamChatBroadcastEvent

    /** The picked photo, or null to remove it. */
    data class SetPhoto(val uri: Uri?) : TeamChatBroadcastEvent

    data class SetEveryone(val everyone: Boolean) : TeamChatBroadcastEvent

    data class SetText(val text: String) : TeamChatBroadcastEvent

    /** Adds the person to the picked recipients, or takes them off. */
    data class Toggle(val userId: String) : TeamChatBroadcastEvent

    /** Goes on with a stored broadcast that stopped. */
    data object Resume : TeamChatBroadcastEvent

    data object Pause : TeamChatBroadcastEvent
    /** Sends the finished broadcast again to the people it failed to reach. */
    data object RetryFailed : TeamChatBroadcastEvent
    /** Puts the finished broadcast away, so the screen starts a new message. */
    data object NewMessage : TeamChatBroadcastEvent
}
