/*
 * Keeps a timeline's arrival state and maps the observable unseen set back to list positions;
 * reading unseen.value in composition makes callers recompose whenever a new set is assigned.
 */
package io.element.android.features.messages.impl.timeline

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.libraries.matrix.api.core.UniqueId

class TeamChatTimelineArrivals {
    var lastItems: List<TimelineItem>? = null
    var newestEventId: String? = null
    val toAnimate = HashMap<UniqueId, TeamChatAppear>()
    /**
     * Changes are only observed when a new set is assigned here, not when a set is mutated in
     * place.
     */
    val unseen: MutableState<Set<UniqueId>> = mutableStateOf(emptySet())

    // Indices among the first [maxCount] items (never more than 500) whose identifier is still unseen.
    fun unseenIndices(maxCount: Int, items: List<TimelineItem>): List<Int> {
        val unseenIds = unseen.value
        if (unseenIds.isEmpty()) {
            return emptyList()
        }
        // Scans up to the smallest of maxCount, the item count and 500, so maxCount 20 with 8
        // items checks indices 0 to 7.
        return (0 until minOf(maxCount, minOf(items.size, 500))).filter { index ->
            items[index].identifier() in unseenIds
        }
    }
}
