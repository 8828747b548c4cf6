package io.element.android.libraries.roomselect.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.troubleshoot.impl.TroubleshootNotificationsNode
import io.element.android.libraries.troubleshoot.impl.history.PushHistoryNode

/**
 * The factory the session graph shares between the room picker and two other nodes; the class id given at
 * construction picks the node and how [Impl.delegateFactory] (that node's Metro factory) is read, as the graph's
 * calls pair them.
 */
interface RoomSelectNodeAssistedFactory : AssistedNodeFactory<Node> {
    class Impl(private val classId: Int, @JvmField val delegateFactory: Any) : RoomSelectNodeAssistedFactory {
        override fun create(buildContext: BuildContext, plugins: List<Plugin>): Node = when (classId) {
            0 -> (delegateFactory as RoomSelectNode.MetroFactory).create(buildContext, plugins)
            2 -> (delegateFactory as TroubleshootNotificationsNode.MetroFactory).create(buildContext, plugins)
            3 -> (delegateFactory as PushHistoryNode.MetroFactory).create(buildContext, plugins)
            // The graph passes no other class id.
            else -> error("No node for class id $classId in this build")
        }
    }
}
