/*
 * Opens the report-room screen as a child node of a given parent, passing the room id's string as
 * the node's only input. MetroFactory is a stateless singleton that hands out a new entry point on
 * each call.
 */
package io.element.android.features.reportroom.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.core.RoomId

/** How the room details and the room list open the screen that reports a room. */
class DefaultReportRoomEntryPoint {
    /**
     * Only roomId.value travels, in a one-element inputs list; the RoomId wrapper itself does not
     * reach the node.
     */
    fun createNode(parentNode: Node, buildContext: BuildContext, roomId: RoomId): Node =
        parentNode.createNode<ReportRoomNode>(buildContext, listOf(ReportRoomNode.Inputs(roomId.value)))

    object MetroFactory : Factory<DefaultReportRoomEntryPoint> {
        override fun invoke(): DefaultReportRoomEntryPoint = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): DefaultReportRoomEntryPoint = DefaultReportRoomEntryPoint()
    }
}
