package io.element.android.libraries.architecture.appyx

import androidx.compose.runtime.Composable
import com.bumble.appyx.core.composable.ChildRenderer
import com.bumble.appyx.core.composable.ChildTransitionScope
import com.bumble.appyx.core.composable.ChildrenTransitionScope
import com.bumble.appyx.core.navigation.NavModel
import com.bumble.appyx.core.navigation.transition.TransitionHandler
import com.bumble.appyx.core.navigation.transition.TransitionParams
import com.bumble.appyx.core.node.ParentNode
import kotlin.reflect.KClass

/**
 * The children scope of a parent node, which draws only the children of one nav target class,
 * so a parent holding several kinds of target can draw each kind its own way.
 */
class SafeChildrenTransitionScope<T : Any, S>(
    transitionHandler: TransitionHandler<T, S>,
    transitionParams: TransitionParams,
    navModel: NavModel<T, S>,
) {
    private val scope = ChildrenTransitionScope(transitionHandler, transitionParams, navModel)

    @Composable
    fun safeChildren(
        parentNode: ParentNode<T>,
        clazz: KClass<out T>,
        block: @Composable ChildTransitionScope<S>.(child: ChildRenderer) -> Unit,
    ) {
        with(scope) { parentNode.children(clazz, block) }
    }
}
