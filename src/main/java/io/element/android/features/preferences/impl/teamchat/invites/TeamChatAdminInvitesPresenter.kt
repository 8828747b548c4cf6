/*
 * Loads the session's invite provision status into Compose state that moves from Loading to
 * Loaded, NotAvailable or Error. present keeps a retry counter, and each change to it relaunches
 * the effect, which resets to Loading and fetches again. The Error state carries a callback that
 * bumps that counter.
 */
package io.element.android.features.preferences.impl.teamchat.invites

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.teamchat.DefaultTeamChatInvitesApi

class TeamChatAdminInvitesPresenter(
    private val api: DefaultTeamChatInvitesApi,
    private val sessionId: String,
) : Presenter<TeamChatAdminInvitesState> {

    /**
     * Read once per successful fetch, so every loaded row shares one reference time.
     */
    private val now: () -> Long = { System.currentTimeMillis() }

    @Composable
    override fun present(): TeamChatAdminInvitesState {
        // Bumping the nonce restarts the effect and re-fetches.
        val retryNonce = remember { mutableIntStateOf(0) }
        // Remembered so it survives recomposition; the effect writes into it, and present returns
        // its current value.
        val state = remember { mutableStateOf<TeamChatAdminInvitesState>(TeamChatAdminInvitesState.Loading) }
        LaunchedEffect(retryNonce.intValue) {
            // Reset to Loading for retry
            state.value = TeamChatAdminInvitesState.Loading
            // The retry lambda increments the nonce, for example from 0 to 1, which changes the
            // effect key and launches a new fetch.
            fetch(state) { retryNonce.intValue = retryNonce.intValue + 1 }
        }
        return state.value
    }

    /**
     * Fetches data once and writes the resulting state into [state].
     */
    private suspend fun fetch(state: MutableState<TeamChatAdminInvitesState>, retry: () -> Unit) {
        api.getProvisionStatus(sessionId).fold(
            onSuccess = { status ->
                if (status == null) {
                    state.value = TeamChatAdminInvitesState.NotAvailable
                } else {
                    val rows = status.inviters.map { it.toInviter() }
                    // `now` — one time axis for all rows in the list.
                    state.value = TeamChatAdminInvitesState.Loaded(
                        inviters = rows,
                        nowMs = now(),
                    )
                }
            },
            onFailure = { state.value = TeamChatAdminInvitesState.Error(retry) },
        )
    }
}
