package io.element.android.features.messages.impl.timeline

/** What the timeline screen asks of its presenter. */
sealed interface TimelineEvent {
    /** Marks everything in the room as read. */
    data object MarkAllAsRead : TimelineEvent
}

/** The timeline screen's row content names the same events under this name. */
typealias TimelineEvents = TimelineEvent
