/*
 * Captures every MarkupCanvas argument at construction and replays them in a single MarkupCanvas
 * call when invoked.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewEvent

internal class MarkupCanvasComposableContent(
    private val fitFraction: Float,
    private val markup: EditorMarkup,
    private val geometry: ImageEditGeometry,
    private val input: MarkupInput,
    private val brush: DrawBrush,
    private val layouts: EditorTextLayouts,
    private val onChange: (AttachmentsPreviewEvent) -> Unit,
    private val modifier: Modifier,
    private val sizeOverride: Long?,
    private val strokeScale: Float,
    private val lockedInsteadOfTap: (() -> Unit)?,
    private val onLayoutChanged: ((Float) -> Unit)?,
    private val content: @Composable () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Arguments are positional, so their order must track MarkupCanvas's parameter list; a
        // null onLayoutChanged becomes a no-op lambda, so MarkupCanvas always receives a callback.
        MarkupCanvas(
            fitFraction,
            markup,
            geometry,
            input,
            brush,
            layouts,
            onChange,
            modifier,
            sizeOverride,
            strokeScale,
            lockedInsteadOfTap,
            onLayoutChanged ?: {},
            content,
        )
    }
}
