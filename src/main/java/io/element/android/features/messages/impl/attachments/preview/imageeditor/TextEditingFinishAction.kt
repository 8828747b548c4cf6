/*
 * Packs the arguments of finishTextEditingContent into a no-argument callback, so the finish step
 * can be handed to anything that expects a plain `() -> Unit`.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.TextFieldValue
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewEvent

/**
 * Action that calls [finishTextEditingContent] with the captured editor state.
 */
internal class TextEditingFinishAction(
    private val isActive: Boolean,
    private val keyboardController: SoftwareKeyboardController?,
    private val eventSink: (AttachmentsPreviewEvent) -> Unit,
    private val latestValue: MutableState<TextFieldValue>,
) : () -> Unit {
    /**
     * `isActive` is fixed when this object is built. `latestValue` is a MutableState, so the call
     * sees the text as it is at invocation time.
     */
    override fun invoke() {
        finishTextEditingContent(
            isActive = isActive,
            keyboardController = keyboardController,
            eventSink = eventSink,
            latestValue = latestValue,
        )
    }
}
