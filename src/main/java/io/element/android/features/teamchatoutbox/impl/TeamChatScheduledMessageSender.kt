package io.element.android.features.teamchatoutbox.impl

/** Sends one scheduled message; [Result] is the outcome of an attempt. */
interface TeamChatScheduledMessageSender {
    /**
     * Outcome of one scheduled-send attempt: Sent (handed to the chat's send queue), Transient (try again
     * later) or Permanent (will not succeed by waiting). Queued, Retry and Failed are the same outcomes under
     * the names the first commit's enum gives them.
     */
    enum class Result {
        Sent,
        Transient,
        Permanent,
        ;

        companion object {
            val Queued = Sent
            val Retry = Transient
            val Failed = Permanent
        }
    }
}
