/*
 * Wraps a Compose input method request so that the EditorInfo it fills in also carries the
 * no-personalized-learning flag while the setting is on.
 */
package io.element.android.libraries.textcomposer

import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

import androidx.compose.runtime.State
import androidx.compose.ui.platform.PlatformTextInputMethodRequest

/** Input-method request wrapper. Hooks into [createInputConnection] to flag the [EditorInfo]. */
internal class TeamChatIncognitoKeyboardIncognitoRequest(
    private val request: PlatformTextInputMethodRequest,
    private val state: State<Boolean>,
) : PlatformTextInputMethodRequest {
    override fun createInputConnection(outAttrs: EditorInfo): InputConnection =
        request.createInputConnection(outAttrs).also {
            // This runs after the wrapped request has filled outAttrs, so its own imeOptions are
            // kept and the flag is OR-ed on top.
            outAttrs.applyTeamChatIncognitoKeyboard(incognito = state.value)
        }
}
