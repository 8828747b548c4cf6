/*
 * Rotates and tilts a MapHandle's camera by fixed deltas, optionally around a screen anchor. It
 * reads the current camera and builds new CameraOptions with bearing, pitch and anchor. It then
 * applies them at once with jumpTo, so the camera does not ease to the new values.
 */
package org.maplibre.compose.map

import androidx.compose.ui.unit.DpOffset

import coil3.decode.ImageSourceKt

import kotlin.time.Duration

import org.maplibre.nativeffi.camera.AnimationOptions
import org.maplibre.nativeffi.camera.CameraOptions
import org.maplibre.nativeffi.map.MapHandle

internal class MlnFfiMapSessionExternalSyntheticLambda22(
    session: MlnFfiMapSession,
    private val bearingDelta: Double,
    private val pitchDelta: Double,
    private val offset: DpOffset?,
) : ( Any?) -> Any? {
    override fun invoke(p0: Any?): Any? {
        val handle = p0 as MapHandle
        val currentCamera = handle.camera
        val options = CameraOptions()
        // A null current bearing or pitch counts as 0.0, e.g. a null bearing with bearingDelta
        // 15.0 gives 15.0.
        options.bearing = (currentCamera.bearing ?: 0.0) + bearingDelta
        // The pitch is clamped to 0..60, so 55 plus pitchDelta 10 becomes 60 and 5 plus -10
        // becomes 0.
        options.pitch = ((currentCamera.pitch ?: 0.0) + pitchDelta).coerceIn(0.0, 60.0)
        // A null offset leaves the anchor null. Otherwise the offset's packedValue goes through
        // ImageSourceKt.toScreenPoint_jo_Fl9I.
        options.anchor = offset?.let { ImageSourceKt.toScreenPoint_jo_Fl9I(it.packedValue) }
        if (Duration.ZERO == Duration.ZERO) {
            handle.jumpTo(options)
        } else {
            val temp = AnimationOptions()
            temp.durationMs = Duration.ZERO.inWholeMilliseconds.toDouble()
            handle.easeTo(options, temp)
        }
        return Unit
    }
}
