package io.element.android.libraries.matrix.api.timeline.item.event

import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.poll.PollAnswer
import io.element.android.libraries.matrix.api.poll.PollKind

/**
 * A poll, with the responses it received: [votes] holds, per answer id, the members whose latest
 * response picked it. [endTime] is set once the poll's creator ended it; later responses don't count.
 */
data class PollContent(
    val question: String,
    val kind: PollKind,
    val maxSelections: Int,
    val answers: List<PollAnswer>,
    val votes: Map<String, List<UserId>>,
    val endTime: Long?,
) : EventContent
