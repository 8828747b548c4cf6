/*
 * Turns a timeline's items into the history's two lists. It keeps only event items with poll
 * content and sorts them newest first. Each is given a day-level date, relative where possible,
 * and a PollContentState as this user sees it. Then it splits them on whether the poll has ended.
 */
package io.element.android.features.poll.impl.history.model

import io.element.android.features.poll.impl.model.DefaultPollContentStateFactory
import io.element.android.libraries.dateformatter.api.DateFormatterMode
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.PollContent
import kotlinx.collections.immutable.toImmutableList

/** Picks the polls out of a timeline's items and sorts them into the history's running and ended ones. */
class PollHistoryItemFactory(
    private val pollContentStateFactory: DefaultPollContentStateFactory,
    private val dateFormatter: DefaultDateFormatter,
) {
    fun create(timelineItems: List<MatrixTimelineItem>): PollHistoryItems {
        // Items that are not events, or events of other kinds, are dropped before sorting; an
        // empty timeline gives two empty lists.
        val polls = timelineItems.filterIsInstance<MatrixTimelineItem.Event>()
            .filter { it.event.content is PollContent }
            .sortedByDescending { it.event.timestamp }
            .map { item ->
                PollHistoryItem(
                    formattedDate = dateFormatter.format(item.event.timestamp, DateFormatterMode.Day, useRelative = true),
                    state = pollContentStateFactory.create(item.eventId, item.event.sender, item.event.content as PollContent),
                )
            }
        // partition puts the ended polls in its first list, and both lists keep the newest-first
        // order. For example, polls started at t3 (ended), t2 and t1 give past [t3] and ongoing
        // [t2, t1].
        val (past, ongoing) = polls.partition { it.state.isPollEnded }
        return PollHistoryItems(ongoing.toImmutableList(), past.toImmutableList())
    }
}
