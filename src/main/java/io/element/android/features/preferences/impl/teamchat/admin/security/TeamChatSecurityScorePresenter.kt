/*
 * Loads the org security report for a session and admin version code and exposes the result as a
 * TeamChatSecurityScoreState. A LaunchedEffect keyed on an attempt counter runs the fetch. The
 * Error state's callback increments that counter, so Compose restarts the effect and the fetch
 * runs again.
 */
package io.element.android.features.preferences.impl.teamchat.admin.security

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi

class TeamChatSecurityScorePresenter(
    private val orgApi: DefaultTeamChatOrgApi,
    private val sessionId: String,
    val adminVersionCode: Long,
) : Presenter<TeamChatSecurityScoreState> {

    @Composable
    override fun present(): TeamChatSecurityScoreState {
        // The retry counter survives recomposition; only its changes retrigger the effect below.
        var attempt by remember { mutableIntStateOf(0) }
        val state = remember { mutableStateOf<TeamChatSecurityScoreState>(TeamChatSecurityScoreState.Loading) }

        LaunchedEffect(attempt) {
            // Reset to Loading first so a retry shows progress instead of the previous Error.
            state.value = TeamChatSecurityScoreState.Loading
            state.value = try {
                // A null report becomes NotAvailable; anything thrown while fetching or sorting
                // becomes Error.
                val report = orgApi.getSecurityReport(sessionId, adminVersionCode)
                // Lowest score first; an account that sent no status goes last (LabsViewLambda3 case 12: score ?: 5).
                if (report != null) TeamChatSecurityScoreState.Loaded(report.copy(rows = report.rows.sortedBy { securityScore(it.status, adminVersionCode) ?: 5 }))
                else TeamChatSecurityScoreState.NotAvailable
            } catch (e: Exception) {
                // The lambda captures the delegated attempt, so invoking it writes Compose state
                // and restarts the LaunchedEffect.
                TeamChatSecurityScoreState.Error { attempt += 1 }
            }
        }
        return state.value
    }
}
