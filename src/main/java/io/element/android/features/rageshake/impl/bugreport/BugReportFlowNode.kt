/*
 * Hosts the bug report as a one-screen backstack and relays the screen's completion to the entry
 * point's callback. The entry point passes its Callback in as a plugin. resolve builds the report
 * node with a callback that looks for that Callback among the plugins and calls its onDone.
 */
package io.element.android.features.rageshake.impl.bugreport

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import kotlinx.parcelize.Parcelize

/** The bug report's flow: the report screen ([BugReportNode]), which tells [DefaultBugReportEntryPoint.Callback] once done. */
class BugReportFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
) : BaseFlowNode<BugReportFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Root, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    /**
     * Parcelable so the backstack can be written to, and restored from, the saved state map.
     */
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Root : NavTarget
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Root -> {
            val callback = object : BugReportNode.Callback {
                // Every DefaultBugReportEntryPoint.Callback among the plugins is told; with none
                // present, finishing does nothing.
                override fun onDone() = plugins.filterIsInstance<DefaultBugReportEntryPoint.Callback>().forEach { it.onDone() }
            }
            createNode<BugReportNode>(buildContext, listOf(callback))
        }
    }

    @Composable
    override fun View(modifier: Modifier) {
        // Draws the node on top of the backstack, which is the report screen, the only target.
        BackstackView(modifier)
    }
}

/** Metro's factory of [BugReportFlowNode], which takes nothing from the graph but the entry point it is opened from. */
interface BugReportFlowNodeAssistedFactory : AssistedNodeFactory<BugReportFlowNode> {
    class Impl(@Suppress("unused") private val entryPoint: DefaultBugReportEntryPoint) : BugReportFlowNodeAssistedFactory {
        /**
         * Passes the build context and plugins straight through.
         */
        override fun create(buildContext: BuildContext, plugins: List<Plugin>) = BugReportFlowNode(buildContext, plugins)
    }
}
