package io.element.android.features.poll.impl.create

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/** What the poll creation form holds: the question, its answers, whether results show before it ends, and how many answers one may pick. */
data class PollFormState(
    @JvmField val question: String,
    @JvmField val answers: ImmutableList<String>,
    @JvmField val isDisclosed: Boolean,
    @JvmField val maxSelections: Int,
) {
    companion object {
        /** A new poll: no question and two empty answers, results shown, one answer each. */
        val Empty = PollFormState(
            question = "",
            answers = persistentListOf("", ""),
            isDisclosed = true,
            maxSelections = 1,
        )
    }
}
