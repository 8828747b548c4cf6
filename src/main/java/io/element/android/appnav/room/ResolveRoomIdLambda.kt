/*
 * Starts a room flow node on its room. An alias input replaces the backstack root with a Resolving
 * target, while an id input subscribes to room info at once.
 */
package io.element.android.appnav.room

import com.bumble.appyx.navmodel.backstack.operation.newRoot
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias

class ResolveRoomIdLambda(
    private val node: RoomFlowNode,
) {
    operator fun invoke() {
        val inputs = node.inputs
        when (val roomIdOrAlias = inputs.roomIdOrAlias) {
            is RoomIdOrAlias.Alias -> {
                // An alias has to be resolved to a room id first
                node.backstack.newRoot(
                    RoomFlowNode.NavTarget.Resolving(roomIdOrAlias.roomAlias.value)
                )
            }
            is RoomIdOrAlias.Id -> {
                node.subscribeToRoomInfoFlow(roomIdOrAlias.roomId, inputs.serverNames)
            }
        }
    }

    /**
     * Takes an already known id but still uses the server names from the node's inputs.
     */
    operator fun invoke(roomId: RoomId) {
        node.subscribeToRoomInfoFlow(roomId, node.inputs.serverNames)
    }
}
