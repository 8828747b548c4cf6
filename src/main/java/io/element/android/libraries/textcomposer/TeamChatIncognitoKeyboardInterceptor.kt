/*
 * Catches the start of each Compose text input session inside the incognito scope and passes it on
 * with its request wrapped. The wrapper holds the shared state rather than a copy, so it uses the
 * setting current when the connection is made.
 */
package io.element.android.libraries.textcomposer

import androidx.compose.runtime.State
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.PlatformTextInputInterceptor
import androidx.compose.ui.platform.PlatformTextInputMethodRequest
import androidx.compose.ui.platform.PlatformTextInputSession

/** Request interceptor, that transforms new input methods. */
@OptIn(ExperimentalComposeUiApi::class)
internal class TeamChatIncognitoKeyboardInterceptor(
    private val state: State<Boolean>,
) : PlatformTextInputInterceptor {
    override suspend fun interceptStartInputMethod(
        request: PlatformTextInputMethodRequest,
        nextHandler: PlatformTextInputSession,
    ): Nothing {
        // startInputMethod suspends for the whole session and never returns normally, hence the
        // Nothing return type.
        nextHandler.startInputMethod(TeamChatIncognitoKeyboardIncognitoRequest(request, state))
    }
}
