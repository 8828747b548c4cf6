package io.element.android.features.poll.impl.create

import io.element.android.features.poll.api.create.CreatePollMode
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.poll.PollKind
import kotlinx.collections.immutable.ImmutableList

/** The poll form as the screen shows it: what is typed, what may be done with it, and where events go. */
data class CreatePollState(
    val mode: CreatePollMode,
    val question: String,
    val answers: ImmutableList<String>,
    val pollKind: PollKind,
    val maxSelections: Int,
    /** A member may pick at most as many answers as the poll has. */
    val maxAllowedSelections: Int,
    val canAddAnswer: Boolean,
    val canRemoveAnswer: Boolean,
    val canSave: Boolean,
    /** Only a poll being edited can be deleted. */
    val canDelete: Boolean,
    /** Saving or deleting the poll: loading, then done, or the failure that keeps the screen open. */
    val saveAction: AsyncAction<Unit>,
    val eventSink: (CreatePollEvent) -> Unit,
)
