package io.element.android.libraries.architecture

import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin

/** Values handed to a node among its plugins. */
interface NodeInputs : Plugin

/** The inputs of type [I] handed to this node; a node created without them fails here. */
inline fun <reified I : NodeInputs> Node.inputs(): I {
    return plugins.filterIsInstance<I>().firstOrNull()
        ?: error("Make sure to actually pass NodeInputs plugin to your node")
}

/** The callback of type [C] handed to this node among its plugins. */
inline fun <reified C : Plugin> Node.callback(): C {
    return plugins.filterIsInstance<C>().firstOrNull()
        ?: error("Make sure to actually pass a ${C::class.simpleName} plugin to your node")
}
