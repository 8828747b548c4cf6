package io.element.android.features.preferences.impl.teamchat.admin.org

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import io.element.android.features.messages.impl.timeline.TimelinePresentEventHandler
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeRunner
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.teamchat.DefaultTeamChatAdminLambda
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi
import io.element.android.libraries.teamchat.TeamChatSentWelcome
import kotlinx.coroutines.CancellationException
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
    val runner: TeamChatWelcomeRunner?,
    private val appScope: CoroutineScope,
    private val profileOf: suspend (UserId) -> MatrixUser?,
    private val openChat: (UserId) -> Unit,
) : Presenter<TeamChatWelcomeState> {
    private val sessionId = SessionId(sessionId)
    val runScope = appScope

    // The org's saved settings and today's welcomes, kept while the screen shows.
    private val content = mutableStateOf<TeamChatOrgAdminContent>(TeamChatOrgAdminContent.Loading)
    private val sent = mutableStateOf<List<TeamChatWelcomeRunner.SentToday>?>(null)
    private val sentError = mutableStateOf(false)
    private val waiting = mutableStateOf<Int?>(null)

    @Composable
    override fun present(): TeamChatWelcomeState {
        // Save coroutines live in this composition scope and are cancelled when the screen leaves;
        // runner work goes to runScope so it outlives the screen.
        val scope = rememberCoroutineScope()
        var content by this.content
        val enabledState = remember { mutableStateOf(false) }
        var enabled by enabledState
        val textState = remember { mutableStateOf("") }
        var text by textState
        val statusState = remember { mutableStateOf<TeamChatSaveStatus>(TeamChatSaveStatus.Idle) }
        val retryState = remember { mutableIntStateOf(0) }
        val retry by retryState
        var sent by this.sent
        var sentError by this.sentError
        var waiting by this.waiting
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
        LaunchedEffect(Unit) { runScope.launch { runner?.runIfDue(sessionId, TeamChatWelcomeRunner.Trigger.Screen) } }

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
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                // leave sent=null, sentError=true
                sentError = true
            }

            // Only counts conversations whose invite is still pending; any failure leaves the
            // count unknown (null) rather than zero.
            waiting = try {
                orgApi.pendingWelcomes(sessionId).getOrThrow().first.size
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                // leave waiting=null
                null
            }
        }

        val changed = remember { mutableStateOf(false) }
        val eventSink = remember(lastReport) {
            TimelinePresentEventHandler.TeamChatWelcomeHandler(
                this, lastReport, scope, enabledState, statusState, textState, retryState, changed,
                mutableStateOf(false), mutableStateOf(""), mutableStateOf(false),
            )
        }
        // Built from lastReport so a finished run re-renders its timestamp and counts.
        return presentState(lastReport, changed, enabledState, textState, statusState, changed, textState, changed).copy(eventSink = eventSink)
    }

    /** Sends the welcomes due now, whatever the schedule says. */
    suspend fun send() {
        runner?.runIfDue(sessionId, TeamChatWelcomeRunner.Trigger.SendNow)
    }

    fun onOpenChat(userId: UserId) = openChat(userId)

    /** The screen's state from the values the handler holds; its event sink does nothing, the caller puts in the real one. */
    @Suppress("UNUSED_PARAMETER")
    fun presentState(
        report: TeamChatWelcomeRunner.Report,
        changedState: State<Boolean>,
        enabledState: State<Boolean>,
        textState: State<String>,
        localStatus: State<TeamChatSaveStatus>,
        preparedFlag: State<Boolean>,
        localDraft: State<String>,
        errorDismissed: State<Boolean>,
    ) = TeamChatWelcomeState(
        content = content.value,
        enabled = enabledState.value,
        text = textState.value,
        saveStatus = localStatus.value,
        eventSink = {},
        activity = TeamChatWelcomeActivity(sent = sent.value, sentError = sentError.value, waitingCount = waiting.value, report = report),
    )

    /**
     * Saves [enabled] and [text] as the org's welcome; the settings on screen follow only once the server took them, and
     * the welcomes then due are sent.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun save(
        enabled: Boolean,
        text: String,
        changed: MutableState<Boolean>,
        enabledState: State<Boolean>,
        textState: State<String>,
        localStatus: MutableState<TeamChatSaveStatus>,
    ) {
        try {
            content.value = TeamChatOrgAdminContent.Loaded(orgApi.putAdminSettings(sessionId, null, enabled, text).getOrThrow())
            changed.value = false
            localStatus.value = TeamChatSaveStatus.Saved
            callback()
            // Runs after the save so the catch-up sees the new settings; on runScope to survive leaving the screen.
            runScope.launch { runner?.runIfDue(sessionId, TeamChatWelcomeRunner.Trigger.Saved) }
        } catch (_: Exception) {
            localStatus.value = TeamChatSaveStatus.Failed
        }
    }

    private companion object {
        /** The org answer parser's case for the sent welcomes. */
        const val SENT_WELCOMES = 29
    }
}
