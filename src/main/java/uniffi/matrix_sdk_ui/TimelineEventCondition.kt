/*
 * A sealed set of five cases: three singletons and two that each carry one value, a
 * TimelineEventType or a MembershipChangeFilter, so a when over it can be exhaustive.
 */
package uniffi.matrix_sdk_ui

import uniffi.ruma_events.TimelineEventType

sealed class TimelineEventCondition {
    object AnyCustomMessageLikeEvent : TimelineEventCondition()

    object AnyCustomStateEvent : TimelineEventCondition()

    data class EventType(
        val v1: TimelineEventType
    ) : TimelineEventCondition()

    data class MembershipChange(
        val v1: MembershipChangeFilter
    ) : TimelineEventCondition()

    object ProfileChange : TimelineEventCondition()
}
