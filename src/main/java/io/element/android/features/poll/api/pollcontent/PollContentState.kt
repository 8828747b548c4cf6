package io.element.android.features.poll.api.pollcontent

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.poll.PollAnswer
import io.element.android.libraries.matrix.api.poll.PollKind
import kotlinx.collections.immutable.ImmutableList

/** A poll as the timeline shows it: its question and answers, and whether it can still be answered or ended. */
data class PollContentState(
    val eventId: EventId?,
    val question: String,
    val answerItems: ImmutableList<PollAnswerItem>,
    val pollKind: PollKind,
    /** The user started it and no one answered yet. */
    val isPollEditable: Boolean,
    val isPollEnded: Boolean,
    /** The user started it: they may end it. */
    val isMine: Boolean,
)

/** One answer of a poll as shown: picked by the user or not, and its votes when they may be shown. */
data class PollAnswerItem(
    val answer: PollAnswer,
    val isSelected: Boolean,
    /** The user may still pick it (the poll runs). */
    val isEnabled: Boolean,
    /** The poll ended and no answer got more votes. */
    val isWinner: Boolean,
    /** The votes show: the poll is disclosed, or it ended. */
    val showVotes: Boolean,
    val votesCount: Int,
    /** Its share of all the votes, 0 to 1. */
    val percentage: Float,
)
