/*
 * Runs a map's pointer gesture recognition inside a Compose pointer-input block. The untyped
 * constructor values are cast to their expected types on each invocation. Fixed dp distances are
 * converted to pixels with the scope's own density, and everything goes to one gesture object that
 * consumes pointer events until the block ends.
 */
package org.maplibre.compose.map

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.coroutineContext

/**
 * The [PointerInputEventHandler] used by `pointerGestures` modifier.
 */
private class PointerGesturesHandler(
    private val target: Any,
    private val options: Any,
    private val density: Any,
    private val focusRequester: Any,
    private val continuation: Any,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Built from the current context, so anything the gesture launches is a child of this
        // input job and is cancelled with it.
        val scope = CoroutineScope(coroutineContext)

        val clickSlop = (options as GestureOptions).clickSlop

        val gesture = MapPointerGesture(
            target as MlnFfiMapSession,
            options,
            density as Density,
            focusRequester as FocusRequester,
            PointerGestureLambda(this),
            clickSlop.toPx(),
            4.dp.toPx(),
            7.dp.toPx(),
            16.dp.toPx(),
            5.dp.toPx(),
            37.795277f.dp.toPx(),
            100.dp.toPx(),
            viewConfiguration.doubleTapMinTimeMillis,
            viewConfiguration.doubleTapTimeoutMillis,
            viewConfiguration.longPressTimeoutMillis,
            scope,
            continuation as GestureContinuation,
        )
        try {
            awaitPointerEventScope { gesture.awaitGesture(this) }
        } finally {
            // Reached whether awaiting returns, throws or is cancelled, so the gesture is always
            // cancelled.
            gesture.cancel()
        }
    }
}
