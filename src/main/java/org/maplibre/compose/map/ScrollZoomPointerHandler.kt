package org.maplibre.compose.map

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.unit.Density

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext

/**
 * Pointer handler that zooms the map on scroll input.
 */
internal fun scrollZoom(
    options: GestureOptions,
    density: Density,
    continuation: GestureContinuation,
    target: MlnFfiMapSession,
) = PointerInputEventHandler {
    // This scope uses the handler's own context, so hold timers launched on it are cancelled along
    // with the handler.
    val handlerScope = CoroutineScope(currentCoroutineContext())
    try {
        // The event loop never returns, so this only exits by cancellation.
        awaitEachGesture { scrollZoomEventLoop(options, density, continuation, target, handlerScope) }
    } finally {
        // Ends any pending continuation when the handler stops.
        continuation.finish { target.onGestureEnded(it) }
    }
}
