/*
 * Opens the bug report flow under a parent node and routes its completion to the caller's
 * callback.
 */
package io.element.android.features.rageshake.impl.bugreport

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.architecture.createNode

/** Where other features open the bug report ([BugReportFlowNode]). */
class DefaultBugReportEntryPoint(@Suppress("unused") private val classId: Int = 0) {
    interface Callback : Plugin {
        fun onDone()
    }

    /**
     * The callback is the flow's only plugin; BugReportFlowNode calls its onDone when the report
     * screen finishes.
     */
    fun createNode(parentNode: Node, buildContext: BuildContext, callback: Callback): Node =
        parentNode.createNode<BugReportFlowNode>(buildContext, listOf(callback))
}
