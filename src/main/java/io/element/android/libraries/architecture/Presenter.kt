package io.element.android.libraries.architecture

import androidx.compose.runtime.Composable

/**
 * Produces the state of one screen. [present] runs in composition, so the state it returns is
 * recomputed whenever what it reads changes.
 */
interface Presenter<State> {
    @Composable
    fun present(): State
}
