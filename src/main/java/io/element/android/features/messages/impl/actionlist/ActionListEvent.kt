package io.element.android.features.messages.impl.actionlist

import io.element.android.features.messages.impl.UserEventPermissions
import io.element.android.features.messages.impl.timeline.model.TimelineItem

/** The events of the action list shown for a timeline item. */
sealed interface ActionListEvent {
    /** Closes the list. */
    data object Clear : ActionListEvent

    /** Opens the list for [event], with the actions the own user's [userEventPermissions] allow on it. */
    data class ComputeForMessage(
        val event: TimelineItem.Event,
        val userEventPermissions: UserEventPermissions,
    ) : ActionListEvent
}
