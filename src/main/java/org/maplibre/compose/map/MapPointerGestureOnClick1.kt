/*
 * Zooms one step in on a click, or out while shift is held. A zoomStep of 1 gives a factor of 2 or
 * 0.5 around the anchor.
 */
package org.maplibre.compose.map

import androidx.compose.ui.geometry.Offset
import kotlin.math.pow

    suspend fun MapPointerGesture.onClick(where: Offset, mutator: GestureTarget, token: GestureToken) {
        val zoom = 2.0.pow(if (pressedShifted) -options.zoomStep else options.zoomStep)
        val zoomAnchor = zoomAnchor(options, where)
        mutator.startTransitionAwaitingRelease(options.animationDuration) {
            mutator.zoomBy(
                zoom = zoom,
                zoomAnchor = zoomAnchor,
                token = token,
            )
        }
    }
