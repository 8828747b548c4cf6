package io.element.android.features.preferences.impl.teamchat.admin.emergency

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope

import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi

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
        val content = remember { mutableStateOf<TeamChatEmergencyContent>(TeamChatEmergencyContent.Loading) }
        val lockAccounts = remember { mutableStateOf(false) }
        val typedPhrase = remember { mutableStateOf("") }
        val dialog = remember { mutableStateOf<TeamChatEmergencyDialog?>(null) }
        // Bump to re-fetch the status after a lock fires.
        val refresh = remember { mutableIntStateOf(0) }

        // Keyed on refresh, so every bump cancels any fetch in flight and counts the employees
        // again; the first run happens on entry.
        LaunchedEffect(refresh.intValue) {
            content.value = try {
                val n = orgApi.employeeCount(sessionId)
                if (n != null) TeamChatEmergencyContent.Loaded(n)
                else TeamChatEmergencyContent.Error("Could not count your employees.")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                TeamChatEmergencyContent.Error(e.message ?: "Could not count your employees.")
            }
        }

        // Built from the current state values each call, so canStart inside the event handler sees
        // the latest typed phrase and content.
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
                dialog.value = TeamChatEmergencyDialog.Starting
                val result = runCatching {
                    // Reads the toggle when the coroutine runs, not when Start was sent.
                    orgApi.emergencyLock(sessionId, lockMyAccounts = lockAccounts.value)
                }
                dialog.value =
                    result.fold(
                        onSuccess = { TeamChatEmergencyDialog.Success(it.watchdogId, it.lockedUserCount) },
                        onFailure = TeamChatEmergencyDialog::Error,
                    )
                // The status is fetched again after both success and failure, so the count on
                // screen follows the lock attempt.
                refresh.intValue += 1
            }
        }

        fun handleEvent(event: TeamChatEmergencyEvent) {
            when (event) {
                is TeamChatEmergencyEvent.SetLockAccounts -> lockAccounts.value = event.lock
                is TeamChatEmergencyEvent.SetTypedPhrase -> typedPhrase.value = event.phrase
                TeamChatEmergencyEvent.Continue -> dialog.value = TeamChatEmergencyDialog.Confirm
                TeamChatEmergencyEvent.Cancel -> dialog.value = null
                // Start is ignored unless the phrase matches and the count has loaded, even if the
                // button was somehow sent.
                TeamChatEmergencyEvent.Start -> if (state().canStart) startEmergency()
                TeamChatEmergencyEvent.Retry -> dialog.value = null
            }
        }
        return state().copy(eventSink = ::handleEvent)
    }
}
