/*
 * Runs the call screen's logic as Compose state. present() keeps the address, phase, end reason,
 * load attempt, page channel and hang-up flag in remembered state. One effect computes the address
 * once, another runs the load or no-answer timer for the current phase, and a disposable one
 * clears the shared in-call flags when the screen goes. Events from the view change that state:
 * the channel must be set up before any message can reach the page, and the page's replies drive
 * the phase. The foreground-state and current-call services are updated on join and leave.
 */
package io.element.android.features.call.impl.ui

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import io.element.android.features.call.api.CallData
import io.element.android.features.call.api.CurrentCall
import io.element.android.features.call.impl.utils.DefaultActiveCallManager
import io.element.android.features.call.impl.utils.DefaultCurrentCallService
import io.element.android.features.call.impl.utils.TeamChatCallConfig
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.network.useragent.DefaultUserAgentProvider
import io.element.android.libraries.teamchat.TeamChatDurations
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import org.json.JSONObject

/**
 * The call screen. It computes the call web app's address for the call's room and session, then
 * talks with the loaded page: once the page is ready it asks to join; joined alone it is calling,
 * with another participant in the call. A page that isn't joined within TEAMCHAT_CALL_LOAD_TIMEOUT
 * could not connect; a call nobody answers within TEAMCHAT_NO_ANSWER_TIMEOUT ends with no answer.
 * Hanging up tells the page and closes once it answers.
 */
