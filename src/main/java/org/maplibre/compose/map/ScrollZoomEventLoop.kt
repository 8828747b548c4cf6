package org.maplibre.compose.map

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.Density

import kotlin.math.pow

import kotlinx.coroutines.CoroutineScope

/**
 * Zooms the map on scroll events, centered on the pointer position.
 *
 * A new scroll event interrupts whatever gesture continuation is in progress and reuses its
 * token if one is still pending.
 */
internal suspend fun AwaitPointerEventScope.scrollZoomEventLoop(
    options: GestureOptions,
    density: Density,
    continuation: GestureContinuation,
    session: MlnFfiMapSession,
    handlerScope: CoroutineScope,
) {
    while (true) {
        val event = awaitPointerEvent(PointerEventPass.Main)
        if (event.type != PointerEventType.Scroll || !options.isScrollZoomEnabled) continue
        val change = event.changes.firstOrNull() ?: continue
        // Purely horizontal scrolls have a zero y delta and are ignored.
        val delta = change.scrollDelta.y.takeIf { it != 0f }?.toDouble() ?: continue

        continuation.interrupt()
        // Reusing a pending token keeps consecutive wheel ticks in one gesture; a fresh token is
        // drawn only when none is pending.
        val token = continuation.resume() ?: GestureToken(session.nextGestureToken.addAndGet(1L))
        session.onMap { session.cancelTransitions() }
        // Positive delta zooms out: delta 1 with step 0.5 scales by 2^-0.5, about 0.71, and delta
        // -1 scales by about 1.41.
        session.scaleBy(
            2.0.pow(-delta * options.scrollZoomStep),
            options.zoomAnchor(change.position.toLogicalDpOffset(density)),
            token,
        )
        // Wheel input has no release event; the gesture ends after the hold window.
        continuation.finishAfter(handlerScope, options.scrollZoomHold, token) { session.onGestureEnded(it) }
        change.consume()
    }
}
