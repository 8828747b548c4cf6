package io.element.android.features.home.impl.connection

import io.element.android.libraries.teamchat.`TeamChatDnsLeakCheck$Reason`

/**
 * State for the warning banner shown on the home screen. Displays one warning at a time.
 *
 * [publicAddress] is the public address, or null when unknown.
 */
data class TeamChatConnectionWarningsState(
    val warning: Warning,
    val publicAddress: String?,
    /** Whether the NoVpn warning can be turned off. */
    val canTurnOffNoVpn: Boolean,
    val eventSink: (TeamChatConnectionWarningsEvent) -> Unit,
) {
    /** Which warning to show. */
    sealed interface Warning {
        /** Nothing to warn about. */
        data object None : Warning

        /** The device has no VPN up. */
        data object NoVpn : Warning

        /** A possible DNS leak. Carries the specific reasons. */
        data class DnsLeak(val reasons: Set<`TeamChatDnsLeakCheck$Reason`>) : Warning
    }
}