class CallScreenPresenter(
    private val callData: CallData,
    private val navigator: CallScreenNavigator,
    private val languageTagProvider: DefaultLanguageTagProvider,
    private val userAgentProvider: DefaultUserAgentProvider,
    private val matrixClientProvider: MatrixClientProvider,
    private val appForegroundStateService: DefaultAppForegroundStateService,
    private val currentCallService: DefaultCurrentCallService,
) : Presenter<CallScreenState> {
    /**
     * Lets callers build a presenter for a given call and navigator; Impl just forwards to the
     * DI-built MetroFactory.
     */
    fun interface Factory {
        fun create(callData: CallData, navigator: CallScreenNavigator): CallScreenPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(callData: CallData, navigator: CallScreenNavigator): CallScreenPresenter =
                delegateFactory.invoke(callData, navigator)
        }
    }

    /**
     * Metro's factory as the DI graph calls it. The call's address needs the user agent, the sessions and the language
     * tag (which needs nothing); the clock, the dispatchers, the active call manager and the app's scope are taken for
     * the call's later work. The current call service is told when the call is joined and left.
     */
    class MetroFactory(
        private val userAgentProvider: Provider<out DefaultUserAgentProvider>,
        @Suppress("unused") private val systemClock: Provider<out DefaultSystemClock>,
        @Suppress("unused") private val dispatchers: Provider<out CoroutineDispatchers>,
        private val matrixClientProvider: Provider<out MatrixClientProvider>,
        @Suppress("unused") private val activeCallManager: Provider<out DefaultActiveCallManager>,
        private val appForegroundStateService: Provider<out DefaultAppForegroundStateService>,
        @Suppress("unused") private val appCoroutineScope: Provider<out CoroutineScope>,
        private val currentCallService: Provider<out DefaultCurrentCallService>,
    ) {
        /**
         * The language tag provider is created here directly; the other dependencies come from the
         * graph's providers.
         */
        fun invoke(callData: CallData, navigator: CallScreenNavigator): CallScreenPresenter = newInstance(
            callData, navigator, DefaultLanguageTagProvider(), userAgentProvider.invoke(), matrixClientProvider.invoke(), appForegroundStateService.invoke(),
            currentCallService.invoke(),
        )

        companion object {
            fun newInstance(
                callData: CallData,
                navigator: CallScreenNavigator,
                languageTagProvider: DefaultLanguageTagProvider,
                userAgentProvider: DefaultUserAgentProvider,
                matrixClientProvider: MatrixClientProvider,
                appForegroundStateService: DefaultAppForegroundStateService,
                currentCallService: DefaultCurrentCallService,
            ) = CallScreenPresenter(callData, navigator, languageTagProvider, userAgentProvider, matrixClientProvider, appForegroundStateService, currentCallService)
        }
    }

    @Composable
    override fun present(): CallScreenState {
        // Null until the first effect resolves it; the view draws no web page while it is null.
        var url by remember { mutableStateOf<String?>(null) }
        var phase by remember { mutableStateOf(TeamChatCallPhase.Connecting) }
        var end by remember { mutableStateOf<TeamChatCallEnd?>(null) }
        // Bumped by CallAgain; the view reloads the page whenever it sees a value it hasn't loaded
        // yet.
        var attempt by remember { mutableIntStateOf(0) }
        // Null until the view reports a loaded page's channel, and null again after CallAgain, so
        // send does nothing in between.
        var postToPage by remember { mutableStateOf<((String) -> Unit)?>(null) }
        // Set once a hangup is sent, so later joined or participants messages can't bring back the
        // phase or the in-call flags.
        var isHangingUp by remember { mutableStateOf(false) }

        // Keyed on Unit, so it runs once while the presenter stays in composition, and CallAgain
        // reuses this address. A null result ends the call at once as could-not-connect.
        LaunchedEffect(Unit) {
            url = callUrl()
            if (url == null) end = TeamChatCallEnd.CouldNotConnect
        }
        // Restarts whenever attempt, phase or end changes, cancelling the pending delay. A joined
        // message that moves Connecting to Calling drops the load timer and starts the no-answer
        // timer, and Calling to Ringing restarts that timer from zero. Setting end here starts the
        // effect again, and it then returns.
        LaunchedEffect(attempt, phase, end) {
            if (end != null) return@LaunchedEffect
            when (phase) {
                TeamChatCallPhase.Connecting -> {
                    delay(TeamChatDurations.fromLowered(CallScreenPresenterKt.TEAMCHAT_CALL_LOAD_TIMEOUT))
                    end = TeamChatCallEnd.CouldNotConnect
                }
                TeamChatCallPhase.Calling, TeamChatCallPhase.Ringing -> {
                    delay(TeamChatDurations.fromLowered(CallScreenPresenterKt.TEAMCHAT_NO_ANSWER_TIMEOUT))
                    end = TeamChatCallEnd.NoAnswer
                }
                TeamChatCallPhase.InCall -> Unit
            }
        }
        // Runs when the screen leaves composition, so the in-call flags are cleared even when the
        // screen goes without a Hangup.
        DisposableEffect(Unit) {
            onDispose {
                appForegroundStateService.isInCall.value = false
                currentCallService.onCallEnded()
            }
        }

        // Sends a JSON object such as {"action":"join"}; it is dropped silently while no channel
        // is set.
        fun send(action: String) = postToPage?.invoke(JSONObject().put("action", action).toString())

        return CallScreenState(url, userAgentProvider.provide(), phase, end, attempt) { event ->
            when (event) {
                // Clears the end and the channel and bumps attempt; the view then reloads the page
                // and sends a new channel, and the timer effect restarts on Connecting.
                CallScreenEvent.CallAgain -> {
                    end = null
                    phase = TeamChatCallPhase.Connecting
                    postToPage = null
                    attempt++
                }
                CallScreenEvent.Hangup -> {
                    // The shared flags are cleared at once, before the page confirms.
                    appForegroundStateService.isInCall.value = false
                    currentCallService.onCallEnded()
                    // Without a page there is no call to leave; else the page answers first.
                    if (postToPage == null || end != null) navigator.close() else {
                        // From here the screen closes only when the page answers hungup.
                        isHangingUp = true
                        send(ACTION_HANGUP)
                    }
                }
                is CallScreenEvent.SetupMessageChannel -> postToPage = event.post
                is CallScreenEvent.OnWebMessage -> {
                    // A message that isn't JSON is ignored; the label returns from this event
                    // lambda only.
                    val message = runCatching { JSONObject(event.message) }.getOrNull() ?: return@CallScreenState
                    // optString gives an empty string for a missing action, which matches no
                    // branch.
                    when (message.optString("action")) {
                        "ready" -> if (end == null) send(ACTION_JOIN)
                        "joined", "participants" -> if (end == null && !isHangingUp) {
                            // A missing count is taken as 1, meaning alone. A count of 3 gives
                            // InCall and 1 gives Calling, so a drop from 2 to 1 moves InCall back
                            // to Calling and restarts the no-answer timer.
                            val others = message.optInt("participants", 1) > 1
                            phase = if (others) TeamChatCallPhase.InCall else TeamChatCallPhase.Calling
                            appForegroundStateService.isInCall.value = true
                            // This is repeated on every joined or participants message, not just
                            // the first.
                            currentCallService.onCallStarted(CurrentCall.RoomCall(callData.roomId, callData.isAudioCall))
                        }
                        "ringing" -> if (end == null && phase == TeamChatCallPhase.Calling) phase = TeamChatCallPhase.Ringing
                        "hungup" -> navigator.close()
                    }
                }
            }
        }
    }

    /** The call web app's address for this call, null when no call app is set or the session can't be loaded. */
    private suspend fun callUrl(): String? {
        // A blank configured address gives null, which the first effect turns into
        // could-not-connect.
        val base = TeamChatCallConfig.callAppUrl.takeIf { it.isNotBlank() } ?: return null
        // A session that can't be loaded or restored also gives null.
        val client = matrixClientProvider.getOrRestore(SessionId(callData.sessionId)).getOrNull() ?: return null
        // Values are added as encoded query parameters, e.g.
        // base?roomId=…&userId=…&deviceId=…&audioOnly=true&lang=…, where userId is the session id.
        return Uri.parse(base).buildUpon()
            .appendQueryParameter("roomId", callData.roomId)
            .appendQueryParameter("userId", callData.sessionId)
            .appendQueryParameter("deviceId", client.deviceId.value)
            .appendQueryParameter("audioOnly", callData.isAudioCall.toString())
            .appendQueryParameter("lang", languageTagProvider.provideLanguageTag())
            .build()
            .toString()
    }

    /**
     * The actions sent to the page; the replies it sends back are matched as literals in the
     * message handler.
     */
    private companion object {
        const val ACTION_JOIN = "join"
        const val ACTION_HANGUP = "hangup"
    }
}
