/*
 * The private constructor stores either a DpOffset or a surface controller in target, and the
 * public constructors fix which. Kind 0 scales a MapHandle by factor around an optional anchor.
 * Other kinds install an AndroidMlnFfiSurfaceOnSurface on a surface state, built from the
 * controller and factor. The inner kind is 0 for kind 1 and 1 for any other kind.
 */
package org.maplibre.compose.map

import androidx.compose.foundation.BaseAndroidExternalSurfaceState
import androidx.compose.ui.unit.DpOffset

import coil3.decode.ImageSourceKt

import kotlin.time.Duration

import org.maplibre.compose.mlnffi.AndroidMlnFfiSurfaceController
import org.maplibre.compose.mlnffi.AndroidMlnFfiSurfaceOnSurface
import org.maplibre.nativeffi.NativeAccess
import org.maplibre.nativeffi.camera.AnimationOptions
import org.maplibre.nativeffi.internal.javacpp.MaplibreNativeC
import org.maplibre.nativeffi.internal.status.Status
import org.maplibre.nativeffi.map.MapHandle
import org.maplibre.nativeffi.map.ScreenPointScope

// 0: scaleBy(anchor)
// 1 and others: set the surface callback
internal class MlnFfiMapSessionExternalSyntheticLambda5 private constructor(
    private val target: Any?,
    private val factor: Double,
    private val kind: Int,
) : ( Any?) -> Any? {
    /**
     * Always builds kind 0, so target holds the optional offset that invoke casts back to
     * DpOffset.
     */
    constructor(offset: DpOffset?, factor: Double, session: MlnFfiMapSession) : this(offset, factor, 0)

    /**
     * The controller is stored as target. With kind 0, invoke would cast it to DpOffset and throw,
     * so callers pass kind 1 or higher.
     */
    constructor(controller: AndroidMlnFfiSurfaceController, factor: Double, kind: Int) :
        this(controller as Any?, factor, kind)

    override fun invoke(p0: Any?): Any? {
        when (kind) {
            0 -> {
                val offset = target as DpOffset?
                val handle = p0 as MapHandle
                // A null offset gives a null anchor, which goes to ScreenPointScope unchanged.
                val anchor = offset?.let { ImageSourceKt.toScreenPoint_jo_Fl9I(it.packedValue) }
                if (Duration.ZERO == Duration.ZERO) {
                    // Zero duration: scale immediately through the native call
                    NativeAccess.ensureLoaded()
                    // Through use, the scope is closed once the native scale call returns or
                    // throws. anchorScope.point is only read inside the block.
                    ScreenPointScope(anchor).use { anchorScope ->
                        Status.check(
                            MaplibreNativeC.mln_map_scale_by(
                                handle.requireLiveHandle(),
                                factor,
                                anchorScope.point,
                            )
                        )
                    }
                } else {
                    val options = AnimationOptions()
                    options.durationMs = Duration.ZERO.inWholeMilliseconds.toDouble()
                    handle.scaleByAnimated(factor, anchor, options)
                }
            }

            1 -> {
                val controller = target as AndroidMlnFfiSurfaceController
                val state = p0 as BaseAndroidExternalSurfaceState
                // The controller and factor pass through unchanged, and only the inner kind
                // separates this branch from the next.
                state.onSurface = AndroidMlnFfiSurfaceOnSurface(controller, factor, 0)
            }

            else -> {
                val controller = target as AndroidMlnFfiSurfaceController
                val state = p0 as BaseAndroidExternalSurfaceState
                state.onSurface = AndroidMlnFfiSurfaceOnSurface(controller, factor, 1)
            }
        }
        // Every kind returns Unit, so callers get no result from the scale or the surface setup.
        return Unit
    }
}
