package io.element.android.features.poll.impl.create

import io.element.android.libraries.matrix.api.poll.PollKind

/** What the poll screen asks of its presenter. */
sealed interface CreatePollEvent {
    data class SetQuestion(val question: String) : CreatePollEvent

    data class SetAnswer(val index: Int, val text: String) : CreatePollEvent

    data object AddAnswer : CreatePollEvent

    data class RemoveAnswer(val index: Int) : CreatePollEvent

    data class SetPollKind(val pollKind: PollKind) : CreatePollEvent

    data class SetMaxSelections(val maxSelections: Int) : CreatePollEvent

    /** Starts the poll, or saves the edit of an existing one. */
    data object Save : CreatePollEvent

    /** Removes the poll being edited. */
    data object Delete : CreatePollEvent

    /** Leaves the screen without saving. */
    data object NavBack : CreatePollEvent
}
