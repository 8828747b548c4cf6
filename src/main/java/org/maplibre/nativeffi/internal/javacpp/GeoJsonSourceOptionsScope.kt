/*
 * Turns optional GeoJSON source settings into a native options struct that starts from the native
 * defaults. Each non-null setting is written into the struct and sets its own bit in a mask. A
 * null setting, or a null value overall, keeps the default and leaves its bit clear. Cluster
 * property bytes live in a buffer view that this scope owns, so the scope must stay open while
 * options is used and be closed once afterwards.
 */
package org.maplibre.nativeffi.internal.javacpp

import org.maplibre.nativeffi.internal.javacpp.MaplibreNativeC.mln_geojson_source_options
import org.maplibre.nativeffi.internal.javacpp.MaplibreNativeC.mln_geojson_source_options_default
import org.maplibre.nativeffi.style.GeoJsonSourceOptions

internal class GeoJsonSourceOptionsScope(value: GeoJsonSourceOptions?) : AutoCloseable {
    /**
     * This is created before init so the options can point at its view. It is null when no cluster
     * property bytes are given.
     */
    private val clusterProperties: ByteArrayViewScope? = value?.clusterPropertyBytes?.let { ByteArrayViewScope(it) }
    val options: mln_geojson_source_options

    init {
        // For example, setting only minZoom and cluster gives 0x1 or 0x400, which is 0x401; a null
        // value gives 0.
        var fields = 0
        options =
            mln_geojson_source_options_default().apply {
                value?.minZoom?.let {
                    fields = fields or 0x1
                    min_zoom(it)
                }
                value?.maxZoom?.let {
                    fields = fields or 0x2
                    max_zoom(it)
                }
                value?.tolerance?.let {
                    fields = fields or 0x4
                    tolerance(it)
                }
                value?.clusterMaxZoom?.let {
                    fields = fields or 0x8
                    cluster_max_zoom(it)
                }
                clusterProperties?.let {
                    fields = fields or 0x10
                    cluster_properties(it.view)
                }
                value?.buffer?.let {
                    fields = fields or 0x40
                    // Buffer, radius and minimum points are narrowed with toInt before they are
                    // written to the native fields.
                    buffer(it.toInt())
                }
                value?.clusterRadius?.let {
                    fields = fields or 0x80
                    cluster_radius(it.toInt())
                }
                value?.clusterMinPoints?.let {
                    fields = fields or 0x100
                    cluster_min_points(it.toInt())
                }
                value?.lineMetrics?.let {
                    fields = fields or 0x200
                    line_metrics(it)
                }
                value?.cluster?.let {
                    fields = fields or 0x400
                    cluster(it)
                }
                value?.synchronousTiling?.let {
                    fields = fields or 0x800
                    synchronous_tiling(it)
                }
                // The mask is stored after every setting has been checked, so it lists exactly the
                // fields written above.
                fields(fields)
            }
    }

    override fun close() {
        // The options are closed before the cluster property view they reference.
        options.close()
        clusterProperties?.close()
    }
}
