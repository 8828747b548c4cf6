package io.element.android.features.messages.impl.actionlist.model

/** An action the action list offers for a timeline item. */
sealed interface TimelineItemAction {
    /** Removes the message, after the user confirms. */
    data object Redact : TimelineItemAction

    /** Answers the message: the composer quotes it until the answer is sent or the reply is closed. */
    data object Reply : TimelineItemAction

    /** Changes the own message: the composer holds its text until the change is sent or the edit is closed. */
    data object Edit : TimelineItemAction

    /** Sends the message to other rooms, picked on the forward screen. */
    data object Forward : TimelineItemAction

    /** Adds the message to the room's pinned messages, shown in the banner over the timeline. */
    data object Pin : TimelineItemAction

    data object Unpin : TimelineItemAction

    /** Reports another's message to the server's admins, on the report screen. */
    data object ReportContent : TimelineItemAction
}
