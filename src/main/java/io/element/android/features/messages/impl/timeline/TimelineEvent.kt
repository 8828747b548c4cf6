package io.element.android.features.messages.impl.timeline

import io.element.android.features.messages.impl.timeline.components.MessageShieldData

/** What the timeline screen asks of its presenter. */
sealed interface TimelineEvent {
    /** Marks everything in the room as read. */
    data object MarkAllAsRead : TimelineEvent

    /** The user tapped a message's shield: its dialog opens. */
    data class ShowShieldDialog(val messageShieldData: MessageShieldData) : TimelineEvent

    /** The shield dialog was closed. */
    data object HideShieldDialog : TimelineEvent
}

/** The timeline screen's row content names the same events under this name. */
typealias TimelineEvents = TimelineEvent
