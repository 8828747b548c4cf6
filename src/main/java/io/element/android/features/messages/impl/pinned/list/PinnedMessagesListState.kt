package io.element.android.features.messages.impl.pinned.list

import io.element.android.features.messages.impl.UserEventPermissions
import io.element.android.features.messages.impl.actionlist.ActionListState
import io.element.android.features.messages.impl.actionlist.model.TimelineItemAction
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import kotlinx.collections.immutable.ImmutableList

/** The room's pinned messages: still loading, none, or the messages in the order they were pinned. */
sealed interface PinnedMessagesListState {
    data object Loading : PinnedMessagesListState

    data object Empty : PinnedMessagesListState

    /** The pinned [timelineItems]; a tapped one opens the [actionListState] with what [userEventPermissions] allow. */
    data class Filled(
        val timelineItems: ImmutableList<TimelineItem>,
        val actionListState: ActionListState,
        val userEventPermissions: UserEventPermissions,
        val eventSink: (PinnedMessagesListEvent) -> Unit,
    ) : PinnedMessagesListState
}

/** What the pinned messages list sends to its presenter. */
sealed interface PinnedMessagesListEvent {
    /** Does the action picked in the action list for [event]. */
    data class HandleAction(val action: TimelineItemAction, val event: TimelineItem.Event) : PinnedMessagesListEvent
}

/** Where the pinned messages list leads. */
interface PinnedMessagesListNavigator {
    /** Opens the forward screen for the pinned message [eventId]. */
    fun forwardEvent(eventId: io.element.android.libraries.matrix.api.core.EventId)
}
