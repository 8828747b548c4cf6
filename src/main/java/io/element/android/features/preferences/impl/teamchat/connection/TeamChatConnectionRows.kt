package io.element.android.features.preferences.impl.teamchat.connection

import io.element.android.libraries.teamchat.TeamChatConnectionProtection
import io.element.android.libraries.teamchat.TeamChatConnectionStatus

/** How the connection row names the connection's state: a DNS leak outranks the protection it leaks past. */
fun label(status: TeamChatConnectionStatus): TeamChatConnectionLabel = when {
    status.protection == TeamChatConnectionProtection.OFFLINE -> TeamChatConnectionLabel.OFFLINE
    status.dnsLeak.reasons.isNotEmpty() -> TeamChatConnectionLabel.DNS_LEAK
    status.protection == TeamChatConnectionProtection.VPN -> TeamChatConnectionLabel.VPN
    status.protection == TeamChatConnectionProtection.TOR -> TeamChatConnectionLabel.TOR
    else -> TeamChatConnectionLabel.NONE
}
