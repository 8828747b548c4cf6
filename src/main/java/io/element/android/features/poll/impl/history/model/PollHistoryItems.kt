package io.element.android.features.poll.impl.history.model

import io.element.android.features.poll.api.pollcontent.PollContentState
import kotlinx.collections.immutable.ImmutableList

/** The room's polls as the history lists them: the running ones and the ended ones, newest first. */
data class PollHistoryItems(
    val ongoing: ImmutableList<PollHistoryItem>,
    val past: ImmutableList<PollHistoryItem>,
) {
    val size: Int get() = ongoing.size + past.size
}

/** One poll of the history: when it was started, and the poll as the user sees it. */
data class PollHistoryItem(
    val formattedDate: String,
    val state: PollContentState,
)
