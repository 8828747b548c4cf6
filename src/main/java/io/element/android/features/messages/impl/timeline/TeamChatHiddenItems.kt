package io.element.android.features.messages.impl.timeline

import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.libraries.matrix.api.core.EventId

/**
 * What the timeline leaves out of a room: the events hidden here only ([hiddenEventIds]), and, with disappearing
 * messages, those older than the room's [lifetime] (ms) or created before [expiredBefore] (the chat was cleared or
 * an earlier lifetime removed them).
 */
data class TeamChatHiddenItems(
    val hiddenEventIds: Set<EventId>,
    val lifetime: Long?,
    val expiredBefore: Long?,
)

/** True when an event of [items] carries its own expiry instant. */
fun hasTeamChatExpiringItems(items: List<TimelineItem>): Boolean =
    items.any { (it as? TimelineItem.Event)?.teamChatExpiresAt != null }
