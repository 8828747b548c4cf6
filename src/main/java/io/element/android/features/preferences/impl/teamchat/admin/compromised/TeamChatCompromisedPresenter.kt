/*
 * Runs the flow that marks a user account as compromised and can then send a notice to that user's
 * chat partners. present() keeps the step, the notice text and the group toggle in remembered
 * Compose state. Events from the returned eventSink move the step from Edit to Confirm, then
 * AwaitingPin, then Working while orgApi.markCompromised runs, and it ends at Secured or Failed.
 * From Secured, sending hands a job to the shared broadcast runner, and the runner's progress flow
 * is read back as noticeProgress.
 */
package io.element.android.features.preferences.impl.teamchat.admin.compromised

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastJob
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastRunner
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi
import io.element.android.libraries.teamchat.TeamChatChatPartner
import java.util.UUID
import kotlinx.coroutines.launch

class TeamChatCompromisedPresenter(
    private val orgApi: DefaultTeamChatOrgApi,
    private val runner: TeamChatBroadcastRunner,
    private val sessionId: String,
    private val userId: String,
    private val name: String,
    private val defaultNotice: String,
) : Presenter<TeamChatCompromisedState> {
    /**
     * Each queued notice calls these once, for a random UUID job id and a wall-clock timestamp.
     */
    private val newId: () -> String = { UUID.randomUUID().toString() }
    private val now: () -> Long = System::currentTimeMillis

    @Composable
    override fun present(): TeamChatCompromisedState {
        val scope = rememberCoroutineScope()
        val step = remember { mutableStateOf<TeamChatCompromisedStep>(`TeamChatCompromisedStep$Edit`.INSTANCE) }
        val noticeText = remember { mutableStateOf(defaultNotice) }
        val includeGroups = remember { mutableStateOf(false) }
        val progressMap by runner.progress.collectAsState()
        // The runner's progress map is keyed by session, and progress shows only when this
        // session's job is a secured-account notice; any other job kind gives null.
        val noticeProgress = progressMap[SessionId(sessionId)]?.takeIf { it.job?.kind == TeamChatBroadcastJob.Kind.SecuredAccountNotice }

        fun onMarkCompromised() {
            val current = step.value
            // A second call cannot start a parallel request while one is in flight, and it cannot
            // redo a finished one; from Failed it can run again.
            if (current is `TeamChatCompromisedStep$Working` || current is `TeamChatCompromisedStep$Secured`) return
            step.value = `TeamChatCompromisedStep$Working`.INSTANCE
            scope.launch {
                // On success, partners whose userId equals sessionId are dropped and the step
                // becomes Secured with sent false. On failure, the first Failed flag is true when
                // the message ends in "429" and the second when it ends in "403"; a null message
                // makes both false.
                orgApi.markCompromised(SessionId(sessionId), userId).fold(
                    onSuccess = { result ->
                        @Suppress("UNCHECKED_CAST")
                        val partners = (result.partners as List<TeamChatChatPartner>)
                            .filter { it.userId != sessionId }
                        step.value = `TeamChatCompromisedStep$Secured`(result.devicesDeleted, partners, false)
                    },
                    onFailure = { step.value = `TeamChatCompromisedStep$Failed`(it.message?.endsWith("429") == true, it.message?.endsWith("403") == true) },
                )
            }
        }

        // Nothing to send (no recipients or a blank notice) counts as sent.
        fun queueNotice(secured: `TeamChatCompromisedStep$Secured`): `TeamChatCompromisedStep$Secured` {
            // Keeps direct partners, plus group partners when includeGroups is on, drops sessionId
            // and removes duplicate ids in first-seen order. For example, A direct, B group and A
            // direct again, with groups off, give [A].
            @Suppress("UNCHECKED_CAST")
            var audience = (secured.partners as List<TeamChatChatPartner>).filter { includeGroups.value || it.direct }
                .filter { it.userId != sessionId }
                .map { it.userId }
                .toSet()
                .toList()
            val body = noticeText.value.trim()
            val sent = if (audience.isEmpty() || body.isBlank()) {
                true
            } else {
                // Otherwise sent is whatever runner.start returns for this job.
                runner.start(
                    SessionId(sessionId),
                    TeamChatBroadcastJob(
                        newId(),
                        TeamChatBroadcastJob.Kind.SecuredAccountNotice,
                        body,
                        null,
                        null,
                        audience.take(MAX_RECIPIENTS),
                        now(),
                    ),
                    null,
                )
            }
            // The unfiltered partner list is kept, so a later send applies the current group
            // toggle again.
            return `TeamChatCompromisedStep$Secured`(secured.devicesDeleted, secured.partners, sent)
        }

        fun onSendNotice() {
            // Sending works only from Secured, and each call from Secured queues a new job.
            val current = step.value as? `TeamChatCompromisedStep$Secured` ?: return
            step.value = queueNotice(current)
        }

        return TeamChatCompromisedState(
            userId = userId,
            name = name,
            notice = noticeText.value,
            includeGroups = includeGroups.value,
            step = step.value,
            noticeProgress = noticeProgress,
            eventSink = { event ->
                when (event) {
                    // Securing asks for a confirmation, then the PIN, then marks the account.
                    is `TeamChatCompromisedEvent$RequestSecure` -> if (step.value !is `TeamChatCompromisedStep$Working` && step.value !is `TeamChatCompromisedStep$Secured`) step.value = `TeamChatCompromisedStep$Confirm`.INSTANCE
                    is `TeamChatCompromisedEvent$ConfirmSecure` -> if (step.value !is `TeamChatCompromisedStep$Working` && step.value !is `TeamChatCompromisedStep$Secured`) step.value = `TeamChatCompromisedStep$AwaitingPin`.INSTANCE
                    is `TeamChatCompromisedEvent$PinConfirmed` -> if (step.value is `TeamChatCompromisedStep$AwaitingPin`) onMarkCompromised()
                    is `TeamChatCompromisedEvent$SetNotice` -> noticeText.value = event.text
                    is `TeamChatCompromisedEvent$SetIncludeGroups` -> includeGroups.value = event.include
                    is `TeamChatCompromisedEvent$SendNotice` -> onSendNotice()
                    // Dismiss returns to Edit but keeps the notice text and the group toggle.
                    is `TeamChatCompromisedEvent$Dismiss` -> step.value = `TeamChatCompromisedStep$Edit`.INSTANCE
                }
            },
        )
    }

    private companion object {
        private const val MAX_RECIPIENTS = 1000
    }
}
