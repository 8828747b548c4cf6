package io.element.android.libraries.architecture

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import kotlin.reflect.KClass

/**
 * Stands where the app's main node holds the graph: it shows the node that [child] creates, whose
 * screens are created from [factories].
 */
class GraphHost<N : Node>(
    factories: Map<KClass<out Node>, (BuildContext, List<Plugin>) -> Node>,
    private val child: (BuildContext) -> N,
) : BaseFlowNode<Unit>(BackStack(Unit, null), BuildContext.root(null), emptyList()), DependencyInjectionGraphOwner {
    lateinit var node: N

    override val graph: Any = nodeFactoriesOf(factories)

    override fun resolve(navTarget: Unit, buildContext: BuildContext): Node = child(buildContext).also { node = it }

    @Composable
    override fun View(modifier: Modifier) = BackstackView(modifier)
}

/** A graph that creates each node class with the function given for it. */
fun nodeFactoriesOf(factories: Map<KClass<out Node>, (BuildContext, List<Plugin>) -> Node>) = object : NodeFactoriesBindings {
    override fun nodeFactories(): Map<KClass<out Node>, AssistedNodeFactory<*>> = factories.mapValues { (_, create) ->
        object : AssistedNodeFactory<Node> {
            override fun create(buildContext: BuildContext, plugins: List<Plugin>) = create(buildContext, plugins)
        }
    }
}
