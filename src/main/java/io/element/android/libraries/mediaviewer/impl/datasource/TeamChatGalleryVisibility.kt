package io.element.android.libraries.mediaviewer.impl.datasource

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.TeamChatMessageExpiry
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.api.timeline.item.event.StickerContent
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import io.element.android.libraries.teamchat.DefaultTeamChatDisappearingMessages
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenMessages
import io.element.android.libraries.teamchat.TeamChatDisappearingMessages
import io.element.android.libraries.teamchat.TeamChatServerClock
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import java.util.concurrent.ConcurrentHashMap

/**
 * Filters the shared-media timeline by disappearing-message lifetimes, hidden messages and
 * cleared chats, updating the gallery whenever one of these rules changes.
 */
internal class TeamChatGalleryVisibility(
    private val room: BaseRoom,
    private val disappearingMessages: TeamChatDisappearingMessages,
    private val hiddenMessages: DefaultTeamChatHiddenMessages,
    private val deletedChats: DefaultTeamChatDeletedChats,
) {
    private val expiries = ConcurrentHashMap<String, Long>()

    /**
     * Absolute expiry instant (millis since epoch) of a message or sticker, read from the event's
     * original JSON, or null. Results are cached per unique id; 0 marks an event without expiry.
     */
    fun expiresAt(event: MatrixTimelineItem.Event): Long? {
        // Only messages and stickers can carry an expiry; other events are never cached and never
        // expire here.
        if (event.event.content !is MessageContent && event.event.content !is StickerContent) return null
        val cached = expiries[event.uniqueId.value]
        if (cached == null) {
            val fresh = TeamChatMessageExpiry.expiresAtIn(
                runCatching { event.event.timelineItemDebugInfoProvider().originalJson }.getOrNull()
            )
            // A missing expiry is cached as 0 so the JSON is parsed once per unique id; a null
            // result from the map then means "not yet read", not "no expiry".
            expiries[event.uniqueId.value] = fresh ?: 0L
            return fresh
        }
        // Cached 0 maps back to null, matching what the first call returned for the same event.
        return cached.takeIf { it > 0L } ?: return null
    }

    /** Latest rules; re-emits on any hide/clear change so the visible items shrink reactively. */
    private fun rulesFlow(): Flow<TeamChatGalleryHiddenRules> {
        // Each source is deduplicated first so unrelated changes in other rooms or sessions do not
        // rebuild the rules.
        return combine(
            (disappearingMessages as DefaultTeamChatDisappearingMessages).lifetimes
                .map { it[room.roomId.value] }
                .distinctUntilChanged(),
            hiddenMessages.hiddenFlow(room.sessionId, room.roomId)
                .distinctUntilChanged(),
            deletedChats.deletedAt
                .map { it["${room.sessionId.value}|${room.roomId.value}"] }
                .distinctUntilChanged(),
        ) { lifetime, hidden, expiredBefore ->
            TeamChatGalleryHiddenRules(
                lifetime = lifetime,
                expiredBefore = expiredBefore,
                hiddenEventIds = hidden,
            )
        }.distinctUntilChanged()
    }

    /**
     * The timeline items to actually show: non-event items are kept, events only if they are
     * neither hidden nor expired. Re-emits on rule change and on a 15s clock tick while anything
     * can still expire, so messages that expire while the gallery is open vanish without a reopen.
     */
    fun visibleItems(itemsFlow: Flow<List<MatrixTimelineItem>>): Flow<List<MatrixTimelineItem>> =
        combine(itemsFlow, rulesFlow()) { items, rules -> items to rules }
            .transformLatest { (items, rules) ->
                while (true) {
                    // One clock reading per pass keeps every item in the snapshot judged against
                    // the same instant.
                    val now = TeamChatServerClock.now()
                    val visible = items.filter { item ->
                        (item as? MatrixTimelineItem.Event)?.let { event ->
                            val eventId = event.eventId?.value
                            val ts = event.event.timestamp
                            val enforcedExpiresAt = expiresAt(event)
                            when {
                                // A hidden event is dropped before any expiry check; items without
                                // an event id can only be removed by expiry.
                                eventId != null && eventId in rules.hiddenEventIds -> false
                                TeamChatDisappearingMessages.isExpired(
                                    ts,
                                    rules.lifetime,
                                    now,
                                    rules.expiredBefore,
                                ) -> false
                                else -> enforcedExpiresAt?.let { now < it } ?: true
                            }
                        } ?: true
                    }
                    // When nothing was filtered out the original list is re-emitted, so the
                    // equality check downstream can drop repeated snapshots.
                    emit(if (visible.size == items.size) items else visible)
                    if (rules.lifetime == null && items.none { item ->
                            item is MatrixTimelineItem.Event && expiresAt(item) != null
                        }
                    ) break
                    // The loop ends only when no lifetime applies and no item carries its own
                    // expiry; otherwise it rechecks every 15 seconds, and a new items or rules
                    // emission cancels the wait through transformLatest.
                    delay(15_000L)
                }
            }
            // Identical snapshots are not re-emitted.
            .distinctUntilChanged { old, new -> old == new }

    /** Metro's factory of this binding, as the room graph creates it. */
    class MetroFactory(
        private val room: Provider<out BaseRoom>,
        private val disappearingMessages: Provider<out TeamChatDisappearingMessages>,
        private val hiddenMessages: Provider<DefaultTeamChatHiddenMessages>,
        private val deletedChats: Provider<DefaultTeamChatDeletedChats>,
    ) : Factory<TeamChatGalleryVisibility> {
        override fun invoke(): TeamChatGalleryVisibility =
            TeamChatGalleryVisibility(room.invoke(), disappearingMessages.invoke(), hiddenMessages.invoke(), deletedChats.invoke())
    }
}
