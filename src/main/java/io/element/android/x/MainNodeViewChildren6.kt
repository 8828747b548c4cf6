/*
 * Wraps a composable block as a Composer callback and passes it a children transition scope built
 * from the transition handler, navigation model and current transition params. Each invoke reads
 * transitionParamsDelegate.value again, so the scope uses the params as they are at call time.
 * classId picks both the scope type and the skip check.
 */
package io.element.android.x

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambda
import com.bumble.appyx.core.composable.ChildrenTransitionScope
import com.bumble.appyx.core.navigation.NavModel
import com.bumble.appyx.core.navigation.transition.ModifierTransitionHandler
import com.bumble.appyx.core.navigation.transition.TransitionParams
import io.element.android.libraries.architecture.appyx.SafeChildrenTransitionScope

class MainNodeViewChildren6<NavTarget : Any, NavState>(
    val block: ComposableLambda,
    val transitionHandler: ModifierTransitionHandler<NavTarget, NavState>,
    val navModel: NavModel<NavTarget, NavState>,
    val transitionParamsDelegate: State<TransitionParams>,
    val classId: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Ids 0, 6 and 13 render children with the plain Appyx scope, all others with the safe scope.
        when (classId) {
            0, 6, 13 -> {
                // Skips only when the low two bits of changed are exactly 2 and the composer
                // allows skipping; for example, changed = 6 gives 6 and 3 = 2, so it skips.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    block.invoke(ChildrenTransitionScope(transitionHandler, transitionParamsDelegate.value, navModel), composer, 0)
                }
            }
            else -> {
                // Here shouldExecute makes the decision. It gets whether those two bits differ
                // from 2 and the lowest bit of changed.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    block.invoke(SafeChildrenTransitionScope(transitionHandler, transitionParamsDelegate.value, navModel), composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
