package io.element.android.libraries.teamchat.devices

/**
 * A new-device sign-in waiting for an already-verified device to approve
 * it.
 */
public data class ApprovalRequest(
    /** The id of the approval request. */
    val requestId: String,
    /** The device asking to get in. */
    val deviceId: String,
    /** Its advertised name, if any. */
    val deviceName: String?,
    /** When it joined, in ms since the Unix epoch. */
    val atMs: Long,
)
