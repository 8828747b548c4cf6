/*
 * Decorates the typed-text field by painting a backdrop behind it through drawDimAndBlur and
 * laying a translucent placeholder under it until text is entered. The draw lambda is remembered
 * across recompositions, and `value` decides whether the placeholder appears.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue

import app.teamchat.android.R

import io.element.android.libraries.designsystem.theme.components.Text

/**
 * Decoration box for the active typed-text field: draws a background behind the field and shows a placeholder while the text is empty.
 */
internal class TextEditingBackground(
    private val session: TextEditingSession,
    private val size: Float,
    private val state: MutableState<TextFieldValue>,
    private val value: TextFieldValue,
    private val style: TextStyle,
) : @Composable (@Composable () -> Unit) -> Unit {
    @Composable
    override fun invoke(inner: @Composable () -> Unit) {
        // Keyed on session and size only, so the same draw lambda survives recompositions. `state`
        // is not a key; it is passed through to drawDimAndBlur instead.
        val drawBg = remember(session, size) {
            // The qualified `size` is needed because inside DrawScope a bare `size` would resolve
            // to the draw area's Size, not this class's Float.
            val draw: DrawScope.() -> Unit = { drawDimAndBlur(session, this@TextEditingBackground.size, state) }
            draw
        }
        Box(
            modifier = Modifier.drawBehind(drawBg),
            contentAlignment = Alignment.Center,
        ) {
            if (value.annotatedString.text.isEmpty()) {
                // Translucent placeholder in the text's own style while nothing has been typed yet.
                val placeholderText = stringResource(R.string.teamchat_media_editor_text_placeholder)
                Text(
                    text = placeholderText,
                    style = style.copy(
                        color = Color.White.copy(alpha = 0.5f),
                    ),
                )
            }
            // Emitted after the placeholder so the field draws on top of it.
            inner()
        }
    }
}
