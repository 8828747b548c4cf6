/*
 * Drives the organisation emergency screen. A LaunchedEffect keyed on a counter loads the
 * emergency status into content. A typed phrase and then a PIN step gate starting the emergency,
 * and a confirmation and then a PIN step gate lifting it. handleEvent moves the dialog through
 * AwaitingPin and Working to Started, Lifted or Failed. Every start or lift, whatever its outcome,
 * bumps refresh so the status is fetched again.
 */
package io.element.android.features.preferences.impl.teamchat.admin.emergency

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope

import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.teamchat.DefaultTeamChatAdminLambda
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi
import io.element.android.libraries.teamchat.TeamChatEmergencyResult
import io.element.android.libraries.teamchat.TeamChatEmergencyStatus

import kotlinx.coroutines.launch

import kotlin.coroutines.cancellation.CancellationException

class TeamChatEmergencyPresenter(
    private val orgApi: DefaultTeamChatOrgApi,
    private val sessionId: String,
    private val phrase: String,
) : Presenter<TeamChatEmergencyState> {
    @Composable
    override fun present(): TeamChatEmergencyState {
        val scope = rememberCoroutineScope()
        // Stays Loading only until the first fetch ends. Later fetches leave the previous Loaded
        // or Error value showing until their own result arrives.
        val content = remember { mutableStateOf<TeamChatEmergencyContent>(TeamChatEmergencyContent.Loading) }
        val lockAccounts = remember { mutableStateOf(false) }
        val typedPhrase = remember { mutableStateOf("") }
        val dialog = remember { mutableStateOf<TeamChatEmergencyDialog?>(null) }
        // Bump to re-fetch the status after a lock fires.
        val refresh = remember { mutableIntStateOf(0) }

        // Each bump of the counter cancels any fetch still running and starts a new one.
        LaunchedEffect(refresh.intValue) {
            content.value = try {
                // A failed request (thrown by getOrThrow) and a failed cast both land in the
                // Exception branch and show Error.
                val n = orgApi.emergencyStatus(SessionId(sessionId)).getOrThrow().let { DefaultTeamChatAdminLambda(27)(it) as TeamChatEmergencyStatus }
                TeamChatEmergencyContent.Loaded(n)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                TeamChatEmergencyContent.Error
            }
        }

        // Rebuilt from the current state values on each call, so handleEvent reads a fresh
        // canStart. The empty eventSink is replaced only in the value that present returns.
        fun state() = TeamChatEmergencyState(
            content = content.value,
            lockAccounts = lockAccounts.value,
            typedPhrase = typedPhrase.value,
            phrase = phrase,
            dialog = dialog.value,
            eventSink = {},
        )

        fun startEmergency() {
            scope.launch {
                // Working is set before the request goes out. lockAccounts is read when the
                // coroutine runs, not when the PIN was confirmed.
                dialog.value = TeamChatEmergencyDialog.Working
                val result =
                    orgApi.startEmergency(SessionId(sessionId), lock = lockAccounts.value).map { DefaultTeamChatAdminLambda(26)(it) as TeamChatEmergencyResult }
                // The Boolean in Failed is true only when the error message ends in 429. For
                // example, a message "HTTP 429" gives Failed(true), and "HTTP 500" or a null
                // message gives Failed(false).
                dialog.value =
                    result.fold(
                        onSuccess = { TeamChatEmergencyDialog.Started(it) },
                        onFailure = { TeamChatEmergencyDialog.Failed(it.message?.endsWith("429") == true) },
                    )
                // Bumped on success and failure alike, which re-runs the status fetch.
                refresh.intValue += 1
            }
        }

        fun liftEmergency() {
            scope.launch {
                dialog.value = TeamChatEmergencyDialog.Working
                // Failures map to Failed in the same way as in startEmergency.
                dialog.value = orgApi.liftEmergency(SessionId(sessionId)).fold(
                    onSuccess = { TeamChatEmergencyDialog.Lifted(DefaultTeamChatAdminLambda(25)(it) as Int) },
                    onFailure = { TeamChatEmergencyDialog.Failed(it.message?.endsWith("429") == true) },
                )
                refresh.intValue += 1
            }
        }

        fun handleEvent(event: TeamChatEmergencyEvent) {
            when (event) {
                is `TeamChatEmergencyEvent$SetLockAccounts` -> lockAccounts.value = event.lock
                is `TeamChatEmergencyEvent$SetTypedPhrase` -> typedPhrase.value = event.text
                // Start is ignored unless the phrase matches and the status has loaded, even if the
                // button was somehow sent; it goes on once the PIN is confirmed.
                is `TeamChatEmergencyEvent$RequestStart` -> if (state().canStart) dialog.value = TeamChatEmergencyDialog.AwaitingPin(lift = false)
                is `TeamChatEmergencyEvent$RequestLift` -> dialog.value = TeamChatEmergencyDialog.ConfirmLift
                is `TeamChatEmergencyEvent$ConfirmLift` -> dialog.value = TeamChatEmergencyDialog.AwaitingPin(lift = true)
                is `TeamChatEmergencyEvent$PinConfirmed` -> when ((dialog.value as? TeamChatEmergencyDialog.AwaitingPin)?.lift) {
                    // canStart is not checked again here; it was checked when RequestStart opened
                    // the PIN dialog.
                    false -> startEmergency()
                    true -> liftEmergency()
                    // A PinConfirmed event that arrives when no PIN dialog is open does nothing.
                    null -> Unit
                }
                is `TeamChatEmergencyEvent$Dismiss` -> dialog.value = null
                is `TeamChatEmergencyEvent$Retry` -> {
                    // Clearing the dialog and bumping the counter reloads the status even when
                    // content is already Loaded.
                    dialog.value = null
                    refresh.intValue += 1
                }
            }
        }
        // Only eventSink differs from what state() builds.
        return state().copy(eventSink = ::handleEvent)
    }
}
