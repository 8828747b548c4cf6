package io.element.android.features.startchat

import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.matrix.api.core.RoomId

/**
 * How the start chat screens hand their results to the flow that shows them, passed to their nodes
 * as a plugin: a room found by its address is opened, and the join-by-address sheet is closed.
 */
class DefaultStartChatNavigator(
    private val openRoom: (RoomId) -> Unit,
    private val dismissJoinRoomByAddress: () -> Unit,
) : Plugin {
    fun onRoomFound(roomId: RoomId) = openRoom(roomId)

    fun onDismissJoinRoomByAddress() = dismissJoinRoomByAddress()
}
