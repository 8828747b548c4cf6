package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewEvent

/**
 * Ends the typed-text entry with the text [latestValue] holds when it runs; nothing happens while the entry is fading
 * out ([isActive] false), so a late tap does not finish it twice.
 */
internal fun finishTextEditingContent(
    isActive: Boolean,
    keyboardController: SoftwareKeyboardController?,
    eventSink: (AttachmentsPreviewEvent) -> Unit,
    latestValue: State<TextFieldValue>,
) {
    if (!isActive) return
    keyboardController?.hide()
    eventSink(AttachmentsPreviewEvent.FinishEditingText(latestValue.value.text))
}

/**
 * Draws what stands behind the typed text: with the filled style, a rounded box in the chosen colour around the text
 * ([referenceSize] is the canvas size the text's size fraction applies to); nothing for an empty text or another style.
 */
internal fun DrawScope.drawDimAndBlur(session: TextEditingSession, referenceSize: Float, value: State<TextFieldValue>) {
    if (session.style != EditorTextStyle.Filled || value.value.text.isEmpty()) return
    drawFilledTextBox(session.color, session.sizeFraction * referenceSize)
}

/** The filled style's rounded box in [color] around text of [fontPx], as the text field and the background draw it. */
internal fun DrawScope.drawFilledTextBox(color: Color, fontPx: Float) {
    val paddingX = 0.3f * fontPx
    val paddingY = 0.08f * fontPx
    drawRoundRect(
        color = color,
        topLeft = Offset(-paddingX, -paddingY),
        size = Size(size.width + 2f * paddingX, size.height + 2f * paddingY),
        cornerRadius = CornerRadius(0.25f * fontPx),
    )
}
