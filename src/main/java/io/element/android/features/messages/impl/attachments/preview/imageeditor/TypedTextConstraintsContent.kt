package io.element.android.features.messages.impl.attachments.preview.imageeditor

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.input.TextFieldValue

/**
 * `BoxWithConstraintsScope.TypedText(...)` body extracted out of the `BoxWithConstraints { ... }` content lambda.
 *
 * The maximum width passed to [TypedText] is the constraints' maximum width in pixels.
 */
internal class TypedTextConstraintsContent(
    private val state: MutableState<TextFieldValue>,
    private val session: TextEditingSession,
    private val size: Float,
) : @Composable BoxWithConstraintsScope.() -> Unit {
    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) {
        with(scope) {
            // Reading state.value here makes this content recompose whenever the text changes.
            val value = state.value
            // Remember the value-change lambda per state.
            val onChange = remember(state) { { v: TextFieldValue -> state.value = v } }
            // This is in pixels, not dp. Under an unbounded parent it is Int.MAX_VALUE, and
            // TypedText receives that as its width limit.
            val maxWidth = constraints.maxWidth.toFloat()
            TypedText(
                value = value,
                onChange = onChange,
                session = session,
                size = size,
                maxWidthPx = maxWidth,
            )
        }
    }
}
