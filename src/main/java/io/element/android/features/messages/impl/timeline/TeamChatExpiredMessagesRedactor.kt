package io.element.android.features.messages.impl.timeline

import dev.zacsweers.metro.internal.Factory
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemRedactedContent
import io.element.android.libraries.matrix.api.timeline.Timeline
import timber.log.Timber
import java.util.concurrent.ConcurrentHashMap

/**
 * Removes the session's own disappearing messages from the room once their time is over, so that they leave the other
 * members' timelines too (the timeline hides expired messages only on this phone). Each message is asked for once per
 * session; a failed removal is asked for again the next time the timeline shows it expired.
 */
class TeamChatExpiredMessagesRedactor {
    private val requested = ConcurrentHashMap.newKeySet<String>()

    suspend fun redactExpired(timeline: Timeline, expired: List<TimelineItem.Event>) {
        for (event in expired) {
            val eventId = event.eventId ?: continue
            if (!event.isMine || event.content == TimelineItemRedactedContent || !requested.add(eventId.value)) continue
            timeline.redactEvent(eventId, null).onFailure {
                requested.remove(eventId.value)
                Timber.w(it, "Could not remove the expired message $eventId")
            }
        }
    }

    /** Metro's factory of this session binding: it takes nothing. */
    object MetroFactory : Factory<TeamChatExpiredMessagesRedactor> {
        override fun invoke(): TeamChatExpiredMessagesRedactor = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): TeamChatExpiredMessagesRedactor = TeamChatExpiredMessagesRedactor()
    }
}
