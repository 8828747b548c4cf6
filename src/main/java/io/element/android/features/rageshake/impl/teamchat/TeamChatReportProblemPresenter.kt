package io.element.android.features.rageshake.impl.teamchat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The problem report screen: the user's description, whether the logs (and a pending crash) go
 * with it, and the upload through [problemReports].
 */
class TeamChatReportProblemPresenter(
    private val problemReports: TeamChatProblemReports,
) : Presenter<TeamChatReportProblemState> {
    @Composable
    override fun present(): TeamChatReportProblemState {
        val coroutineScope = rememberCoroutineScope()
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
                    is `TeamChatReportProblemEvent$Send` -> coroutineScope.send(description, includeLogs, sending)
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
}
