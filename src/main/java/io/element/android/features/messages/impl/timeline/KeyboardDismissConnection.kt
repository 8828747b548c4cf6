package io.element.android.features.messages.impl.timeline

import android.view.View
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Velocity
import io.element.android.libraries.androidutils.ui.hideKeyboard

/**
 * Hides the keyboard once a user drag has pulled downwards by more than [thresholdPx] while
 * the IME is visible. Any other scroll source, an upward drag or a fling resets the distance.
 */
class KeyboardDismissConnection(
    private val thresholdPx: Float,
    private val imeInsets: WindowInsets,
    private val density: Density,
    private val view: View,
) : NestedScrollConnection {
    // Downward distance accumulated by the current drag.
    private var pulled = 0f

    override fun onPreScroll(
        available: Offset,
        source: NestedScrollSource,
    ): Offset {
        if (source == NestedScrollSource.UserInput) {
            if (available.y > 0) pulled += available.y else pulled = 0f
            // Without a visible IME nothing happens, and the distance keeps adding up.
            if (pulled > thresholdPx && imeInsets.getBottom(density) > 0) {
                // Reset so that a further hide needs a fresh pull past the threshold.
                pulled = 0f
                view.hideKeyboard()
            }
            // Nothing is consumed, so the list still scrolls normally.
            return Offset.Zero
        }
        pulled = 0f
        return Offset.Zero
    }

    /**
     * A fling starts a new gesture, so a later drag must build up its distance again.
     */
    override suspend fun onPreFling(available: Velocity): Velocity {
        pulled = 0f
        return Velocity.Zero
    }
}
