package io.element.android.features.messages.impl.actionlist

import io.element.android.features.messages.impl.actionlist.model.TimelineItemAction
import io.element.android.features.messages.impl.crypto.sendfailure.VerifiedUserSendFailure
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

        /**
         * The list is open for [event], sent at [sentTimeFull], and offers [actions]; [verifiedUserSendFailure] tells
         * why the message was not sent when a verified user stopped it.
         */
        data class Success(
            val event: TimelineItem.Event,
            val sentTimeFull: String,
            val verifiedUserSendFailure: VerifiedUserSendFailure,
            val actions: ImmutableList<TimelineItemAction>,
        ) : Target
    }
}
