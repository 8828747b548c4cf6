/*
 * Wraps a TextEditingOverlay call as a composable lambda, so the overlay can be passed where
 * content is expected, with its inputs bound at construction.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.runtime.Composable
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewEvent
import androidx.compose.ui.Modifier

/**
 * Renders [TextEditingOverlay] for the given session, size, event sink and modifier.
 */
internal class TextEditingOverlayContent(
    private val session: TextEditingSession,
    private val size: Float,
    private val eventSink: (AttachmentsPreviewEvent) -> Unit,
    private val modifier: Modifier,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The class's `size` becomes the overlay's `referenceSize`, and `eventSink` becomes its
        // `onEvent`.
        TextEditingOverlay(
            session = session,
            referenceSize = size,
            onEvent = eventSink,
            modifier = modifier,
        )
    }
}
