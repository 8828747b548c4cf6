package io.element.android.features.roomdetails.impl.teamchat.safetynumber

/** What the safety-number screen sends to its presenter. */
sealed interface TeamChatSafetyNumberEvent {
    /** Opens the camera to scan the other person's number. */
    data object StartScan : TeamChatSafetyNumberEvent

    /** Closes the camera without a result. */
    data object StopScan : TeamChatSafetyNumberEvent

    /** The camera read [code]. */
    data class OnScan(val code: String) : TeamChatSafetyNumberEvent
}
