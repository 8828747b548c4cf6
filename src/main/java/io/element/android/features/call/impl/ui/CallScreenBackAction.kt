/*
 * Wraps a back press as a plain function object that passes its picture-in-picture state, screen
 * state and WebView holder to handleBack with a false flag.
 */
package io.element.android.features.call.impl.ui

import android.webkit.WebView

import androidx.compose.runtime.MutableState

import io.element.android.features.call.impl.pip.PictureInPictureState

internal class CallScreenBackAction(
    private val pipState: PictureInPictureState,
    private val state: CallScreenState,
    private val callWebView: MutableState<WebView?>,
) : () -> Unit {
    override fun invoke() {
        handleBack(pipState, state, callWebView, false)
    }
}
