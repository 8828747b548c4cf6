/*
 * Checks that each of the three backstack transition handlers, fade, modal and slide, finishes a
 * push and a pop. A minimal two-screen flow node draws BackstackView with the handler under test
 * inside a Robolectric activity. The Compose clock moves only when the test advances it, so each
 * transition gets a fixed amount of virtual time. An element counts as settled when its fromState
 * equals its targetState.
 */
package io.element.android.libraries.architecture

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.navigation.transition.ModifierTransitionHandler
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.node.node
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import io.element.android.libraries.architecture.animation.TeamChatBackstackFader
import io.element.android.libraries.architecture.animation.TeamChatBackstackModal
import io.element.android.libraries.architecture.animation.TeamChatBackstackSlider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackstackTransitionsTest {
    enum class Screen { First, Second }

    class FlowNode(
        buildContext: BuildContext,
        private val handler: ModifierTransitionHandler<Screen, BackStack.State>,
    ) : BaseFlowNode<Screen>(BackStack(Screen.First, null), buildContext, emptyList()) {
        /**
         * The children are empty nodes, so only the transitions are tested.
         */
        override fun resolve(navTarget: Screen, buildContext: BuildContext): Node = node(buildContext) {}

        @Composable
        override fun View(modifier: Modifier) {
            BackstackView(modifier, handler)
        }
    }

    /**
     * True only when no element is still between states; a running transition leaves at least one
     * element whose fromState differs from its targetState.
     */
    private fun settled(node: FlowNode) = node.backstack.elements.value.all { it.fromState == it.targetState }

    /** The compositions' frames run on the test's clock, advanced by hand (the looper's Choreographer may carry an earlier test's frame time). */
    @get:Rule
    val rule = createEmptyComposeRule()

    private fun frames(millis: Long) = rule.mainClock.advanceTimeBy(millis)

    @Test
    fun `push and pop run to the end with the fade, modal and slide transitions`() {
        // With auto-advance off, frames run only on frames() calls, so each transition must finish
        // within the 1000 ms given to it.
        rule.mainClock.autoAdvance = false
        for (handler in listOf<ModifierTransitionHandler<Screen, BackStack.State>>(TeamChatBackstackFader(), TeamChatBackstackModal(), TeamChatBackstackSlider())) {
            val node = FlowNode(BuildContext.root(null), handler).build()
            // Resumed before it is composed, as a node shown by an activity would be.
            node.updateLifecycleState(Lifecycle.State.RESUMED)
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            activity.setContent { node.Compose() }
            // Lets the first composition settle before the push.
            frames(100)

            node.backstack.push(Screen.Second)
            frames(1000)
            assertTrue("${handler.javaClass.simpleName} did not finish the push", settled(node))
            // The pushed Second is last on the stack and active.
            assertEquals(BackStack.State.ACTIVE, node.backstack.elements.value.last().targetState)

            node.backstack.pop()
            frames(1000)
            assertTrue("${handler.javaClass.simpleName} did not finish the pop", settled(node))
            // After the pop, only First remains, so the popped element has been removed, not just
            // hidden.
            assertEquals(listOf(Screen.First), node.backstack.elements.value.map { it.key.navTarget })
            // Each handler gets a fresh activity and node in the next pass of the loop.
            activity.finish()
        }
    }
}
