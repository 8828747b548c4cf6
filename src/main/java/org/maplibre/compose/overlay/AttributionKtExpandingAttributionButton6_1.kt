/*
 * Provides a pointer-input handler singleton whose invoke returns at once, reading no pointer
 * events.
 */
package org.maplibre.compose.overlay

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

public object AttributionKtExpandingAttributionButton6_1 : PointerInputEventHandler {
    public override suspend fun PointerInputScope.invoke() {
    }
}
