package io.element.android.libraries.roomselect.api

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.matrix.api.core.RoomId

/** Opens the picker of the session's chats that something is shared to. */
interface RoomSelectEntryPoint {
    data class Params(val mode: RoomSelectMode)

    interface Callback : Plugin {
        fun onRoomSelected(roomIds: List<RoomId>)

        fun onCancel()
    }

    fun createNode(parentNode: Node, buildContext: BuildContext, params: Params, callback: Callback): Node
}
