/*
 * Wraps one native map id created on a RuntimeHandle and forwards camera, viewport,
 * coordinate-conversion and style calls to the MapLibre Native C functions. The camera, query and
 * style methods first call NativeAccess.ensureLoaded, turn Kotlin arguments into scope objects
 * that use closes, fetch the id through requireLiveHandle and pass every native status to
 * Status.check. The companion create records each new handle in the runtime's liveMaps table as a
 * weak reference under its id, and close removes that entry and closes the runtime retention taken
 * at construction. loadedStyleJson works in two passes, asking first for a byte count and then
 * copying into a buffer of that size.
 */
package org.maplibre.nativeffi.map

import java.lang.ref.WeakReference

import org.bytedeco.javacpp.BytePointer
import org.bytedeco.javacpp.LongPointer
import org.bytedeco.javacpp.SizeTPointer
import org.maplibre.nativeffi.NativeAccess
import org.maplibre.nativeffi.camera.AnimationOptions
import org.maplibre.nativeffi.camera.CameraOptions
import org.maplibre.nativeffi.geo.LatLng
import org.maplibre.nativeffi.geo.LatLngBounds
import org.maplibre.nativeffi.geo.ScreenPoint
import org.maplibre.nativeffi.internal.javacpp.ByteArrayViewScope
import org.maplibre.nativeffi.internal.javacpp.MaplibreNativeC
import org.maplibre.nativeffi.internal.lifecycle.HandleLeakCleaner
import org.maplibre.nativeffi.internal.lifecycle.HandleStateCore
import org.maplibre.nativeffi.internal.status.Status
import org.maplibre.nativeffi.runtime.RuntimeHandle
import org.maplibre.nativeffi.style.RasterDemEncoding
import org.maplibre.nativeffi.style.SourceInfo
import org.maplibre.nativeffi.style.SourceType
import org.maplibre.nativeffi.style.TileJson
import org.maplibre.nativeffi.style.VectorTileEncoding

