package io.element.android.features.teamchatnotes.impl

import androidx.compose.ui.platform.PlatformTextInputInterceptor
import androidx.compose.ui.platform.PlatformTextInputMethodRequest
import androidx.compose.ui.platform.PlatformTextInputSessionScope
import io.element.android.libraries.matrix.impl.mxc.DefaultMxcTools

/**
 * Starts every intercepted input method session with the original request
 * wrapped in [DefaultMxcTools].
 */
object TeamChatNotesIncognitoKeyboardInterceptor : PlatformTextInputInterceptor {
    /**
     * Runs for every input session started under this interceptor; the request is never passed
     * through unwrapped.
     */
    override suspend fun interceptStartInputMethod(
        request: PlatformTextInputMethodRequest,
        scope: PlatformTextInputSessionScope,
    ) {
        // Wrapping happens per session, so each request gets its own wrapper instance.
        val restricted = DefaultMxcTools(request)
        scope.startInputMethod(restricted)
    }
}
