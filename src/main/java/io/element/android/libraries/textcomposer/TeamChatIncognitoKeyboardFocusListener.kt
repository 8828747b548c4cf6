/*
 * Re-applies the incognito setting each time focus moves to a TextView, reading the shared state
 * so that the one listener always uses the latest value.
 */
package io.element.android.libraries.textcomposer

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.compose.runtime.State

/** Applies the incognito keyboard setting to each newly focused TextView. */
internal class TeamChatIncognitoKeyboardFocusListener(
    private val state: State<Boolean>,
) : ViewTreeObserver.OnGlobalFocusChangeListener {
    override fun onGlobalFocusChanged(
        oldFocusedView: View?,
        newFocusedView: View?,
    ) {
        // Focus moving to a non-TextView, or to nothing, changes no editor.
        val view = newFocusedView as? TextView ?: return
        applyIncognitoKeyboard(view, state.value)
    }
}
