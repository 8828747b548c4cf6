package io.element.android.features.teamchatoutbox.impl

import io.element.android.features.teamchatoutbox.api.TeamChatScheduledMessage
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.IntentionalMention
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber
import java.util.UUID
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/** Sends a scheduled message when its time is up. */
class DefaultTeamChatScheduledMessageSender(
    private val matrixClientProvider: MatrixClientProvider,
) {

    suspend fun send(
        sessionId: SessionId,
        message: TeamChatScheduledMessage,
        onTyping: () -> Unit,
    ): TeamChatScheduledMessageSender.Result {
        // A failure to open the account is treated as passing, so the message is kept and tried
        // again later.
        val client = matrixClientProvider.getOrRestore(sessionId).getOrElse {
            Timber.w(it, "TeamChat: could not open the account to send a scheduled message")
            return TeamChatScheduledMessageSender.Result.Retry
        }
        // A chat that is no longer joined will not come back by waiting, so the message is marked
        // failed rather than retried.
        val room = client.getJoinedRoom(RoomId(message.roomId))
        if (room == null) {
            Timber.w("TeamChat: the chat of a scheduled message is gone: ${message.roomId}")
            return TeamChatScheduledMessageSender.Result.Failed
        }
        val mentions = message.mentions.map { mentioned ->
            if (mentioned == "@room") {
                IntentionalMention.Room
            } else {
                IntentionalMention.User(UserId(mentioned))
            }
        }
        return coroutineScope {
            // Typing is signalled before the send wait starts, so it does not count against
            // SEND_WAIT.
            onTyping()
            val replyToEventId = message.replyToEventId
            // A null result means the send ran past SEND_WAIT; like an unsuccessful result, it
            // leads to a retry.
            val sent = withTimeoutOrNull(SEND_WAIT) {
                if (replyToEventId != null) {
                    room.liveTimeline.replyMessage(EventId(replyToEventId), message.body, message.htmlBody, mentions)
                } else {
                    room.liveTimeline.sendMessage(message.body, message.htmlBody, mentions)
                }
            }
            if (sent?.isSuccess == true) {
                TeamChatScheduledMessageSender.Result.Sent
            } else {
                TeamChatScheduledMessageSender.Result.Retry
            }
        }
    }

    /**
     * Sends [message] as the outbox runner does: [onTransactionId] gets an id just before the send starts,
     * and the runner stores it on the message, where it stays after a Transient (Retry) result. Only this
     * method reads it back, so a message tried again gets its stored id; the id goes into no send.
     */
    suspend fun send(
        sessionId: SessionId,
        message: TeamChatScheduledMessage,
        onTransactionId: (String) -> Unit,
    ): TeamChatScheduledMessageSender.Result {
        val transactionId = message.pendingTransactionId ?: UUID.randomUUID().toString()
        return send(sessionId, message, onTyping = { onTransactionId(transactionId) })
    }

    private companion object {
        // How long one send may take before it is tried again later
        val SEND_WAIT = 45.toDuration(DurationUnit.SECONDS)
    }
}
