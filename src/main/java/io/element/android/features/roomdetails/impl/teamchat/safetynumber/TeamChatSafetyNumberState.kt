package io.element.android.features.roomdetails.impl.teamchat.safetynumber

/**
 * UI state for the team-chat safety-number screen.
 */
data class TeamChatSafetyNumberState(
    /** The id of the member being verified. */
    val otherUserId: String,
    val otherName: String?,
    /** The safety-number digits, if available. */
    val digits: String?,
    /** True when no safety number is available for the member. */
    val isUnavailable: Boolean,
    /** The current state of the scan flow. */
    val scan: Scan,
    val eventSink: (TeamChatSafetyNumberEvent) -> Unit,
) {
    /** States of the scan flow. */
    enum class Scan { Idle, Scanning, Match, Mismatch, NotASafetyNumber }
}
