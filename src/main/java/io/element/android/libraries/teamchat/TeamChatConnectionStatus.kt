package io.element.android.libraries.teamchat

/**
 * What has been established for the connection that is currently used:
 * its [protection] and the result of the [dnsLeak] check.
 */
data class TeamChatConnectionStatus(
    val protection: TeamChatConnectionProtection,
    val dnsLeak: TeamChatDnsLeakCheck,
    /** The network to which this relates. */
    val networkId: String,
)
