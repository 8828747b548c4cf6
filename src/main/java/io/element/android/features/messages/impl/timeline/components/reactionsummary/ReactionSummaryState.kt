package io.element.android.features.messages.impl.timeline.components.reactionsummary

import io.element.android.features.messages.impl.timeline.components.event.ReactionSummaryEvent
import io.element.android.features.messages.impl.timeline.model.AggregatedReaction
import io.element.android.libraries.matrix.api.core.EventId
import kotlinx.collections.immutable.ImmutableList

/** The reaction summary of a message while it is open ([target]; null when closed). */
data class ReactionSummaryState(
    val target: Summary?,
    val eventSink: (ReactionSummaryEvent) -> Unit,
) {
    /** The [reactions] to the message [selectedEventId], the one of [selectedKey] shown first. */
    data class Summary(
        val selectedKey: String,
        val selectedEventId: EventId,
        val reactions: ImmutableList<AggregatedReaction>,
    )
}
