/*
 * Wraps a timeline event and an action into a no-argument callback, where kind picks what action
 * receives. Kind 4 sends a ShowSendFailureDialog for the event, kind 9 sends OpenThread with the
 * event id, and every other kind sends the event itself.
 */
package io.element.android.features.messages.impl.timeline.components

import io.element.android.features.messages.impl.timeline.TimelineEvent
import io.element.android.features.messages.impl.timeline.model.TimelineItem

class TimelineItemRowLambda13(
    val kind: Int,
    val event: TimelineItem.Event,
    val action: (Any?) -> Any?,
) : Function0<Unit> {
    /**
     * The two-argument form always chooses kind 9, the open-thread callback.
     */
    constructor(event: TimelineItem.Event, action: (Any?) -> Any?) : this(9, event, action)

    override fun invoke() {
        when (kind) {
            0 -> action.invoke(event)
            1 -> action.invoke(event)
            2 -> action.invoke(event)
            3 -> action.invoke(event)
            4 -> action.invoke(TimelineEvent.ShowSendFailureDialog(event))
            5 -> action.invoke(event)
            6 -> action.invoke(event)
            7 -> action.invoke(event)
            8 -> action.invoke(event)
            9 -> {
                val eventId = event.eventId
                // An event without an id sends nothing, so the action is not called at all.
                if (eventId != null) {
                    action.invoke(TimelineEvent.OpenThread(eventId))
                }
            }
            10 -> action.invoke(event)
            11 -> action.invoke(event)
            else -> {
                action.invoke(event)
            }
        }
    }
}
