package io.element.android.features.messages.impl.timeline.model.event

import io.element.android.libraries.matrix.api.notification.CallIntent

/** A call notification of the room: [Active] while the call it announces, of the kind [Active.callIntent], rings. */
sealed interface RtcNotificationState {
    data class Active(val callIntent: CallIntent) : RtcNotificationState
}
