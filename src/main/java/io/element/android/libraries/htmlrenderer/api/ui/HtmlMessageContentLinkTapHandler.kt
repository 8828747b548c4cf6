/*
 * Turns taps and long presses on rendered message text into link callbacks. Each gesture reads the
 * latest layout from the shared state and maps the touch offset to a URL and label through urlAt.
 * It then calls the RenderContext's click or long-click callback. Gestures that arrive before any
 * layout exists, or that miss every link, are ignored.
 */
package io.element.android.libraries.htmlrenderer.api.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult

/**
 * Handles tap gestures on rendered text, finds the URL [urlAt] the tapped offset,
 * and dispatches the appropriate callback.
 */
class HtmlMessageContentLinkTapHandler(
    private val layoutResult: MutableState<TextLayoutResult?>,
    private val text: AnnotatedString,
    private val context: RenderContext,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // The layout is read at each gesture rather than captured once, so positions follow any
        // relayout of the text.
        detectTapGestures(
            onLongPress = { offset ->
                val layout = layoutResult.value ?: return@detectTapGestures
                val (url, label) = layout.urlAt(offset, text) ?: return@detectTapGestures
                context.onLinkLongClick(url, label)
            },
            onTap = { offset ->
                val layout = layoutResult.value ?: return@detectTapGestures
                val (url, label) = layout.urlAt(offset, text) ?: return@detectTapGestures
                context.onLinkClick(url, label)
            },
        )
    }
}
