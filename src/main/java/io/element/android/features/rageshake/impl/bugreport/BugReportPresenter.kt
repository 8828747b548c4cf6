package io.element.android.features.rageshake.impl.bugreport

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.rageshake.impl.teamchat.TeamChatProblemReports
import io.element.android.features.rageshake.impl.teamchat.TeamChatReportEmptyException
import io.element.android.features.rageshake.impl.teamchat.TeamChatReportProblemState
import io.element.android.features.rageshake.impl.teamchat.`TeamChatReportProblemEvent$ClearError`
import io.element.android.features.rageshake.impl.teamchat.`TeamChatReportProblemEvent$Send`
import io.element.android.features.rageshake.impl.teamchat.`TeamChatReportProblemEvent$SetDescription`
import io.element.android.features.rageshake.impl.teamchat.`TeamChatReportProblemEvent$SetIncludeLogs`
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The problem report screen: the user's description, whether the logs (and a pending crash) go
 * with it, and the upload through [problemReports]. The upload runs in the app's scope, so leaving
 * the screen does not stop it. It holds the security level the graph gives it.
 */
class BugReportPresenter(
    private val problemReports: TeamChatProblemReports,
    private val appCoroutineScope: CoroutineScope,
    val securityLevel: DefaultTeamChatSecurityLevel,
) : Presenter<TeamChatReportProblemState> {
    @Composable
    override fun present(): TeamChatReportProblemState {
        var description by remember { mutableStateOf("") }
        var includeLogs by remember { mutableStateOf(false) }
        var hasSavedCrash by remember { mutableStateOf(false) }
        val sending: MutableState<AsyncAction<Unit>> = remember { mutableStateOf(AsyncAction.Uninitialized) }
        LaunchedEffect(Unit) { hasSavedCrash = problemReports.hasSavedCrash() }

        return TeamChatReportProblemState(
            description = description,
            includeLogs = includeLogs,
            hasSavedCrash = hasSavedCrash,
            sending = sending.value,
            eventSink = { event ->
                when (event) {
                    is `TeamChatReportProblemEvent$SetDescription` -> description = event.description
                    is `TeamChatReportProblemEvent$SetIncludeLogs` -> includeLogs = event.includeLogs
                    is `TeamChatReportProblemEvent$ClearError` -> sending.value = AsyncAction.Uninitialized
                    is `TeamChatReportProblemEvent$Send` -> appCoroutineScope.send(description, includeLogs, sending)
                }
            },
        )
    }

    private fun CoroutineScope.send(description: String, includeLogs: Boolean, sending: MutableState<AsyncAction<Unit>>) = launch {
        suspend {
            // Without a description and without logs the report would say nothing.
            if (description.isBlank() && !includeLogs) throw TeamChatReportEmptyException("Describe the problem or include the logs")
            problemReports.sendUserReport(description, scienceMode = includeLogs).getOrThrow()
        }.runCatchingUpdatingState(sending)
    }

    class MetroFactory(
        private val problemReports: Provider<TeamChatProblemReports>,
        private val appCoroutineScope: Provider<CoroutineScope>,
        private val securityLevel: Provider<DefaultTeamChatSecurityLevel>,
    ) : Factory<BugReportPresenter> {
        override fun invoke(): BugReportPresenter = newInstance(problemReports.invoke(), appCoroutineScope.invoke(), securityLevel.invoke())

        companion object {
            fun create(
                problemReports: Provider<TeamChatProblemReports>,
                appCoroutineScope: Provider<CoroutineScope>,
                securityLevel: Provider<DefaultTeamChatSecurityLevel>,
            ) = MetroFactory(problemReports, appCoroutineScope, securityLevel)

            fun newInstance(problemReports: TeamChatProblemReports, appCoroutineScope: CoroutineScope, securityLevel: DefaultTeamChatSecurityLevel) =
                BugReportPresenter(problemReports, appCoroutineScope, securityLevel)
        }
    }
}
