package io.element.android.features.preferences.impl.teamchat.admin.org

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeRunner
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.teamchat.DefaultTeamChatAdminLambda
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi
import io.element.android.libraries.teamchat.TeamChatSentWelcome
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * Drives the welcome auto-DM screen; a null runner leaves send and catch-up as no-ops while
 * editing still works.
 */
class TeamChatWelcomePresenter(
    private val orgApi: DefaultTeamChatOrgApi,
    sessionId: String,
    private val callback: () -> Unit,
    private val runner: TeamChatWelcomeRunner?,
    private val appScope: CoroutineScope,
    private val profileOf: suspend (UserId) -> MatrixUser?,
    private val openChat: (UserId) -> Unit,
) : Presenter<TeamChatWelcomeState> {
    private val sessionId = SessionId(sessionId)
    private val runScope = appScope

    @Composable
    override fun present(): TeamChatWelcomeState {
        // Save coroutines live in this composition scope and are cancelled when the screen leaves;
        // runner work goes to runScope so it outlives the screen.
        val scope = rememberCoroutineScope()
        var content by remember { mutableStateOf<TeamChatOrgAdminContent>(TeamChatOrgAdminContent.Loading) }
        var enabled by remember { mutableStateOf(false) }
        var text by remember { mutableStateOf("") }
        var status by remember { mutableStateOf<TeamChatSaveStatus>(TeamChatSaveStatus.Idle) }
        var retry by remember { mutableIntStateOf(0) }
        var sent by remember { mutableStateOf<List<TeamChatWelcomeRunner.SentToday>?>(null) }
        var sentError by remember { mutableStateOf(false) }
        var waiting by remember { mutableStateOf<Int?>(null) }
        val reports = runner?.reports
        // Without a runner the report map is empty, so lastReport falls back to a default Report.
        val reportEntries = reports?.collectAsState()?.value.orEmpty()
        val lastReport = reportEntries[sessionId] ?: TeamChatWelcomeRunner.Report()

        // Load the shared draft. Re-keyed on retry so "Retry" re-reads the
        // server (and clears a previous load failure).
        LaunchedEffect(retry) {
            // Reset to Loading first so a retry after Failed shows progress instead of the old
            // error.
            content = TeamChatOrgAdminContent.Loading
            content = orgApi.getAdminSettings(sessionId).fold(
                onSuccess = { settings ->
                    enabled = settings.welcomeEnabled
                    text = settings.welcomeText
                    TeamChatOrgAdminContent.Loaded(settings)
                },
                onFailure = { TeamChatOrgAdminContent.Error },
            )
        }

        // Catch-up on screen open.
        LaunchedEffect(Unit) { runner?.runIfDue(sessionId, TeamChatWelcomeRunner.Trigger.Screen) }

        // Last-run activity: when a run finishes (report.finishedAt changes) or on retry.
        LaunchedEffect(lastReport.lastRun, retry) {
            // Cleared on every rerun so a success after an earlier failure hides the error; sent
            // keeps its previous value on failure.
            sentError = false
            try {
                // The welcomes the org recorded since midnight, each with the person's name.
                val midnight = Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.timeInMillis
                @Suppress("UNCHECKED_CAST")
                val all = DefaultTeamChatAdminLambda(SENT_WELCOMES)(orgApi.sentWelcomes(sessionId).getOrThrow()) as List<TeamChatSentWelcome>
                sent = all.filter { (it.ts ?: 0) >= midnight }.map {
                    TeamChatWelcomeRunner.SentToday(it.userId, profileOf(UserId(it.userId))?.displayName, it.ts)
                }
            } catch (_: Exception) {
                // leave sent=null, sentError=true
                sentError = true
            }

            // Only counts conversations whose invite is still pending; any failure leaves the
            // count unknown (null) rather than zero.
            waiting = try {
                orgApi.pendingWelcomes(sessionId).getOrThrow().first.size
            } catch (_: Exception) {
                // leave waiting=null
                null
            }
        }

        // eventSink is a placeholder here and is replaced by the copy below, which closes over the
        // current state vars.
        fun state(report: TeamChatWelcomeRunner.Report) = TeamChatWelcomeState(
            content = content,
            enabled = enabled,
            text = text,
            saveStatus = status,
            eventSink = {},
            activity = TeamChatWelcomeActivity(
                sent = sent,
                sentError = sentError,
                waitingCount = waiting,
                report = report,
            ),
        )

        // Built from lastReport so a finished run re-renders its timestamp and counts.
        return state(lastReport).copy(
            eventSink = { event ->
                when (event) {
                    TeamChatWelcomeEvent.SendNow -> {
                        if (runner != null) {
                            // runScope is used so a manual send is not cancelled if the admin
                            // leaves mid-run.
                            runScope.launch {
                                runner.runIfDue(sessionId, TeamChatWelcomeRunner.Trigger.SendNow)
                            }
                        }
                    }

                    is TeamChatWelcomeEvent.SetEnabled -> {
                        enabled = event.enabled
                        // Any edit drops a prior Saved or error status so it never describes stale
                        // input.
                        status = TeamChatSaveStatus.Idle
                    }

                    is TeamChatWelcomeEvent.SetText -> {
                        text = event.text
                        status = TeamChatSaveStatus.Idle
                    }

                    TeamChatWelcomeEvent.Save -> scope.launch {
                        // Validation failures set a specific status and skip the server write
                        // entirely.
                        if (enabled && text.isBlank()) {
                            status = TeamChatSaveStatus.Invalid
                            return@launch
                        }

                        status = TeamChatSaveStatus.Saving
                        try {
                            // Snapshots enabled and text at save time; edits made while saving are
                            // not included.
                            val saved = orgApi.putAdminSettings(sessionId, null, enabled, text.trim()).getOrThrow()
                            // Local content is updated only after the write succeeds, so a failed
                            // save keeps the previous draft.
                            content = TeamChatOrgAdminContent.Loaded(saved)
                            status = TeamChatSaveStatus.Saved
                            callback()

                            // In-screen catch-up against the saved settings.
                            runScope.launch {
                                // Runs after the save so the catch-up sees the new settings;
                                // launched on runScope to survive leaving the screen.
                                runner?.runIfDue(sessionId, TeamChatWelcomeRunner.Trigger.Saved)
                            }
                        } catch (_: Exception) {
                            status = TeamChatSaveStatus.Failed
                        }
                    }

                    // Incrementing re-keys both LaunchedEffects, reloading settings and activity
                    // together.
                    TeamChatWelcomeEvent.Retry -> retry++
                    is TeamChatWelcomeEvent.OpenChat -> openChat(UserId(event.userId))
                }
            },
        )
    }

    private companion object {
        /** The org answer parser's case for the sent welcomes. */
        const val SENT_WELCOMES = 29
    }
}
