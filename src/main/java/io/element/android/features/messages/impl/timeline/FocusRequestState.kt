package io.element.android.features.messages.impl.timeline

import io.element.android.libraries.matrix.api.core.EventId

/** Where the timeline is in showing one event: asked for, being found, found at [Success.index], or not found. */
sealed interface FocusRequestState {
    data object None : FocusRequestState

    data class Requested(val eventId: EventId) : FocusRequestState

    data class Loading(val eventId: EventId) : FocusRequestState

    /** The event is the [index]th item of the timeline; [rendered] once the list showed it. */
    data class Success(val eventId: EventId, val index: Int, val rendered: Boolean = false) : FocusRequestState

    data class Failure(val throwable: Throwable) : FocusRequestState
}

