package io.element.android.features.messages.impl.timeline.model.virtual

/** What a [io.element.android.features.messages.impl.timeline.model.TimelineItem.Virtual] row shows. */
interface TimelineItemVirtualModel

/** The separator starting a day's messages, headed by its [formattedDate]. */
data class TimelineItemDaySeparatorModel(val formattedDate: String) : TimelineItemVirtualModel

/** The row telling who is typing in the room. */
data object TimelineItemTypingNotificationModel : TimelineItemVirtualModel
