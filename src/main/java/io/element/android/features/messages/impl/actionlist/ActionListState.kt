package io.element.android.features.messages.impl.actionlist

import io.element.android.features.messages.impl.actionlist.model.TimelineItemAction
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import kotlinx.collections.immutable.ImmutableList

/** The state of the action list shown for a timeline item: [target] is the item the list is open for, if any. */
class ActionListState(
    val target: Target,
    val eventSink: (ActionListEvent) -> Unit,
) {
    sealed interface Target {
        /** No list is open. */
        data object None : Target

        /** The list is open for [event] and offers [actions]. */
        data class Success(
            val event: TimelineItem.Event,
            val actions: ImmutableList<TimelineItemAction>,
        ) : Target
    }
}
