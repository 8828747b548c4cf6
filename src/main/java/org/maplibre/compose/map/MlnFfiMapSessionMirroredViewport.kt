/*
 * An immutable snapshot of a map viewport: camera position, size in Dp, visible region, bounding
 * box and an optional projection handle. Data-class equality compares all five.
 */
package org.maplibre.compose.map

import androidx.compose.ui.unit.DpSize

import org.maplibre.compose.camera.CameraPosition
import org.maplibre.compose.util.VisibleRegion
import org.maplibre.nativeffi.map.MapProjectionHandle
import org.maplibre.spatialk.geojson.BoundingBox

internal data class MlnFfiMapSessionMirroredViewport(
    val camera: CameraPosition,
    val size: DpSize,
    val visibleRegion: VisibleRegion,
    val boundingBox: BoundingBox,
    val projection: MapProjectionHandle?,
) {
    /**
     * Prints the label MirroredViewport instead of the class name, and shows projection=null when
     * no projection is held.
     */
    override fun toString(): String =
        "MirroredViewport(camera=$camera, size=$size, visibleRegion=$visibleRegion, " +
            "boundingBox=$boundingBox, projection=$projection)"
}
