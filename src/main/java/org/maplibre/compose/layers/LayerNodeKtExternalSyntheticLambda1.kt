/*
 * Implements one two-argument function whose action depends on the integer classId fixed at
 * construction. Most branches take a LayerNode and one value, cast the node's layer to CircleLayer
 * or SymbolLayer, and write the value into that layer's root, layout or paint properties. Other
 * branches store a click handler on the node, compare or increment values, fold coroutine context
 * elements into a count or a state record, look up a serializer, or run a composable effect.
 * Setter branches return Unit, and every branch starts by casting its arguments.
 */
package org.maplibre.compose.layers

import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.concurrent.futures.ListenableFutureKt
import coil3.intercept.EngineInterceptorKt
import com.google.android.gms.internal.mlkit_common.zzpu
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.internal.ThreadLocalElement
import kotlinx.coroutines.internal.ThreadState
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonElementKt
import kotlinx.serialization.modules.SerializersModuleKt
import okhttp3.`Handshake$Companion$$ExternalSyntheticLambda0`
import org.jetbrains.compose.resources.AndroidContextProviderKt
import org.maplibre.compose.expressions.ast.CompiledExpression
import org.maplibre.compose.style.LayerNode
import kotlin.reflect.KClass

/**
 * classId alone chooses the branch in invoke, so two instances with the same classId behave the
 * same whatever else they were built with.
 */
public class LayerNodeKtExternalSyntheticLambda1(val classId: Int, marker: Byte) : Function2<Any?, Any?, Any?> {

    // The single-argument form always selects branch 8, whatever the argument.
    constructor(id: Int) : this(8, 0)

