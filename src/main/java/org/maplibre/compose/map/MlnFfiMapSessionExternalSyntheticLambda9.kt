/*
 * A two-argument action that activates its gesture token on the session, then animates a scale of
 * the map by factor. It uses the caller's AnimationOptions and an optional anchor taken from the
 * offset.
 */
package org.maplibre.compose.map

import androidx.compose.ui.unit.DpOffset

import coil3.decode.ImageSourceKt

import org.maplibre.nativeffi.camera.AnimationOptions
import org.maplibre.nativeffi.map.MapHandle

internal class MlnFfiMapSessionExternalSyntheticLambda9(
    private val session: MlnFfiMapSession,
    private val token: Long,
    private val factor: Double,
    private val offset: DpOffset?,
) : ( Any?, Any?) -> Any? {
    override fun invoke(p0: Any?, p1: Any?): Any? {
        val handle = p0 as MapHandle
        val options = p1 as AnimationOptions
        session.activateGesture(handle, token)
        // With a null offset the scale runs with no anchor.
        val anchor = offset?.let { ImageSourceKt.toScreenPoint_jo_Fl9I(it.packedValue) }
        handle.scaleByAnimated(factor, anchor, options)
        return Unit
    }
}
