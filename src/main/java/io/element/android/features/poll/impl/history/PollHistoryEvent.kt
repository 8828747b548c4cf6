/*
 * Events the poll history view sends to its presenter: switching tabs, voting on a poll and ending
 * one, each naming the poll by its start event.
 */
package io.element.android.features.poll.impl.history

import io.element.android.features.poll.impl.history.model.PollHistoryFilter
import io.element.android.libraries.matrix.api.core.EventId

/** What the poll history screen asks of its presenter. */
sealed interface PollHistoryEvent {
    data class SelectFilter(val filter: PollHistoryFilter) : PollHistoryEvent

    data class SelectPollAnswer(val pollStartId: EventId, val answerId: String) : PollHistoryEvent

    data class EndPoll(val pollStartId: EventId) : PollHistoryEvent
}
