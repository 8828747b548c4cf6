/*
 * Holds the horizontal offset of a swipeable row and a resettable flag as Compose state;
 * draggableState feeds each drag delta into offsetState.
 */
package io.element.android.libraries.designsystem.swipe

import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class SwipeableActionsState {
    val offsetState = mutableFloatStateOf(0f)
    var isResettingOnRelease by mutableStateOf(false)

    val draggableState = DraggableState {
        // The sum is clamped at 0, so the offset only moves left: from 0 a delta of +30 stays 0, a
        // delta of -30 gives -30.
        offsetState.floatValue = (offsetState.floatValue + it).coerceAtMost(0f)
    }
}
