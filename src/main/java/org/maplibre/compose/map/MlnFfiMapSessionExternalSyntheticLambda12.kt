/*
 * A two-argument action that marks its gesture token active on the session, then animates the map
 * with the caller's AnimationOptions. Kind 0 pans by deltaX and deltaY. Any other kind adds deltaX
 * to the bearing and deltaY to the pitch of the current camera, then eases to the result.
 */
package org.maplibre.compose.map

import org.maplibre.nativeffi.camera.AnimationOptions
import org.maplibre.nativeffi.camera.CameraOptions
import org.maplibre.nativeffi.map.MapHandle

// 0: activate & moveByAnimated
// 1: activate & easeTo(bearing+, pitch+)
internal class MlnFfiMapSessionExternalSyntheticLambda12(
    private val session: MlnFfiMapSession,
    private val token: Long,
    private val deltaX: Double,
    private val deltaY: Double,
    private val kind: Int,
) : ( Any?, Any?) -> Any? {
    override fun invoke(p0: Any?, p1: Any?): Any? = when (kind) {
        0 -> {
            val handle = p0 as MapHandle
            val temp = p1 as AnimationOptions
            // Both branches call activateGesture with the same handle and token before any camera
            // call.
            session.activateGesture(handle, token)
            handle.moveByAnimated(deltaX, deltaY, temp)
            Unit
        }

        else -> {
            val handle = p0 as MapHandle
            val options = p1 as AnimationOptions
            session.activateGesture(handle, token)
            val currentCamera = handle.camera
            handle.easeTo(
                CameraOptions().apply {
                    // A missing current bearing or pitch counts as 0.0, e.g. a null bearing with
                    // deltaX 30.0 gives 30.0.
                    bearing = (currentCamera.bearing ?: 0.0) + deltaX
                    // The pitch is clamped to 0..60 after the delta is added, so 50 plus 20
                    // becomes 60. The new CameraOptions set only bearing and pitch.
                    pitch = ((currentCamera.pitch ?: 0.0) + deltaY).coerceIn(0.0, 60.0)
                },
                options,
            )
            Unit
        }
    }
}
