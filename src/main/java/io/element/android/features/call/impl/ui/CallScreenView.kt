/*
 * Draws the call: a web view showing the call app's page once its address is known, with status
 * text and buttons layered above it. CallScreenView keeps a holder of the web view and passes it,
 * with both states, to the back action. handleBack chooses between picture-in-picture and hanging
 * up from such a holder and the two states. CallWebView creates the web view once, loads the page
 * on each new attempt, hands the presenter a channel into the page and forwards the page's
 * messages back as events.
 */
package io.element.android.features.call.impl.ui

import android.annotation.SuppressLint
import android.webkit.ConsoleMessage
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.teamchat.android.R
import io.element.android.features.call.impl.pip.PictureInPictureEvent
import io.element.android.features.call.impl.pip.PictureInPictureState
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.OutlinedButton
import io.element.android.libraries.designsystem.theme.components.Text

/** The call screen: the call web app's page, with the call's progress and its buttons over it. */
@Composable
fun CallScreenView(state: CallScreenState, pipState: PictureInPictureState, consoleMessageLogger: ConsoleMessageLogger, modifier: Modifier = Modifier) {
    // Set by the web view's factory and cleared on release; a null here makes handleBack hang up
    // instead of entering picture-in-picture.
    val callWebView = remember { mutableStateOf<WebView?>(null) }
    // Re-created whenever pipState or state changes, so back always sees the latest values.
    BackHandler(onBack = remember(pipState, state) { CallScreenBackAction(pipState, state, callWebView) })
    Box(modifier.fillMaxSize()) {
        if (state.url != null) {
            CallWebView(state, callWebView, consoleMessageLogger)
        }
        // Drawn after the web view, so in the Box it sits on top of the page.
        TeamChatCallOverlays(state, pipState.isInPictureInPicture)
    }
}

@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun CallWebView(state: CallScreenState, callWebView: MutableState<WebView?>, consoleMessageLogger: ConsoleMessageLogger) {
    // The attempt last loaded. The -1 makes the first update, at attempt 0, load the page, and
    // each new attempt after CallAgain reloads it.
    val loaded = remember { mutableStateOf(-1) }
    AndroidView(
        modifier = Modifier.fillMaxSize(),
        factory = { context ->
            TeamChatCallWebView(context).apply {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                // Lets the call's audio and video start without a tap on the page.
                settings.mediaPlaybackRequiresUserGesture = false
                // Read only when the web view is created; later user agents aren't applied.
                settings.userAgentString = state.userAgent
                webViewClient = WebViewClient()
                webChromeClient = object : WebChromeClient() {
                    // Returning true marks each console message as handled once it is logged.
                    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean = true.also { consoleMessageLogger.log(consoleMessage) }

                    override fun onPermissionRequest(request: PermissionRequest) {
                        // Only microphone and camera are granted and any other resource is
                        // dropped: audio plus another resource grants just audio, and a request
                        // with neither is denied.
                        val media = request.resources.filter { it == PermissionRequest.RESOURCE_AUDIO_CAPTURE || it == PermissionRequest.RESOURCE_VIDEO_CAPTURE }
                        if (media.isEmpty()) request.deny() else request.grant(media.toTypedArray())
                    }
                }
                // The bridge is called on the web view's thread: its messages go to the main thread.
                addJavascriptInterface(CallWebMessageBridge { message -> post { state.eventSink(CallScreenEvent.OnWebMessage(message)) } }, CallWebMessageBridge.NAME)
                callWebView.value = this
            }
        },
        update = { webView ->
            if (loaded.value != state.attempt) {
                loaded.value = state.attempt
                // The !! holds because this view is composed only while url is non-null.
                webView.loadUrl(state.url!!)
                // Each load gives the presenter a fresh channel; messages run as script on the web
                // view's thread.
                state.eventSink(CallScreenEvent.SetupMessageChannel { message -> webView.post { webView.evaluateJavascript(CallWebMessageBridge.script(message), null) } })
            }
        },
        onRelease = { webView ->
            callWebView.value = null
            webView.destroy()
        },
    )
}

/** The call's progress while nobody else is in it, why it ended unjoined, and its buttons; nothing in picture-in-picture. */
@Composable
internal fun TeamChatCallOverlays(state: CallScreenState, isInPictureInPicture: Boolean) {
    // Nothing shows in picture-in-picture, or while a call with others goes on and hasn't ended.
    if (isInPictureInPicture || (state.end == null && state.phase == TeamChatCallPhase.InCall)) return
    // An end reason outranks the phase: Calling with end NoAnswer shows the no-answer text.
    val status = when (state.end) {
        TeamChatCallEnd.NoAnswer -> R.string.teamchat_call_no_answer
        TeamChatCallEnd.CouldNotConnect -> R.string.teamchat_call_could_not_connect
        // With no end, InCall has already returned above, so the fallback covers Calling only.
        null -> when (state.phase) {
            TeamChatCallPhase.Connecting -> R.string.teamchat_call_connecting
            TeamChatCallPhase.Ringing -> R.string.teamchat_call_ringing
            else -> R.string.teamchat_call_calling
        }
    }
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text = stringResource(status))
        // Call again appears only after the call ended unjoined; hang up is always offered.
        if (state.end != null) {
            Button(text = stringResource(R.string.teamchat_calls_call_again), onClick = CallScreenEventSinkLambda(state, 0))
        }
        OutlinedButton(text = stringResource(R.string.teamchat_call_hang_up), onClick = CallScreenEventSinkLambda(state, 1), destructive = true)
    }
}

/**
 * Back on the call screen: while the call's page is shown and the device can, the call goes on in
 * picture-in-picture; else (or when [forceHangup]) it is hung up.
 */
internal fun handleBack(pipState: PictureInPictureState, state: CallScreenState, callWebView: MutableState<WebView?>, forceHangup: Boolean) {
    // Picture-in-picture needs all four: not forced, supported, a live web view and no end. For
    // example, back after NoAnswer hangs up, and the presenter then closes the screen at once.
    if (!forceHangup && pipState.supportPip && callWebView.value != null && state.end == null) {
        pipState.eventSink(PictureInPictureEvent.EnterPictureInPicture)
    } else {
        state.eventSink(CallScreenEvent.Hangup)
    }
}
