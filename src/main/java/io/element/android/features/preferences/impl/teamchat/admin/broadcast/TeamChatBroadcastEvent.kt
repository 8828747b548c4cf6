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
}
