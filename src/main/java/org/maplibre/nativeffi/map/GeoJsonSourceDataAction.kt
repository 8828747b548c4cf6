/*
 * Wraps a map and a source identifier into a callable that passes a native GeoJSON data value,
 * given as a Long, to that source through the C map functions and checks the returned status.
 */
package org.maplibre.nativeffi.map

import org.maplibre.nativeffi.internal.javacpp.MaplibreNativeC
import org.maplibre.nativeffi.internal.status.Status

private class GeoJsonSourceDataAction(
    private val sourceId: String,
    private val map: MapHandle,
    private val kind: Int,
) : (Long) -> Unit {
    override fun invoke(data: Long) {
        StringViewScope(sourceId).use { sourceIdScope ->
            when (kind) {
                // Kind 0 replaces the source data through the set call; every other kind value
                // goes to the add call instead.
                0 ->
                    Status.check(
                        MaplibreNativeC.mln_map_set_geojson_source_data(
                            map.requireLiveHandle(),
                            sourceIdScope.view,
                            data,
                        ),
                    )

                else ->
                    Status.check(
                        MaplibreNativeC.mln_map_add_geojson_source_data(
                            map.requireLiveHandle(),
                            sourceIdScope.view,
                            data,
                        ),
                    )
            }
        }
    }
}
