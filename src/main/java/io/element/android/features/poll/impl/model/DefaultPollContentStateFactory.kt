/*
 * Builds a poll's display state from its content and the signed-in user's id. It adds up the
 * votes, finds the top count, and marks which answers are picked, which win, and each answer's
 * share. It also decides whether this user may edit the poll.
 */
package io.element.android.features.poll.impl.model

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.poll.api.pollcontent.PollAnswerItem
import io.element.android.features.poll.api.pollcontent.PollContentState
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.poll.PollKind
import io.element.android.libraries.matrix.api.timeline.item.event.PollContent
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.collections.immutable.toImmutableList

/** Makes a poll's shown state from its content, as this session's user sees it (their own votes, their own polls). */
class DefaultPollContentStateFactory(
    private val sessionId: UserId,
) {
    /**
     * Takes the session's user id from the client, so every state reflects that user.
     */
    constructor(client: RustMatrixClient) : this(client.sessionId)

    /**
     * eventId may be null; it is passed through unchanged into the state.
     */
    fun create(eventId: EventId?, sender: UserId, content: PollContent): PollContentState {
        val me = sessionId
        // A poll counts as ended as soon as it has an end time; once ended, its answers can no
        // longer be picked.
        val isEnded = content.endTime != null
        // For example, votes {a: [me, x], b: [y]} give totalVotes 3 and mostVotes 2; with no votes
        // both are 0.
        val totalVotes = content.votes.values.sumOf { it.size }
        val mostVotes = content.votes.values.maxOfOrNull { it.size } ?: 0
        // Votes are hidden only while an Undisclosed poll is still running.
        val showVotes = content.kind == PollKind.Disclosed || isEnded
        val answerItems = content.answers.map { answer ->
            val votes = content.votes[answer.id].orEmpty()
            // Every answer that ties for the top count wins, so two answers can both be winners;
            // an answer with no votes never wins. Percentage is a fraction: answer a above gets
            // 2/3, about 0.67.
            PollAnswerItem(
                answer = answer,
                isSelected = me in votes,
                isEnabled = !isEnded,
                isWinner = isEnded && votes.isNotEmpty() && votes.size == mostVotes,
                showVotes = showVotes,
                votesCount = votes.size,
                percentage = if (totalVotes == 0) 0f else votes.size.toFloat() / totalVotes,
            )
        }
        // Only the sender may edit, and only while the poll is open and nobody has voted.
        return PollContentState(
            eventId = eventId,
            question = content.question,
            answerItems = answerItems.toImmutableList(),
            pollKind = content.kind,
            isPollEditable = sender == me && !isEnded && totalVotes == 0,
            isPollEnded = isEnded,
            isMine = sender == me,
        )
    }

    /** Metro's factory of this binding, as the room graph creates it. */
    class MetroFactory(
        private val client: Provider<RustMatrixClient>,
    ) : Factory<DefaultPollContentStateFactory> {
        /**
         * Each invoke builds a new factory from the client the provider returns.
         */
        override fun invoke() = DefaultPollContentStateFactory(client.invoke())
    }
}
