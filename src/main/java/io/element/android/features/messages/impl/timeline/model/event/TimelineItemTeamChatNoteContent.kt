package io.element.android.features.messages.impl.timeline.model.event

/**
 * Team Chat note payload rendered inside the timeline.
 */
data class TimelineItemTeamChatNoteContent(
    val noteLocalId: String,
    val title: String,
    val senderId: String,
    val senderName: String,
    val isMine: Boolean,
) : TimelineItemEventContent {
    /**
     * Type string is fixed, so it stays unchanged even if the class is renamed or minified.
     */
    override val type: String
        get() = "TimelineItemTeamChatNoteContent"
}
