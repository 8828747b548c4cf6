package io.element.android.features.messages.impl.crypto.sendfailure.resolve

import io.element.android.features.messages.impl.timeline.model.TimelineItem

/** What the timeline asks of the verified users' send failure of a message. */
sealed interface ResolveVerifiedUserSendFailureEvent {
    /** Tells why [messageEvent]'s send to verified users failed, one user at a time. */
    data class ComputeForMessage(val messageEvent: TimelineItem.Event) : ResolveVerifiedUserSendFailureEvent

    /** The user read the shown user's failure: the next user's follows, if any. */
    data object Dismiss : ResolveVerifiedUserSendFailureEvent
}