    /**
     * An argument of the wrong type makes its cast throw ClassCastException before anything is
     * written.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (this.classId) {
            0 -> {
                val node = p1 as LayerNode
                val onClick = p2 as Function1<Any?, Any?>?
                node.onClick = onClick
                Unit
            }
            // Compares with equals and returns the Boolean, so 1 and 1L give false because boxed
            // Int and Long are never equal.
            1 -> p1 == p2
            // p1 must be an Int; for example 4 yields 5.
            2 -> (p1 as Int) + 1
            // Fold step that counts ThreadLocalElement entries. Starting from 0, the first such
            // element is returned itself rather than a count. On the next one the accumulator is
            // that element, not an Int, so oldSize is 1 and the result is 2, then 3, and so on.
            // Elements of other kinds leave the accumulator unchanged.
            3 -> {
                val acc = p1
                val element = p2 as CoroutineContext.Element?
                if (element is ThreadLocalElement<*>) {
                    val oldSize = if (acc is Int) acc else 1
                    if (oldSize == 0) element else oldSize + 1
                } else acc
            }
            // Keeps the first ThreadLocalElement seen: a non-null p1 wins, otherwise p2 is taken
            // only if it is a ThreadLocalElement, else null.
            4 -> {
                p1 as ThreadLocalElement<*>?
                p2 as CoroutineContext.Element?
                when {
                    p1 != null -> p1
                    p2 is ThreadLocalElement<*> -> p2
                    else -> null
                }
            }
            // For each ThreadLocalElement, installs its value for state.context and records the
            // value it returned together with the element at slot i. This fills both collections
            // in step, in the order the elements are folded.
            5 -> {
                val state = p1 as ThreadState
                val element = p2 as CoroutineContext.Element?
                if (element is ThreadLocalElement<*>) {
                    val context = state.context
                    val oldState = element.updateThreadContext(context)
                    // state.values and state.elements must each have a slot at index i; i only
                    // grows, by one per ThreadLocalElement.
                    state.values[state.i] = oldState
                    state.elements[state.i] = element
                    state.i++
                }
                state
            }
            // Builds one serializer per type argument from the empty module and asks for the
            // parametrized serializer of kClass. The result may be null; typeArguments is also
            // captured in the lambda handed along.
            6 -> {
                val kClass = p1 as KClass<*>
                val typeArguments = p2 as List<*>
                val serializers =
                    zzpu.serializersForParameters(SerializersModuleKt.EmptySerializersModule, typeArguments, true)
                zzpu.parametrizedSerializerOrNull(
                    kClass,
                    serializers,
                    `Handshake$Companion$$ExternalSyntheticLambda0`(4, typeArguments),
                )
            }
            7 -> {
                val kClass = p1 as KClass<*>
                val typeArguments = p2 as List<*>
                val serializers =
                    zzpu.serializersForParameters(SerializersModuleKt.EmptySerializersModule, typeArguments, true)
                val argsSerializer: KSerializer<*>? =
                    zzpu.parametrizedSerializerOrNull(
                        kClass,
                        serializers,
                        `Handshake$Companion$$ExternalSyntheticLambda0`(5, typeArguments),
                    )
                // A found serializer is passed through ListenableFutureKt.getNullable before
                // return; a missing one yields null.
                if (argsSerializer != null) ListenableFutureKt.getNullable(argsSerializer) else null
            }
            // Only p1 is used; p2 is ignored.
            8 -> {
                val `$composer` = p1 as GapComposer
                AndroidContextProviderKt.PreviewContextConfigurationEffect(
                    EffectsKt.updateChangedFlags(1),
                    `$composer`,
                )
                Unit
            }
            9 -> {
                val layer = p1 as LayerNode
                val sourceLayer = p2 as String
                val privateLayer = layer.layer as CircleLayer
                // The source-layer name is stored as a JSON string primitive on the layer root,
                // not in layout or paint.
                privateLayer.setRootProperty("source-layer", JsonElementKt.JsonPrimitive(sourceLayer))
                Unit
            }
            10 -> {
                val layerNode = p1 as LayerNode
                val filter = p2 as CompiledExpression
                val circleLayer = layerNode.layer as CircleLayer
                // The filter is converted once, so the root map and the binding receive the same
                // element.
                val element: JsonElement = EngineInterceptorKt.normalizeJsonLike(filter, false)
                circleLayer.root.put("filter", element)
                // The root is updated before the binding is told, keyed by the layer id; skipping
                // either step leaves the two holding different filters.
                circleLayer.binding.setLayerFilter(circleLayer.id, element)
                Unit
            }
            11 -> {
                val node = p1 as LayerNode
                val visible = p2 as Boolean
                val layer = node.layer as CircleLayer
                // The Boolean maps onto the two visibility strings: true gives "visible", false
                // gives "none".
                layer.setLayoutProperty("visibility", JsonElementKt.JsonPrimitive(if (visible) "visible" else "none"))
                Unit
            }
            12 -> {
                val node = p1 as LayerNode
                val sortKey = p2 as CompiledExpression
                val layer = node.layer as CircleLayer
                // Expression-valued properties are handed over unconverted; this layout branch and
                // the paint branches that follow differ only in property name and group.
                layer.setLayoutProperty("circle-sort-key", sortKey)
                Unit
            }
            13 -> {
                val node = p1 as LayerNode
                val radius = p2 as CompiledExpression
                val layer = node.layer as CircleLayer
                layer.setPaintProperty("circle-radius", radius)
                Unit
            }
            14 -> {
                val node = p1 as LayerNode
                val color = p2 as CompiledExpression
                val layer = node.layer as CircleLayer
                layer.setPaintProperty("circle-color", color)
                Unit
            }
            15 -> {
                val layer = p1 as LayerNode
                val blur = p2 as CompiledExpression
                val circleLayer = layer.layer as CircleLayer
                circleLayer.setPaintProperty("circle-blur", blur)
                Unit
            }
            16 -> {
                val layer = p1 as LayerNode
                val opacity = p2 as CompiledExpression
                val privateLayer = layer.layer as CircleLayer
                privateLayer.setPaintProperty("circle-opacity", opacity)
                Unit
            }
            17 -> {
                val node = p1 as LayerNode
                val translate = p2 as CompiledExpression
                val circleLayer = node.layer as CircleLayer
                circleLayer.setPaintProperty("circle-translate", translate)
                Unit
            }
            18 -> {
                val node = p1 as LayerNode
                val translateAnchor = p2 as CompiledExpression
                val privateLayer = node.layer as CircleLayer
                privateLayer.setPaintProperty("circle-translate-anchor", translateAnchor)
                Unit
            }
            19 -> {
                val layer = p1 as LayerNode
                val pitchScale = p2 as CompiledExpression
                ((layer.layer as CircleLayer).setPaintProperty("circle-pitch-scale", pitchScale))
                Unit
            }
            20 -> {
                val node = p1 as LayerNode
                val pitchAlignment = p2 as CompiledExpression
                val layer = node.layer as CircleLayer
                layer.setPaintProperty("circle-pitch-alignment", pitchAlignment)
                Unit
            }
            21 -> {
                val layerNode = p1 as LayerNode
                val width = p2 as CompiledExpression
                val circleLayer = layerNode.layer as CircleLayer
                circleLayer.setPaintProperty("circle-stroke-width", width)
                Unit
            }
            22 -> {
                val layerNode = p1 as LayerNode
                val strokeColor = p2 as CompiledExpression
                val circleLayer = layerNode.layer as CircleLayer
                circleLayer.setPaintProperty("circle-stroke-color", strokeColor)
                Unit
            }
            23 -> {
                val node = p1 as LayerNode
                val opacity = p2 as CompiledExpression
                val layer = node.layer as CircleLayer
                layer.setPaintProperty("circle-stroke-opacity", opacity)
                Unit
            }
            24 -> {
                val layer = p1 as LayerNode
                val minzoom = p2 as Float
                val layer2 = layer.layer as CircleLayer
                // The Float becomes a JSON number primitive, so 12.5f is stored as 12.5.
                layer2.setRootProperty("minzoom", JsonElementKt.JsonPrimitive(minzoom))
                Unit
            }
            25 -> {
                val node = p1 as LayerNode
                val maxzoom = p2 as Float
                val layer = node.layer as CircleLayer
                // Same as minzoom above, but for the upper zoom bound.
                layer.setRootProperty("maxzoom", JsonElementKt.JsonPrimitive(maxzoom))
                Unit
            }
            26 -> {
                val node = p1 as LayerNode
                val onLongClick = p2 as Function1<Any?, Any?>?
                node.onLongClick = onLongClick
                Unit
            }
            27 -> {
                val sourceLayer = p1 as LayerNode
                val it = p2 as String
                (sourceLayer.layer as SymbolLayer).setRootProperty("source-layer", JsonElementKt.JsonPrimitive(it))
                Unit
            }
            28 -> {
                val layer = p1 as LayerNode
                val rotation = p2 as CompiledExpression
                val privateLayer = layer.layer as SymbolLayer
                privateLayer.setLayoutProperty("icon-rotate", rotation)
                Unit
            }
            else -> {
                // Any classId not matched above, including negatives and values over 28, ends up
                // here and sets minzoom on a SymbolLayer.
                val node = p1 as LayerNode
                val zoom = p2 as Float
                val layer = node.layer as SymbolLayer
                layer.setRootProperty("minzoom", JsonElementKt.JsonPrimitive(zoom))
                Unit
            }
        }
    }
}
