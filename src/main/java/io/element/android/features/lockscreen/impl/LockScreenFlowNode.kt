/*
 * Holds the lock screen feature's navigation. The back stack starts at Setup or Settings, as
 * picked by the one Inputs plugin among the node's plugins, and resolve builds the child node for
 * each target. When the Setup child reports it is done, this node passes that on to every
 * DefaultLockScreenEntryPoint.Callback plugin it was given. View draws whatever the back stack
 * currently holds.
 */
package io.element.android.features.lockscreen.impl

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import io.element.android.features.lockscreen.impl.settings.LockScreenSettingsFlowNode
import io.element.android.features.lockscreen.impl.setup.LockScreenSetupFlowNode
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.createNode
import kotlinx.parcelize.Parcelize

/** The lock screen feature: the setup of a PIN, or the lock settings, as its [Inputs] ask. */
class LockScreenFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
) : BaseFlowNode<LockScreenFlowNode.NavTarget>(
    backstack = BackStack(
        initialElement = when (plugins.filterIsInstance<Inputs>().single().target) {
            /**
             * single() requires exactly one Inputs plugin: with none, or with two, building the
             * node throws.
             */
            DefaultLockScreenEntryPoint.Target.Setup -> NavTarget.Setup
            DefaultLockScreenEntryPoint.Target.Settings -> NavTarget.Settings
        },
        savedStateMap = buildContext.savedStateMap,
    ),
    buildContext = buildContext,
    plugins = plugins,
) {
    // DefaultLockScreenEntryPoint.createNode passes this in among the plugins to choose the first
    // screen.
    data class Inputs(val target: DefaultLockScreenEntryPoint.Target) : NodeInputs

    // The targets are Parcelable so the back stack can save and restore itself through the build
    // context's savedStateMap.
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Setup : NavTarget

        @Parcelize
        data object Settings : NavTarget
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Setup -> createNode<LockScreenSetupFlowNode>(
            buildContext,
            listOf(object : LockScreenSetupFlowNode.Callback {
                override fun onSetupDone() {
                    // The callback is optional in createNode (listOfNotNull drops a null), so when
                    // none was given, nothing is told.
                    plugins.filterIsInstance<DefaultLockScreenEntryPoint.Callback>().forEach { it.onSetupDone() }
                }
            }),
        )
        NavTarget.Settings -> createNode<LockScreenSettingsFlowNode>(buildContext)
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier = modifier)
    }
}

/** Builds [LockScreenFlowNode]; it takes nothing from the graph. */
interface LockScreenFlowNodeAssistedFactory : AssistedNodeFactory<LockScreenFlowNode> {
    class Impl : LockScreenFlowNodeAssistedFactory {
        override fun create(buildContext: BuildContext, plugins: List<Plugin>): LockScreenFlowNode = LockScreenFlowNode(buildContext, plugins)
    }
}
