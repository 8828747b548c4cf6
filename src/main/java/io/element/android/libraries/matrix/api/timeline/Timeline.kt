package io.element.android.libraries.matrix.api.timeline

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.room.IntentionalMention
import kotlinx.coroutines.flow.Flow

interface Timeline : AutoCloseable {
    val timelineItems: Flow<List<MatrixTimelineItem>>

    suspend fun sendMessage(body: String, htmlBody: String?, intentionalMentions: List<IntentionalMention>): Result<Unit>

    suspend fun replyMessage(repliedToEventId: EventId, body: String, htmlBody: String?, intentionalMentions: List<IntentionalMention>): Result<Unit>

    /** Adds the account's [emoji] reaction to [eventId], or takes it back when it is there. */
    suspend fun toggleReaction(emoji: String, eventId: EventId): Result<Unit>

    suspend fun redactEvent(eventId: EventId, reason: String?): Result<Unit>

    suspend fun getLatestEventId(): Result<EventId?>
}
