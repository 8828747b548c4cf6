/*
 * Builds a list from a map handle's style, and classId picks which list. With classId 0 it keeps
 * the source ids that still exist and whose type's native value is not 7, then rebuilds each one
 * through printer.reconstructSource. Any other classId turns every layer id into an UnknownLayer.
 * Each layer gets its JSON from the native layer query, or, when there is none, an object holding
 * only its type. The layer is then attached to the SessionStyleBinding held as printer.root.
 */
package org.maplibre.compose.style

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.bytedeco.javacpp.BoolPointer
import org.bytedeco.javacpp.LongPointer
import org.jsoup.nodes.Printer
import org.maplibre.compose.layers.Layer
import org.maplibre.compose.layers.UnknownLayer
import org.maplibre.compose.map.MlnFfiMapSession.SessionStyleBinding
import org.maplibre.nativeffi.NativeAccess
import org.maplibre.nativeffi.internal.javacpp.MaplibreNativeC
import org.maplibre.nativeffi.internal.javacpp.ownedBuffer
import org.maplibre.nativeffi.internal.status.Status
import org.maplibre.nativeffi.map.MapHandle
import org.maplibre.nativeffi.map.StringViewScope
import org.maplibre.nativeffi.map.stringView

/**
 * printer supplies source reconstruction and, through its root, the binding every returned layer
 * is attached to.
 */
class MlnFfiStyleLambda1(
    val printer: Printer,
    val classId: Int,
) : (MapHandle) -> List<Any?> {
         override fun invoke(handle: MapHandle): List<Any?> {
            if (classId == 0) {
                // Existence is checked again for each id before the type lookup; a null type
                // passes the filter because null is not equal to 7.
                return handle.styleSourceIds()
                    .filter { id ->
                        // Sources whose native type value is 7 are not reconstructed
                        handle.styleSourceExists(id) && handle.styleSourceType(id)?.nativeValue != 7
                    }.map { id -> printer.reconstructSource(handle, id) }
            } else {
                return handle.styleLayerIds().map { id ->
                    NativeAccess.ensureLoaded()
                    // jsonBytes is the result of the innermost block: the ownedBuffer built from
                    // the out pointer when the native call sets found, otherwise null.
                    val jsonBytes = StringViewScope(id).use { scope ->
                        LongPointer(1L).use { jsonPointer ->
                            BoolPointer(1L).use { found ->
                                jsonPointer.put(0L, 0L)
                                // Status.check receives the native status before found or the
                                // pointer is read.
                                Status.check(
                                    MaplibreNativeC.mln_map_get_style_layer_json(
                                        handle.requireLiveHandle(),
                                        scope.view,
                                        jsonPointer,
                                        found
                                    )
                                )
                                if (found.get()) ownedBuffer(jsonPointer.get()) else null
                            }
                        }
                    }
                    // A null buffer, or JSON whose root is not an object, gives null from the safe
                    // cast and takes the fallback; malformed JSON throws from parseToJsonElement
                    // instead.
                    val layerJson = jsonBytes?.let { Json.parseToJsonElement(it.decodeToString()) } as? JsonObject
                        ?: buildJsonObject {
                            // Without layer JSON, fall back to an object holding only the layer type
                            NativeAccess.ensureLoaded()
                            // One-element array used as the out flag of the type query.
                            val found = booleanArrayOf(false)
                            val type = MaplibreNativeC.mln_buffer_view().use { typeView ->
                                StringViewScope(id).use { scope ->
                                    Status.check(
                                        MaplibreNativeC.mln_map_get_style_layer_type(
                                            handle.requireLiveHandle(),
                                            scope.view,
                                            typeView,
                                            found
                                        )
                                    )
                                }
                                if (found[0]) stringView(typeView) else null
                            }
                            // When the type is not found either, the layer gets an empty JSON
                            // object.
                            if (type != null) {
                                put("type", type)
                            }
                        }
                    val layer: Layer = UnknownLayer(id, layerJson)
                    // Throws ClassCastException if printer.root is not a SessionStyleBinding.
                    val requestedBinding = printer.root as SessionStyleBinding
                    // Rebinding is refused only when the current binding is a different object
                    // that reports itself loaded; the same binding or an unloaded one is replaced.
                    if (layer.binding !== requestedBinding && layer.binding.isLoaded()) {
                        error("Layer '$id' already belongs to another loaded style")
                    }
                    layer.binding = requestedBinding
                    layer
                }

            }
    }
}
