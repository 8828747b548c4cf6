package io.element.android.features.teamchatoutbox.impl

/** Sends one scheduled message; [Result] is the outcome of an attempt. */
interface TeamChatScheduledMessageSender {
    /** Outcome of one scheduled-send attempt. */
    enum class Result {
        Queued,
        Retry,
        Failed,
    }
}
