package io.element.android.libraries.teamchat.devices

/**
 * One device on the signed-in account, as surfaced by the device-manage screen.
 */
public data class TeamChatDevice(
    val deviceId: String,
    /** The advertised name, or null if unset. */
    val displayName: String?,
    /** Last time the homeserver saw this device (ms since epoch), or null. */
    val lastSeenTs: Long?,
    /** true = cross-signed (verified); false = unverified; null = unknown. */
    val isVerified: Boolean?,
)
