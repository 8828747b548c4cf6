package io.element.android.libraries.architecture

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bumble.appyx.core.composable.Children
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.navigation.model.combined.plus
import com.bumble.appyx.core.navigation.model.permanent.PermanentNavModel
import com.bumble.appyx.core.navigation.transition.TransitionHandler
import com.bumble.appyx.core.node.ParentNode
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import io.element.android.libraries.architecture.animation.rememberTeamChatBackstackSlider
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * A node that shows a back stack of children, and beside it the children of [permanentNavModel]
 * that stay attached whatever the back stack holds.
 */
abstract class BaseFlowNode<NavTarget : Any>(
    val backstack: BackStack<NavTarget>,
    buildContext: BuildContext,
    plugins: List<Plugin>,
    val permanentNavModel: PermanentNavModel<NavTarget> = PermanentNavModel(emptySet(), null),
) : ParentNode<NavTarget>(
    navModel = backstack + permanentNavModel,
    buildContext = buildContext,
    plugins = plugins,
) {
    override fun onBuilt() {
        super.onBuilt()
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = this@BaseFlowNode.onDestroy()
        })
        // Each screen that becomes the top of the back stack goes on the trail of recent screens.
        lifecycleScope.launch {
            backstack.elements
                .map { elements -> elements.lastOrNull { it.targetState == BackStack.State.ACTIVE }?.key?.navTarget }
                .distinctUntilChanged()
                .collect { navTarget -> if (navTarget != null) TeamChatScreenTrail.record(navTarget.javaClass.simpleName) }
        }
    }

    /** Called once, when the node is destroyed. */
    open fun onDestroy() = Unit
}

/** The back stack's children, drawn with [transitionHandler]. */
@Composable
inline fun <reified NavTarget : Any> BaseFlowNode<NavTarget>.BackstackView(
    modifier: Modifier = Modifier,
    transitionHandler: TransitionHandler<NavTarget, BackStack.State> = rememberTeamChatBackstackSlider(),
) {
    Children(navModel = backstack, modifier = modifier, transitionHandler = transitionHandler)
}

/** Draws [content] (the back stack) in a box that fills [modifier]. */
@Composable
fun BackstackWithOverlay(
    modifier: Modifier = Modifier,
    @Suppress("UNUSED_PARAMETER") onDismiss: () -> Any?,
    content: @Composable () -> Unit,
) {
    Box(modifier = modifier) { content() }
}
