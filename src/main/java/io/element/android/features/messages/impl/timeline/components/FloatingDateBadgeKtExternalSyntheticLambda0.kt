package io.element.android.features.messages.impl.timeline.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.model.virtual.TimelineItemDaySeparatorModel

import kotlinx.collections.immutable.ImmutableList

// classId 0: finds the timeline item the floating date badge belongs to.
// Any other classId: pairs the first visible index with the current timeline items.
public class FloatingDateBadgeKtExternalSyntheticLambda0(
    public val lazyListState: LazyListState,
    public val timelineItems: MutableState<*>,
    public val classId: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                // With no visible items, such as an empty list or before the first layout, there
                // is no badge item.
                val lastVisibleItem = lazyListState.layoutInfo.visibleItemsInfo.lastOrNull() ?: return null
                // Walk back from the last visible item to the nearest event or day separator
                for (index in lastVisibleItem.index downTo 0) {
                    // getOrNull turns an index past the end of the current list into null instead
                    // of throwing. Empty grouped events give null.
                    when (val timelineItem = (timelineItems.value as ImmutableList<*>).getOrNull(index) as TimelineItem?) {
                        is TimelineItem.Event -> return timelineItem
                        is TimelineItem.Virtual -> if (timelineItem.model is TimelineItemDaySeparatorModel) return timelineItem
                        is TimelineItem.GroupedEvents -> return timelineItem.events.firstOrNull()
                        // Out-of-range indices and non-separator virtual items keep the walk going
                        // backwards.
                        null -> Unit
                    }
                }
                // Reached when nothing at or before the last visible index qualifies.
                return null
            }
            else -> return Pair(lazyListState.firstVisibleItemIndex, timelineItems.value as ImmutableList<*>)
        }
    }
}
