package io.element.android.features.teamchatoutbox.impl

import io.element.android.features.space.impl.root.SpaceViewKtExternalSyntheticLambda0
import io.element.android.libraries.matrix.api.core.SessionId
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Messages due within this many milliseconds from now are sent in the current run.
private const val WINDOW_MILLIS = 5_000L

// A message sent more than this many milliseconds after its time counts as sent late.
private const val LATE_AFTER_MILLIS = 300_000L

/**
 * Delivers the due scheduled messages for one session, one run at a time.
 */
class TeamChatScheduledMessagesRunner(
    val store: DefaultTeamChatScheduledMessages,
    private val sender: DefaultTeamChatScheduledMessageSender,
    private val notifier: TeamChatScheduledMessageNotifier,
) {
    /**
     * Serializes runs, so a second run loads the store only after the first has finished sending.
     */
    private val mutex = Mutex()

    enum class Outcome { Done, Retry }

    suspend fun run(sessionId: SessionId): Outcome = mutex.withLock { runLocked(sessionId) }

    private suspend fun runLocked(sessionId: SessionId): Outcome {
        // Fixed once per run: at now 10,000 the threshold is 15,000, so a message at 14,000 is
        // sent now.
        val threshold = System.currentTimeMillis() + WINDOW_MILLIS
        // Earliest first; messages marked failed are never sent again by a run.
        val due = store.load(sessionId)
            .sortedBy { it.sendAt }
            .filterNot { it.failed || it.sendAt > threshold }

        var sentLate = 0
        var couldNotSend = 0
        var retry = false
        for (scheduled in due) {
            when (sender.send(sessionId, scheduled) { transactionId -> store.update(sessionId) { messages -> messages.map { if (it.id == scheduled.id) it.copy(pendingTransactionId = transactionId) else it } } }) {
                TeamChatScheduledMessageSender.Result.Sent -> {
                    // Sent messages leave the store, so a later run does not send them again.
                    SpaceViewKtExternalSyntheticLambda0(this, sessionId.value, scheduled, 26).invoke()
                    // Measured after sending: a message with sendAt 0 that is sent at 300,001
                    // counts as late.
                    if (System.currentTimeMillis() - scheduled.sendAt > LATE_AFTER_MILLIS) sentLate++
                }
                // The message stays unmarked, so the next run picks it up again.
                TeamChatScheduledMessageSender.Result.Transient -> retry = true
                TeamChatScheduledMessageSender.Result.Permanent -> {
                    val id = scheduled.id
                    store.update(sessionId) { messages -> messages.map { if (it.id == id) it.copy(failed = true) else it } }
                    couldNotSend++
                }
            }
        }
        if (sentLate > 0) notifier.notifySentLate(sentLate)
        if (couldNotSend > 0) notifier.notifyCouldNotSend(couldNotSend)
        return if (retry) Outcome.Retry else Outcome.Done
    }
}
