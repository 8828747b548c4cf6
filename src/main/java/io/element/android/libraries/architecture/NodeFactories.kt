package io.element.android.libraries.architecture

import android.content.Context
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import kotlin.reflect.KClass

/** Creates one kind of node from its build context and plugins; the graph supplies the rest. */
interface AssistedNodeFactory<N : Node> {
    fun create(buildContext: BuildContext, plugins: List<Plugin>): N
}

/** A graph that knows the factory of each node class. */
interface NodeFactoriesBindings {
    fun nodeFactories(): Map<KClass<out Node>, AssistedNodeFactory<*>>
}

/** The graph a [DependencyInjectionGraphOwner] holds may be one graph or a collection of them. */
fun graphsOf(owner: DependencyInjectionGraphOwner): List<Any?> {
    val graph = owner.graph
    return (graph as? Collection<*>)?.toList() ?: listOf(graph)
}

/** The graph of type [T] that the application holds. */
inline fun <reified T : Any> Context.bindings(): T {
    val owner = applicationContext as? DependencyInjectionGraphOwner
        ?: error("The application does not hold a graph")
    return graphsOf(owner).filterIsInstance<T>().firstOrNull()
        ?: error("No ${T::class.simpleName} in the application's graph")
}

/**
 * Creates a child node of class [N] with the factory of the closest graph above this node
 * (this node included).
 */
inline fun <reified N : Node> Node.createNode(buildContext: BuildContext, plugins: List<Plugin> = emptyList()): N {
    return createNode(N::class, buildContext, plugins) as N
}

fun Node.createNode(nodeClass: KClass<out Node>, buildContext: BuildContext, plugins: List<Plugin>): Node {
    val factory = generateSequence(this) { it.parent }
        .filterIsInstance<DependencyInjectionGraphOwner>()
        .flatMap { graphsOf(it) }
        .filterIsInstance<NodeFactoriesBindings>()
        .firstNotNullOfOrNull { it.nodeFactories()[nodeClass] }
        ?: error("No factory for ${nodeClass.simpleName} in the graphs above ${javaClass.simpleName}")
    return factory.create(buildContext, plugins)
}
