/*
 * One function object whose classId chooses among nine behaviours, each using captured and the
 * argument value together. The branches write a bounding box into a JSON array, push render debug
 * flags to a map, start an ambient cache size change, compare two lengths, create an empty GeoJSON
 * source, or declare descriptor elements for GeoJSON serializers. Both captured and value are cast
 * to the types each branch expects, so a mismatch throws ClassCastException. Only classIds 2, 3
 * and 4 return a result; every other branch ends by returning Unit.
 */
package org.maplibre.compose.style

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.internal.ArrayClassDesc
import kotlinx.serialization.internal.HashSetSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.TripleSerializer
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonPrimitive
import org.maplibre.compose.map.RenderOptions
import org.maplibre.compose.sources.EmptyInlineGeoJson
import org.maplibre.compose.sources.GeoJsonOptions
import org.maplibre.compose.sources.GeoJsonSource
import org.maplibre.nativeffi.NativeAccess
import org.maplibre.nativeffi.internal.javacpp.MaplibreNativeC
import org.maplibre.nativeffi.internal.status.Status
import org.maplibre.nativeffi.map.DebugOption
import org.maplibre.nativeffi.map.MapHandle
import org.maplibre.nativeffi.runtime.OfflineOperationHandle
import org.maplibre.nativeffi.runtime.RuntimeHandle
import org.maplibre.spatialk.geojson.BoundingBox
import org.maplibre.spatialk.geojson.serialization.BaseGeometrySerializer
import org.maplibre.spatialk.geojson.serialization.FeatureSerializer
import org.maplibre.spatialk.units.Length

/**
 * classIds 0 to 7 select explicit branches; any other value falls through to the branch that
 * declares a geometries element.
 */
