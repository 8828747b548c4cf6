/*
 * Turns the room's live timeline into TeamChatChatTexts for the gallery's message search.
 * chatTextsFlow combines the visible timeline items with the live timeline's backward-pagination
 * status, so a new item list or a status change yields a new value. Only text messages that have
 * an event id are kept, each with a sender name and a day label. loadOlder paginates that same
 * timeline backwards, and the messages it adds reach callers through chatTextsFlow.
 */
package io.element.android.libraries.mediaviewer.impl.gallery.links

import io.element.android.libraries.dateformatter.api.DateFormatterMode
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.api.timeline.item.event.ProfileDetails
import io.element.android.libraries.matrix.api.timeline.item.event.TextMessageType
import io.element.android.libraries.mediaviewer.impl.datasource.LiveMediaTimeline
import io.element.android.libraries.mediaviewer.impl.datasource.TeamChatGalleryVisibility
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * The source of the gallery's chat texts (its links and message search), which [MediaGalleryNode][io.element.android.libraries.mediaviewer.impl.gallery.MediaGalleryNode]
 * hands its presenter: the text messages of the room's live timeline ([mediaTimeline]) that may be seen ([visibility]), newest
 * first; older ones are paged in from the same timeline.
 */
internal class TimelineTeamChatChatTextsDataSource(
    private val mediaTimeline: LiveMediaTimeline,
    private val visibility: TeamChatGalleryVisibility,
    private val dateFormatter: DefaultDateFormatter,
) {
    /**
     * Rebuilds the whole message list on each emission of either flow. As with any combine,
     * nothing is emitted until both flows have produced a value.
     */
    fun chatTextsFlow(): Flow<TeamChatChatTexts> =
        combine(visibility.visibleItems(mediaTimeline.timelineItems), mediaTimeline.room.liveTimeline.backwardPaginationStatus) { items, status ->
            val messages = items.filterIsInstance<MatrixTimelineItem.Event>().mapNotNull { item ->
                val event = item.event
                // Only the text message type passes; any other content or message type is dropped.
                val text = (event.content as? MessageContent)?.type as? TextMessageType ?: return@mapNotNull null
                // Falls back to the raw sender id while the profile is not Ready.
                val senderName = (event.senderProfile as? ProfileDetails.Ready)?.displayName ?: event.sender.value
                // Events without an id are dropped, since the id is what a search result later
                // opens in the timeline.
                TeamChatTextMessage(event.eventId?.value ?: return@mapNotNull null, text.body, event.sender.value, senderName, event.timestamp,
                    dateFormatter.format(event.timestamp, DateFormatterMode.Day, useRelative = true))
            }
            // Reverses the list so the newest message comes first. The pagination flags travel
            // with the messages so the search can tell loading apart from having nothing older to
            // load.
            TeamChatChatTexts(messages.asReversed().toImmutableList(), status.isPaginating, status.hasMoreToLoad)
        }

    /**
     * Returns the pagination result; the older messages themselves arrive through chatTextsFlow.
     */
    suspend fun loadOlder() = mediaTimeline.room.liveTimeline.paginate(Timeline.PaginationDirection.BACKWARDS)
}
