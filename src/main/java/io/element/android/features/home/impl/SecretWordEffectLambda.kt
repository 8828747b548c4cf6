/*
 * Wraps a TextFieldState as a no-argument function that, depending on classId, returns its text,
 * reports whether it is non-empty, or clears it.
 */
package io.element.android.features.home.impl

import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.clearText

// Shared body for several secret-word lambdas; classId picks which one runs.
internal class SecretWordEffectLambda(
    private val state: TextFieldState,
    private val classId: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        // Any classId from 3 up, or below 0, clears the field.
        return when (classId) {
            0 -> state.text.toString()
            1 -> state.text.toString()
            2 -> state.text.length > 0
            3 -> state.clearText()
            4 -> state.clearText()
            else -> state.clearText()
        }
    }
}
