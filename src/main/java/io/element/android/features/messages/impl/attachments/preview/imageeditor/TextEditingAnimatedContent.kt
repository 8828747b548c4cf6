/*
 * Renders the text-entry editor inside an animated-visibility transition for the text item that
 * `session` currently holds. The editor is marked active only while a text editing session is
 * supplied, and nothing is emitted when `session.value` is null.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

/**
 * The animated text-entry content; shows the editor for the session held by [session], if any.
 */
internal class TextEditingAnimatedContent(
    private val session: LastSession,
    private val textEditingSession: TextEditingSession?,
    private val size: Float,
    private val eventSink: (ImageEditEvent) -> Unit,
) : @Composable AnimatedVisibilityScope.() -> Unit {
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        with(scope) {
            session.value?.let { lastSession ->
                TextEditingContent(
                    lastSession = lastSession,
                    isActive = textEditingSession != null,
                    size = size,
                    eventSink = eventSink,
                )
            }
        }
    }
}
