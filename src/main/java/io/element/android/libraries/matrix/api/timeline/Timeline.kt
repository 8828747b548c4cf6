package io.element.android.libraries.matrix.api.timeline

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.poll.PollKind
import io.element.android.libraries.matrix.api.room.IntentionalMention
import io.element.android.libraries.matrix.api.room.location.AssetType
import kotlinx.coroutines.flow.Flow

interface Timeline : AutoCloseable {
    /** Which events a timeline follows: the room's live events, or one thread's. */
    sealed interface Mode {
        data object Live : Mode

        data class Thread(val threadRootId: ThreadId) : Mode
    }

    /** Which way a timeline loads more: older events or newer ones. */
    enum class PaginationDirection { BACKWARDS, FORWARDS }

    val timelineItems: Flow<List<MatrixTimelineItem>>

    suspend fun sendMessage(body: String, htmlBody: String?, intentionalMentions: List<IntentionalMention>): Result<Unit>

    suspend fun replyMessage(repliedToEventId: EventId, body: String, htmlBody: String?, intentionalMentions: List<IntentionalMention>): Result<Unit>

    /** Replaces the text of the account's own message [eventId] (an `m.replace` edit). */
    suspend fun editMessage(eventId: EventId, body: String, htmlBody: String?, intentionalMentions: List<IntentionalMention>): Result<Unit>

    /** Adds the account's [emoji] reaction to [eventId], or takes it back when it is there. */
    suspend fun toggleReaction(emoji: String, eventId: EventId): Result<Unit>

    /** Starts a poll in the room: each answer gets an id, and a member may pick up to [maxSelections] of them. */
    suspend fun createPoll(question: String, answers: List<String>, maxSelections: Int, pollKind: PollKind): Result<Unit>

    /** Replaces the question, answers and rules of the account's own poll [pollStartId]. */
    suspend fun editPoll(pollStartId: EventId, question: String, answers: List<String>, maxSelections: Int, pollKind: PollKind): Result<Unit>

    /** The account's answer to the poll [pollStartId]; it replaces the account's earlier one. */
    suspend fun sendPollResponse(pollStartId: EventId, answers: List<String>): Result<Unit>

    /** Ends the poll [pollStartId], with [text] saying so; an end sent by anyone but its creator doesn't count. */
    suspend fun endPoll(pollStartId: EventId, text: String): Result<Unit>

    /** Shares the place [geoUri] (a `geo:` URI) in the room as a location message marking [assetType]. */
    suspend fun sendLocation(body: String, geoUri: String, description: String?, assetType: AssetType): Result<Unit>

    suspend fun redactEvent(eventId: EventId, reason: String?): Result<Unit>

    suspend fun getLatestEventId(): Result<EventId?>
}
