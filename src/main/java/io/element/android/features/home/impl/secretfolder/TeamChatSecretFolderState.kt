package io.element.android.features.home.impl.secretfolder

import io.element.android.features.home.impl.model.RoomListRoomSummary
import kotlinx.collections.immutable.ImmutableList

/** The secret folder: the chats hidden in it, whether its row on the room list is hidden, and the open dialogs. */
data class TeamChatSecretFolderState(
    val chats: ImmutableList<RoomListRoomSummary>,
    val isRowHidden: Boolean,
    val showSecretWordDialog: Boolean,
    /** The chat whose menu is open. */
    val chatMenu: RoomListRoomSummary?,
    val eventSink: (TeamChatSecretFolderEvent) -> Unit,
)
