/*
 * Passes each intercepted input method request on to the next handler in a wrapped form, attaching
 * a Compose state that starts as true for each session.
 */
package io.element.android.features.teamchatnotes.impl

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.PlatformTextInputInterceptor
import androidx.compose.ui.platform.PlatformTextInputMethodRequest
import androidx.compose.ui.platform.PlatformTextInputSession
import io.element.android.libraries.textcomposer.TeamChatIncognitoKeyboardIncognitoRequest

/**
 * Starts every intercepted input method session with the original request
 * wrapped in [TeamChatIncognitoKeyboardIncognitoRequest].
 */
@OptIn(ExperimentalComposeUiApi::class)
object TeamChatNotesIncognitoKeyboardInterceptor : PlatformTextInputInterceptor {
    /**
     * Returns Nothing because startInputMethod also returns Nothing, so this call holds the
     * session open until it is cancelled or throws.
     */
    override suspend fun interceptStartInputMethod(
        request: PlatformTextInputMethodRequest,
        nextHandler: PlatformTextInputSession,
    ): Nothing {
        // A fresh state per call keeps sessions from sharing one flag.
        val restricted = TeamChatIncognitoKeyboardIncognitoRequest(request, mutableStateOf(true))
        nextHandler.startInputMethod(restricted)
    }
}