/** A MapLibre map handle backed by the Native C map ABI. */
public class MapHandle
    /**
     * Private, so instances come only from create, which rejects a zero id and records the handle
     * in runtime.liveMaps.
     */
    private constructor(
        private val runtime: RuntimeHandle,
        private val handleId: Long,
    ) : AutoCloseable {
        // Taken once per map at construction; the matching runtimeRetention.close() runs only in
        // close's releaseOwnership step.
        private val runtimeRetention = runtime.core.retainChild("MapHandle")
        // Holds this handle's open or closed state; requireLiveHandle checks it and close goes
        // through its closeOnce, and its state object is what gets registered with
        // HandleLeakCleaner.
        private val core = HandleStateCore("MapHandle", handleId)

        init {
            HandleLeakCleaner.register(this, core.state)
        }

        // The methods here fetch the id through this method before native calls, so
        // core.requireLive runs first each time; close is the exception and uses handleId
        // directly. It is internal so GeoJsonSourceDataAction can reach it.
        internal fun requireLiveHandle(): Long {
            core.requireLive()
            return handleId
        }

        /** Synchronously moves to a camera without animation. */
        public fun jumpTo(camera: CameraOptions) {
            NativeAccess.ensureLoaded()
            CameraOptionsScope(camera).use { cameraScope ->
                Status.check(MaplibreNativeC.mln_map_jump_to(requireLiveHandle(), cameraScope.options))
            }
        }

        /** Returns the current camera state. */
        public fun getCamera(): CameraOptions {
            NativeAccess.ensureLoaded()
            // Native default options act as the out-parameter for mln_map_get_camera; use closes
            // them only after cameraOptions() has built the returned value.
            val camera = MaplibreNativeC.mln_camera_options_default()
            return camera.use {
                Status.check(MaplibreNativeC.mln_map_get_camera(requireLiveHandle(), camera))
                camera.cameraOptions()
            }
        }

        /** Returns the map viewport dimensions and scale factor. */
        public fun getSize(): MapSize {
            NativeAccess.ensureLoaded()
            // Single-element arrays act as out-parameters, each starting at zero; index 0 of each
            // holds what the native call writes.
            val width = intArrayOf(0)
            val height = intArrayOf(0)
            val scale = doubleArrayOf(0.0)
            Status.check(MaplibreNativeC.mln_map_get_size(requireLiveHandle(), width, height, scale))
            return MapSize(width = width[0], height = height[0], scaleFactor = scale[0])
        }

        /** Applies an animated camera transition. */
        public fun easeTo(camera: CameraOptions, animation: AnimationOptions) {
            NativeAccess.ensureLoaded()
            CameraOptionsScope(camera).use { cameraScope ->
                AnimationOptionsScope(animation).use { animationScope ->
                    Status.check(
                        MaplibreNativeC.mln_map_ease_to(
                            requireLiveHandle(),
                            cameraScope.options,
                            animationScope.options,
                        ),
                    )
                }
            }
        }

        /** Moves the camera center by a map pixel delta using an animation transition. */
        public fun moveByAnimated(
            deltaX: Double,
            deltaY: Double,
            animation: AnimationOptions,
        ) {
            NativeAccess.ensureLoaded()
            AnimationOptionsScope(animation).use { animationScope ->
                Status.check(
                    MaplibreNativeC.mln_map_move_by_animated(
                        requireLiveHandle(),
                        deltaX,
                        deltaY,
                        animationScope.options,
                    ),
                )
            }
        }

        /** Scales the map around an anchor point using an animation transition. */
        public fun scaleByAnimated(
            scale: Double,
            anchor: ScreenPoint,
            animation: AnimationOptions,
        ) {
            NativeAccess.ensureLoaded()
            // The anchor is turned into a native point scope, and the scale factor passes through
            // unchanged; both scopes stay open until the native call returns.
            ScreenPointScope(anchor).use { anchorScope ->
                AnimationOptionsScope(animation).use { animationScope ->
                    Status.check(
                        MaplibreNativeC.mln_map_scale_by_animated(
                            requireLiveHandle(),
                            scale,
                            anchorScope.point,
                            animationScope.options,
                        ),
                    )
                }
            }
        }

        /** Converts map viewport pixels into geographic coordinates. */
        public fun latLngsForPixels(points: List<ScreenPoint>): List<LatLng> {
            NativeAccess.ensureLoaded()
            // toList makes a copy, so the count used below cannot change if the caller's list
            // changes.
            val pixels = points.toList()
            // An empty input still reaches native code with null arrays and a count of 0, so a
            // closed handle or a native error surfaces through the live check or Status.check
            // before the empty list is returned.
            if (pixels.isEmpty()) {
                Status.check(
                    MaplibreNativeC.mln_map_lat_lngs_for_pixels(
                        requireLiveHandle(),
                        null,
                        0L,
                        null,
                    ),
                )
                return emptyList()
            }
            // The output array is sized from the input scope's count, so coordinate i in the
            // result matches pixel i in the input.
            ScreenPointArrayScope(pixels).use { pointScope ->
                LatLngArrayScope(pointScope.count).use { coordinateScope ->
                    Status.check(
                        MaplibreNativeC.mln_map_lat_lngs_for_pixels(
                            requireLiveHandle(),
                            pointScope.points,
                            pointScope.count,
                            coordinateScope.coordinates,
                        ),
                    )
                    // Each element is read by moving the pointer's position to its index; the
                    // position is reset to 0 afterwards. For 3 pixels, positions 0, 1 and 2 are
                    // read, then 0 is restored. toIntExact throws if the count exceeds the Int
                    // range.
                    return List(Math.toIntExact(pointScope.count)) { index ->
                        coordinateScope.coordinates.position(index.toLong())
                            .let { LatLng(it.latitude(), it.longitude()) }
                    }.also { coordinateScope.coordinates.position(0) }
                }
            }
        }

        /** Returns the JSON of the loaded style. */
        public fun loadedStyleJson(): ByteArray {
            NativeAccess.ensureLoaded()
            // The id is checked once here and reused for both copy calls below.
            val handle = requireLiveHandle()
            // First pass: a null buffer with capacity 0 asks only for the needed byte count, which
            // lands in sizePointer.
            SizeTPointer(1).use { sizePointer ->
                Status.check(
                    MaplibreNativeC.mln_map_copy_loaded_style_json(handle, null as BytePointer?, 0L, sizePointer),
                )
                // toIntExact throws ArithmeticException for a size above Int.MAX_VALUE instead of
                // truncating it.
                val size = Math.toIntExact(sizePointer.get())
                // A zero size returns an empty array without a second native call.
                if (size == 0) {
                    return ByteArray(0)
                }
                // Second pass copies into a buffer of exactly the reported size.
                BytePointer(size.toLong()).use { buffer ->
                    SizeTPointer(1).use { written ->
                        Status.check(
                            MaplibreNativeC.mln_map_copy_loaded_style_json(
                                handle,
                                buffer,
                                size.toLong(),
                                written,
                            ),
                        )
                        // The array length comes from the written count rather than the requested
                        // size, so if 10 of 12 bytes are written, only those 10 are copied out of
                        // the buffer.
                        return ByteArray(Math.toIntExact(written.get()))
                            .also(buffer::get)
                    }
                }
            }
        }

        /** Returns identifiers for style sources currently in the loaded style. */
        public fun styleSourceIds(): ArrayList<String> {
            NativeAccess.ensureLoaded()
            // The one-slot out-parameter is zeroed first, so a call that writes nothing leaves the
            // zero that the require below rejects.
            LongPointer(1).use { pointer ->
                pointer.put(0L)
                Status.check(MaplibreNativeC.mln_map_list_style_source_ids(requireLiveHandle(), pointer))
                val idList = pointer.get()
                require(idList != 0L) { "mln_map_list_style_source_ids returned the null handle" }
                return idList.styleIdList()
            }
        }

        /** Returns an inspection snapshot for a style source, or `null` if the source is absent. */
        public fun styleSourceInfo(sourceId: String): SourceInfo? {
            NativeAccess.ensureLoaded()
            return StringViewScope(sourceId).use { idScope ->
                MaplibreNativeC.mln_style_source_info().use { info ->
                    info.size(info.sizeof())
                    val found = booleanArrayOf(false)
                    Status.check(
                        MaplibreNativeC.mln_map_get_style_source_info(
                            requireLiveHandle(),
                            idScope.view,
                            info,
                            found,
                        ),
                    )
                    // An absent source returns null before any other field of the snapshot is
                    // read.
                    if (!found[0]) {
                        return null
                    }
                    // Attribution, URL and tile URLs each come from a separate native copy call
                    // that reuses the same source id view, which stays open until the whole
                    // SourceInfo is built.
                    val attribution =
                        if (info.has_attribution()) {
                            copyStyleSourceAttribution(requireLiveHandle(), idScope, info)
                        } else {
                            null
                        }
                    // Bit flags marking which optional fields the native snapshot carries.
                    val fields = info.fields()
                    // Bit 1 gates the URL; its byte length comes from info.url_size().
                    val url =
                        if (fields and 1 != 0) {
                            copyStyleSourceUrl(requireLiveHandle(), idScope, info.url_size())
                        } else {
                            null
                        }
                    // Bit 2 gates the whole TileJson, and its bounds are added only when bit 4 is
                    // also set. For fields = 6 the TileJson is built with bounds; for fields = 4
                    // bit 2 is clear, so neither the TileJson nor its bounds is produced.
                    val tileJson =
                        if (fields and 2 != 0) {
                            TileJson(
                                urls = copyStyleSourceTileUrls(requireLiveHandle(), idScope),
                                minZoom = info.min_zoom(),
                                maxZoom = info.max_zoom(),
                                scheme = info.scheme(),
                                bounds =
                                    if (fields and 4 != 0) {
                                        info.bounds().let { bounds ->
                                            val southwest = bounds.southwest()
                                            val northeast = bounds.northeast()
                                            LatLngBounds(
                                                LatLng(southwest.latitude(), southwest.longitude()),
                                                LatLng(northeast.latitude(), northeast.longitude()),
                                            )
                                        }
                                    } else {
                                        null
                                    },
                            )
                        } else {
                            null
                        }
                    // type and volatile are filled in every case; every other field depends on
                    // has_attribution or on a bit in fields.
                    SourceInfo(
                        type = info.type(),
                        volatile = info.is_volatile(),
                        attribution = attribution,
                        url = url,
                        tileJson = tileJson,
                        tileSize =
                            if (fields and 8 != 0) {
                                // Bit 8 gates the tile size. The raw value is read as unsigned
                                // before widening, so anything above Int.MAX_VALUE once read that
                                // way makes toIntExact throw instead of yielding a negative size.
                                Math.toIntExact(info.tile_size().toUInt().toLong())
                            } else {
                                null
                            },
                        vectorEncoding =
                            if (fields and 0x10 != 0) {
                                // Bit 0x10 gates the vector encoding and bit 0x20 the raster-dem
                                // encoding; when neither bit is set, both stay null.
                                VectorTileEncoding(info.vector_encoding())
                            } else {
                                null
                            },
                        rasterDemEncoding =
                            if (fields and 0x20 != 0) {
                                RasterDemEncoding(info.raster_encoding())
                            } else {
                                null
                            },
                    )
                }
            }
        }

        /** Returns the type of a style source, or `null` if no source has the specified identifier. */
        public fun styleSourceType(sourceId: String): SourceType? {
            NativeAccess.ensureLoaded()
            val type = intArrayOf(0)
            val found = booleanArrayOf(false)
            StringViewScope(sourceId).use { sourceIdScope ->
                Status.check(
                    MaplibreNativeC.mln_map_get_style_source_type(
                        requireLiveHandle(),
                        sourceIdScope.view,
                        type,
                        found,
                    ),
                )
                // type[0] is wrapped only when found is true; otherwise null is returned even
                // though type still holds 0.
                return found[0].takeIf { it }?.let { SourceType(type[0]) }
            }
        }

        /** Whether a style source exists. */
        public fun styleSourceExists(sourceId: String): Boolean {
            NativeAccess.ensureLoaded()
            val found = booleanArrayOf(false)
            StringViewScope(sourceId).use { sourceIdScope ->
                Status.check(
                    MaplibreNativeC.mln_map_style_source_exists(
                        requireLiveHandle(),
                        sourceIdScope.view,
                        found,
                    ),
                )
            }
            // found is read after the scope has closed, which works because it is a plain JVM
            // array rather than native memory.
            return found[0]
        }

        /** Returns identifiers for style layers currently in the loaded style. */
        public fun styleLayerIds(): ArrayList<String> {
            NativeAccess.ensureLoaded()
            // Uses the same zeroed out-parameter and null-id check as styleSourceIds.
            LongPointer(1).use { pointer ->
                pointer.put(0L)
                Status.check(MaplibreNativeC.mln_map_list_style_layer_ids(requireLiveHandle(), pointer))
                val idList = pointer.get()
                require(idList != 0L) { "mln_map_list_style_layer_ids returned the null handle" }
                return idList.styleIdList()
            }
        }

        /** Sets one style layer property from UTF-8 JSON. */
        public fun setLayerProperty(
            valueJson: ByteArray?,
            layerId: String,
            propertyName: String,
        ) {
            NativeAccess.ensureLoaded()
            // The three scopes are nested, so each one stays open across the native call and they
            // close innermost first; valueJson may be null and is handed to its scope as is.
            StringViewScope(layerId).use { layerIdScope ->
                StringViewScope(propertyName).use { propertyNameScope ->
                    ByteArrayViewScope(valueJson).use { valueJsonScope ->
                        Status.check(
                            MaplibreNativeC.mln_map_set_layer_property(
                                requireLiveHandle(),
                                layerIdScope.view,
                                propertyNameScope.view,
                                valueJsonScope.view,
                            ),
                        )
                    }
                }
            }
        }

        /** Adds a layer to the style from a UTF-8 JSON style-layer definition. */
        public fun addStyleLayerJson(
            layerJson: String,
            beforeLayerId: ByteArray?,
        ) {
            NativeAccess.ensureLoaded()
            // beforeLayerId arrives as nullable bytes while layerJson is a String; both become
            // views that stay open until the native add call returns.
            ByteArrayViewScope(beforeLayerId).use { beforeScope ->
                StringViewScope(layerJson).use { layerScope ->
                    Status.check(
                        MaplibreNativeC.mln_map_add_style_layer_json(
                            requireLiveHandle(),
                            layerScope.view,
                            beforeScope.view,
                        ),
                    )
                }
            }
        }

        /** Destroys the map and makes the runtime eligible for runtime-level cleanup. */
        public override fun close() {
            // Both steps are handed to core.closeOnce. Because handleId is used directly rather
            // than through requireLiveHandle, close does not pass through the live check;
            // releaseOwnership removes the liveMaps entry under the same id that create added.
            core.closeOnce(
                closeNative = { MaplibreNativeC.mln_map_destroy(handleId) },
                releaseOwnership = {
                    runtime.liveMaps.remove(handleId)
                    runtimeRetention.close()
                },
            )
        }

        public companion object {
            /** Creates a map on the given runtime. */
            public fun create(
                runtime: RuntimeHandle,
                options: MapOptions,
            ): MapHandle {
                NativeAccess.ensureLoaded()
                MapOptionsScope(options).use { optionsScope ->
                    LongPointer(1).use { pointer ->
                        pointer.put(0L)
                        // The out-pointer starts at 0, so a status that passes Status.check but
                        // leaves the pointer at 0 ends in IllegalArgumentException instead of a
                        // handle.
                        Status.check(
                            MaplibreNativeC.mln_map_create(
                                runtime.requireLiveHandle(),
                                optionsScope.options,
                                pointer,
                            ),
                        )
                        // A non-zero id is wrapped and then recorded in runtime.liveMaps as a
                        // WeakReference keyed by that id, which is the key close later removes.
                        return pointer.get()
                            .takeIf { it != 0L }
                            ?.let { MapHandle(runtime, it) }
                            ?.also { runtime.liveMaps[it.handleId] = WeakReference(it) }
                            ?: throw IllegalArgumentException("mln_map_create returned a null map")
                    }
                }
            }
        }
    }
