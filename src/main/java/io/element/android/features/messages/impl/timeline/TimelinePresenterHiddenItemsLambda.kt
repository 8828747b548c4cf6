/*
 * Works out which timeline items stay visible and when the next one will expire, as a suspendable
 * two-argument lambda that takes a scope and a continuation. The item list, the hidden-item
 * settings and the current time are held in fields. create copies these fields onto a fresh
 * instance tied to a new completion. invoke runs the body on that copy. The body has no suspension
 * point, so one call yields the finished pair.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package io.element.android.features.messages.impl.timeline


import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.libraries.teamchat.TeamChatDisappearingMessages

import kotlin.Pair
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope

/**
 * Removes hidden and expired items from the timeline and computes the earliest expiry time
 * still ahead of [now], returned together as a pair.
 */
@Suppress("UNCHECKED_CAST")
class TimelinePresenterHiddenItemsLambda(
    val items: ImmutableList<TimelineItem>,
    val hiddenItems: TeamChatHiddenItems,
    val now: Long,
    completion: Continuation<*>?,
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    /**
     * Each call goes through create, so every run gets its own instance and continuation before
     * the body starts.
     */
    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? =
        (create(p1, p2) as TimelinePresenterHiddenItemsLambda).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(p1: Result<Any?>): Any? {
        val items = hiddenItems
        val hiddenEventIds = items.hiddenEventIds
        val list = this.items
        val lifetime = items.lifetime
        // Fast path: with no lifetime, no expiredBefore cutoff, no hidden ids and no item carrying
        // a team chat expiry, the input list is returned unchanged as the same instance.
        val visibleEvents = if (
            lifetime == null &&
            items.expiredBefore == null &&
            hiddenEventIds.isEmpty() &&
            !hasTeamChatExpiringItems(list)
        ) {
            list
        } else {
            // If filtering removes nothing, the original list instance is kept instead of the
            // copy, so callers can compare by identity.
            ArrayList<TimelineItem>().also { visibleEvents ->
                list.forEach { item ->
                    val eventId = (item as? TimelineItem.Event)?.eventId
                    // Non-event items have no event id, so the hidden-id check never drops them.
                    if (eventId != null && eventId in hiddenEventIds) return@forEach
                    // The room lifetime and the expiredBefore cutoff are both passed on, so an
                    // event is dropped by whichever rule TeamChatDisappearingMessages applies.
                    if (item is TimelineItem.Event && TeamChatDisappearingMessages.isExpired(
                            createdAt = item.sentTimeMillis,
                            maxAgeMs = items.lifetime,
                            now = now,
                            minCreatedAtMs = items.expiredBefore,
                        )
                    ) {
                        return@forEach
                    }
                    val expiresAt = (item as? TimelineItem.Event)?.teamChatExpiresAt
                    // Per-event expiry is inclusive: an event with teamChatExpiresAt 1000 is
                    // already dropped when now is 1000.
                    if (expiresAt != null && now >= expiresAt) return@forEach
                    visibleEvents.add(item)
                }
            }.let { filtered ->
                if (filtered.size != list.size) filtered.toImmutableList() else list
            }
        }

        // The scan covers the full input list rather than the filtered one, but only times
        // strictly after now count. Example: lifetime 60000 and an event sent at 1000 give 61000;
        // another event has expiresAt 50000; with now 40000 the result is 50000.
        var nextExpiryAt: Long? = null
        for (item in list) {
            val event = item as? TimelineItem.Event ?: continue
            // An event whose sentTimeMillis is 0 or less gives no lifetime-based candidate, only
            // its own expiry if it has one.
            val candidates = listOfNotNull(
                lifetime?.takeIf { event.sentTimeMillis > 0L }?.plus(event.sentTimeMillis),
                event.teamChatExpiresAt,
            )
            for (candidate in candidates) {
                if (candidate > now && (nextExpiryAt == null || candidate < nextExpiryAt)) {
                    nextExpiryAt = candidate
                }
            }
        }

        // The second value is null when no event has an expiry still ahead.
        return Pair(visibleEvents, nextExpiryAt)
    }

    /**
     * The value argument is ignored; only the captured fields carry over to the new instance.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val items = hiddenItems
        val l = now
        return TimelinePresenterHiddenItemsLambda(this.items, items, l, completion as Continuation<Any?>)
    }
}
