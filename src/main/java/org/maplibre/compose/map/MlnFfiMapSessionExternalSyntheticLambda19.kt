/*
 * Pans a MapHandle by deltaX and deltaY through the native move call. It loads native access first
 * and passes the returned status to Status.check.
 */
package org.maplibre.compose.map

import kotlin.time.Duration

import org.maplibre.nativeffi.NativeAccess
import org.maplibre.nativeffi.camera.AnimationOptions
import org.maplibre.nativeffi.internal.javacpp.MaplibreNativeC
import org.maplibre.nativeffi.internal.status.Status
import org.maplibre.nativeffi.map.MapHandle

internal class MlnFfiMapSessionExternalSyntheticLambda19(
    private val deltaX: Double,
    private val deltaY: Double,
    session: MlnFfiMapSession,
) : ( Any?) -> Any? {
    override fun invoke(p0: Any?): Any? {
        val handle = p0 as MapHandle
        if (Duration.ZERO == Duration.ZERO) {
            NativeAccess.ensureLoaded()
            // requireLiveHandle supplies the native map argument at the moment of the call, so
            // this is evaluated against the handle's current state.
            Status.check(MaplibreNativeC.mln_map_move_by(handle.requireLiveHandle(), deltaX, deltaY))
        } else {
            val temp = AnimationOptions()
            temp.durationMs = Duration.ZERO.inWholeMilliseconds.toDouble()
            handle.moveByAnimated(deltaX, deltaY, temp)
        }
        return Unit
    }
}
