package io.element.android.features.messages.impl.timeline

import io.element.android.features.messages.impl.timeline.components.MessageShieldData
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.typing.TypingNotificationState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * The timeline as the messages screen shows it: its items, newest first, whether it follows the live end, and who is
 * typing in the room, and the message shield whose dialog is open.
 */
data class TimelineState(
    val timelineItems: ImmutableList<TimelineItem>,
    val isLive: Boolean,
    val eventSink: (TimelineEvent) -> Unit = {},
    val typingNotificationState: TypingNotificationState = TypingNotificationState(persistentListOf(), false, false),
    /** The shield whose dialog is open; null while none is. */
    val messageShieldDialogData: MessageShieldData? = null,
)
