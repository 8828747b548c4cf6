package io.element.android.appnav

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import io.element.android.features.login.impl.LoginFlowNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import kotlinx.parcelize.Parcelize

/** The app while no account is signed in: the sign-in flow, whose asks of the root go to [Callback]. */
class NotLoggedInFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
) : BaseFlowNode<NotLoggedInFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.LoginFlow, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    interface Callback : Plugin {
        fun navigateToBugReport()
    }

    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object LoginFlow : NavTarget
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node {
        val callback = object : LoginFlowNode.Callback {
            override fun navigateToBugReport() = plugins.filterIsInstance<Callback>().forEach { it.navigateToBugReport() }
        }
        return createNode<LoginFlowNode>(buildContext, listOf(callback))
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier)
    }
}
