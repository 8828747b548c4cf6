package io.element.android.features.messages.impl.timeline

import io.element.android.features.messages.impl.timeline.components.MessageShieldData
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.sendfailure.SendFailureDialogState
import io.element.android.features.messages.impl.typing.TypingNotificationState
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.timeline.Timeline
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * The timeline as the messages screen shows it: its items, newest first, whether it follows the live end, and who is
 * typing in the room, and the message shield whose dialog is open; what its rows need of the room ([timelineRoomInfo]),
 * the event to focus on, the send failure dialog, and [lastTimelineEvent], the newest event.
 */
data class TimelineState(
    val timelineItems: ImmutableList<TimelineItem>,
    val isLive: Boolean,
    val eventSink: (TimelineEvent) -> Unit = {},
    val typingNotificationState: TypingNotificationState = TypingNotificationState(persistentListOf(), false, false),
    /** The shield whose dialog is open; null while none is. */
    val messageShieldDialogData: MessageShieldData? = null,
    val timelineMode: Timeline.Mode = Timeline.Mode.Live,
    val timelineRoomInfo: TimelineRoomInfo = TimelineRoomInfo(),
    val focusedEventId: EventId? = null,
    val displayThreadSummaries: Boolean = false,
    val sendFailureDialogState: SendFailureDialogState = SendFailureDialogState.None,
) {
    val lastTimelineEvent: TimelineItem.Event? = timelineItems.firstNotNullOfOrNull { it as? TimelineItem.Event }
}
