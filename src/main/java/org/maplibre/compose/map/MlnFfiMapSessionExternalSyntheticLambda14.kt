/*
 * A no-argument cleanup over one RenderSessionHandle. Kind 0 closes the handle, kind 1 destroys
 * the native render session by its handleId, and any other kind closes its mapRetention. Kind 1
 * returns the native call's result and the others return Unit.
 */
package org.maplibre.compose.map

import org.maplibre.nativeffi.internal.javacpp.MaplibreNativeC
import org.maplibre.nativeffi.render.RenderSessionHandle

// 0: handle.close()
// 1: mln_render_session_destroy
// 2: mapRetention.close()
internal class MlnFfiMapSessionExternalSyntheticLambda14(
    private val handle: RenderSessionHandle,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            handle.close()
            Unit
        }
        1 -> MaplibreNativeC.mln_render_session_destroy(handle.handleId)
        else -> {
            handle.mapRetention.close()
            Unit
        }
    }
}
