/*
 * Checks how BaseFlowNode creates nodes through its graph, records screens on the trail, reports
 * destruction, and fails when no graph is above it. ParentFlowNode owns a graph, and its resolve
 * calls createNode. createNode finds ChildNode's factory in the graph's nodeFactories and hands on
 * the inputs as plugins. The graph here maps ChildNode to a factory that passes its plugins
 * through, so the child can read its Inputs back.
 */
package io.element.android.libraries.architecture

import com.bumble.appyx.core.children.nodeOrNull
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.push
import androidx.lifecycle.Lifecycle
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class BaseFlowNodeTest {
    /**
     * The plugins go on to Node, which is where inputs() finds the Inputs.
     */
    class ChildNode(buildContext: BuildContext, plugins: List<Plugin>) : Node(buildContext, plugins = plugins)

    /**
     * A navigation target of its own type, which the trail records as "Details".
     */
    object Details

    data class Inputs(val name: String) : NodeInputs

    class ParentFlowNode(buildContext: BuildContext, override val graph: Any) :
        BaseFlowNode<Any>(BackStack("start", null), buildContext, emptyList()), DependencyInjectionGraphOwner {
        /**
         * Counts calls to onDestroy.
         */
        var destroyed = 0

        /**
         * Each target becomes a ChildNode whose Inputs name is the target's text, so the initial
         * target gives "start".
         */
        override fun resolve(navTarget: Any, buildContext: BuildContext): Node = createNode<ChildNode>(buildContext, listOf(Inputs(navTarget.toString())))

        override fun onDestroy() {
            destroyed++
        }
    }

    /**
     * A graph whose only factory builds ChildNode and passes on the plugins it is given.
     */
    private val graph = object : NodeFactoriesBindings {
        override fun nodeFactories(): Map<KClass<out Node>, AssistedNodeFactory<*>> = mapOf(
            ChildNode::class to object : AssistedNodeFactory<ChildNode> {
                override fun create(buildContext: BuildContext, plugins: List<Plugin>) = ChildNode(buildContext, plugins)
            },
        )
    }

    @Test
    fun `a flow node creates its children with the factories of the graph it holds, handing on their inputs`() {
        // The graph may come as a collection of graphs.
        val parent = ParentFlowNode(BuildContext.root(null), listOf("another graph", graph)).build()

        // The initial backstack holds one element, so there is exactly one child.
        val child = parent.children.value.values.single().nodeOrNull as ChildNode
        assertEquals("start", child.inputs<Inputs>().name)
    }

    @Test
    fun `the screens shown go on the trail, and the node hears once of its destruction`() {
        val parent = ParentFlowNode(BuildContext.root(null), graph).build()
        parent.updateLifecycleState(Lifecycle.State.RESUMED)
        parent.backstack.push(Details)
        // The trail's last entry is the screen just pushed.
        assertEquals("Details", TeamChatScreenTrail.snapshot().last())

        parent.updateLifecycleState(Lifecycle.State.DESTROYED)
        // Destroying the node calls onDestroy exactly once.
        assertEquals(1, parent.destroyed)
    }

    @Test
    fun `without a graph above, creating a node fails`() {
        // A root node with no graph owner above it.
        val orphan = Node(BuildContext.root(null))
        assertThrows(IllegalStateException::class.java) { orphan.createNode<ChildNode>(BuildContext.root(null)) }
    }
}
