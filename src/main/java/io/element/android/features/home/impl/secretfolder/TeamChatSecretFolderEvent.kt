/*
 * Events for the secret folder screen: revealing its row, requesting or confirming hiding it with
 * a secret word, dismissing that dialog, opening or closing a chat's menu, and removing a room by
 * id.
 */
package io.element.android.features.home.impl.secretfolder

import io.element.android.features.home.impl.model.RoomListRoomSummary

sealed interface TeamChatSecretFolderEvent {
    data object ShowRow : TeamChatSecretFolderEvent
    data class HideRow(val secretWord: String) : TeamChatSecretFolderEvent
    data object RequestHideRow : TeamChatSecretFolderEvent
    data object DismissSecretWordDialog : TeamChatSecretFolderEvent
    data class ShowChatMenu(val chat: RoomListRoomSummary) : TeamChatSecretFolderEvent
    data object HideChatMenu : TeamChatSecretFolderEvent
    data class RemoveFromFolder(val roomId: String) : TeamChatSecretFolderEvent
}