class MlnFfiStyleLambda6(
    val classId: Int,
    val captured: Any?
) : (Any?) -> Any? {
         override fun invoke(value: Any?): Any? {
            if (classId == 0) {
                val boundingBox = captured as BoundingBox
                val builder = value as JsonArrayBuilder
                val coordinates = boundingBox.coordinates
                // Only four numbers are written, dropping altitudes: [1, 2, 3, 4] writes 1, 2, 3,
                // 4, and [1, 2, 10, 3, 4, 20] also writes 1, 2, 3, 4.
                builder.add(JsonPrimitive(coordinates[0]))
                builder.add(JsonPrimitive(coordinates[1]))
                val coordinates02 = boundingBox.coordinates
                // Six coordinates carry altitudes: [west, south, minAlt, east, north, maxAlt]
                builder.add(JsonPrimitive(if (coordinates02.size >= 6) coordinates02[3] else coordinates02[2]))
                builder.add(JsonPrimitive(if (coordinates.size >= 6) coordinates[4] else coordinates[3]))
            } else if (classId == 1) {
                val renderOptions = captured as RenderOptions
                val mapHandle = value as MapHandle
                // Each enabled render flag adds its DebugOption; with no flags enabled the mask
                // stays 0 and is still passed to the native call.
                val options = buildSet {
                    if (renderOptions.isTileBordersEnabled) {
                        add(DebugOption.TILE_BORDERS)
                    }
                    if (renderOptions.isTileTimestampsEnabled) {
                        add(DebugOption.TIMESTAMPS)
                    }
                    if (renderOptions.isCollisionBoxesEnabled) {
                        add(DebugOption.COLLISION)
                    }
                    if (renderOptions.isTileParseStatusEnabled) {
                        add(DebugOption.PARSE_STATUS)
                    }
                }
                NativeAccess.ensureLoaded()
                val liveHandle = mapHandle.requireLiveHandle()
                var mask = 0
                // Masks are combined with bitwise or, so options with masks 1 and 4 would give 5,
                // and a repeated mask changes nothing.
                for (option in options) {
                    mask = mask or option.nativeMask
                }
                Status.check(
                    MaplibreNativeC.mln_map_set_debug_options(
                        liveHandle,
                        mask
                    )
                )
            } else if (classId == 2) {
                val size = captured as Long
                val runtimeHandle = value as RuntimeHandle
                NativeAccess.ensureLoaded()
                // The size check runs before any native call, so a negative size throws
                // IllegalArgumentException and no operation is started.
                require(size >= 0L) { "size must be non-negative" }
                // One-element out array the native call fills with the id that is wrapped in the
                // returned OfflineOperationHandle.
                val operationId = longArrayOf(0L)
                Status.check(
                    MaplibreNativeC.mln_runtime_set_maximum_ambient_cache_size_start(
                        runtimeHandle.requireLiveHandle(),
                        size,
                        operationId
                    )
                )
                return OfflineOperationHandle(runtimeHandle, operationId[0])
            } else if (classId == 3) {
                val length = captured as Length?
                val length2 = value as Length
                // True when there is no captured limit or value is strictly shorter than it,
                // compared in meters: with a 100 m limit, 100 m gives false and 99 m gives true.
                return !(length != null && length2.valueInMeters.compareTo(length.valueInMeters) >= 0)
            } else if (classId == 4) {
                val options = captured as GeoJsonOptions
                val id = value as String
                // Each call builds a new source with the given id, empty inline data and the same
                // captured options.
                return GeoJsonSource(
                    id,
                    EmptyInlineGeoJson,
                    options
                )
            } else if (classId == 5) {
                val geometry = captured as BaseGeometrySerializer
                val builder = value as ClassSerialDescriptorBuilder
                // Elements take descriptor indices in declaration order: type is 0, bbox is 1 and
                // coordinates is 2.
                builder.element("type", geometry.typeSerializer.descriptor)
                builder.element("bbox", geometry.bboxSerializer.descriptor)
                builder.element("coordinates", geometry.coordinatesSerializer.descriptor)
            } else if (classId == 6) {
                val tripleSerializer = captured as TripleSerializer<*, *, *>
                val builder = value as ClassSerialDescriptorBuilder
                // The casts throw unless b is a StringSerializer and c is a HashSetSerializer.
                builder.element("type", (tripleSerializer.bSerializer as StringSerializer).descriptor)
                // bbox takes its descriptor from the triple's first serializer and features from
                // its third; the second must be the string serializer.
                builder.element("bbox", tripleSerializer.aSerializer.descriptor)
                val descriptor = (tripleSerializer.cSerializer as HashSetSerializer<*>).descriptor
                builder.element("features", descriptor)
            } else if (classId == 7) {
                val geoJsonObjectSerializer = captured as FeatureSerializer
                val builder = value as ClassSerialDescriptorBuilder
                builder.element("type", geoJsonObjectSerializer.typeSerializer.descriptor)
                builder.element("geometry", geoJsonObjectSerializer.geometrySerializer.descriptor)
                val propertiesSerializer = geoJsonObjectSerializer.propertiesSerializer
                // properties, id and bbox are declared optional, while type and geometry stay
                // required.
                builder.element("properties", propertiesSerializer.descriptor, isOptional = true)
                val idSerializer = geoJsonObjectSerializer.idSerializer
                builder.element("id", idSerializer.descriptor, isOptional = true)
                val bboxSerializer = geoJsonObjectSerializer.bboxSerializer
                builder.element("bbox", bboxSerializer.descriptor, isOptional = true)
            } else {
                // Same layout as the classId 6 branch, with the same cast requirements, except
                // that the third element is named geometries.
                val tripleSerializer2 = captured as TripleSerializer<*, *, *>
                val builder = value as ClassSerialDescriptorBuilder
                builder.element("type", (tripleSerializer2.bSerializer as StringSerializer).descriptor)
                builder.element("bbox", tripleSerializer2.aSerializer.descriptor)
                val descriptor2 = (tripleSerializer2.cSerializer as HashSetSerializer<*>).descriptor
                builder.element("geometries", descriptor2)
            }
        return Unit
    }
}
