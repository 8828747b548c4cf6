/*
 * Fetches the org's usage stats for a session and maps the outcome to a TeamChatUsageStatsState. A
 * LaunchedEffect keyed on attempt runs the request. The Error state's retry lambda increments
 * attempt, which restarts the effect and fetches again.
 */
package io.element.android.features.preferences.impl.teamchat.admin.stats

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi
import kotlin.coroutines.cancellation.CancellationException

class TeamChatUsageStatsPresenter(
    private val orgApi: DefaultTeamChatOrgApi,
    private val sessionId: String,
) : Presenter<TeamChatUsageStatsState> {

    @Composable
    override fun present(): TeamChatUsageStatsState {
        var attempt by remember { mutableIntStateOf(0) }
        val state = remember { mutableStateOf<TeamChatUsageStatsState>(TeamChatUsageStatsState.Loading) }

        LaunchedEffect(attempt) {
            state.value = TeamChatUsageStatsState.Loading
            // getUsageStats returns a Result folded into state: success with stats becomes Loaded,
            // success with null becomes NotAvailable.
            state.value = orgApi.getUsageStats(sessionId)
                .fold({
                    if (it != null) TeamChatUsageStatsState.Loaded(it)
                    else TeamChatUsageStatsState.NotAvailable
                }, { err ->
                    if (err is CancellationException) throw err
                    // Cancellation is rethrown just above, so a restarted or abandoned effect
                    // stops quietly; every other failure becomes a retryable Error.
                    TeamChatUsageStatsState.Error { attempt += 1 }
                })
        }
        return state.value
    }
}
