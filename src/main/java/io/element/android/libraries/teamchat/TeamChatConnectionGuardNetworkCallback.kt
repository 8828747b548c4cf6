/*
 * Turns system network events into fresh readings: availability, loss and link-property changes
 * each call TeamChatConnectionGuard.refresh, which reads a new snapshot and publishes it to the
 * status flow, while capability changes do so only when refreshOnCapabilitiesChanged is set.
 */
package io.element.android.libraries.teamchat

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities

/** Reads the networks again whenever the system reports a change. */
internal class TeamChatConnectionGuardNetworkCallback(
    private val connectivity: ConnectivityManager,
    private val refreshOnCapabilitiesChanged: Boolean,
) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) = TeamChatConnectionGuard.refresh(connectivity)
    override fun onLost(network: Network) = TeamChatConnectionGuard.refresh(connectivity)
    override fun onLinkPropertiesChanged(network: Network, properties: LinkProperties) =
        TeamChatConnectionGuard.refresh(connectivity)

    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        if (refreshOnCapabilitiesChanged) {
            TeamChatConnectionGuard.refresh(connectivity)
        } else {
            // With the flag off, a capability change goes to the base class and no snapshot is
            // read.
            super.onCapabilitiesChanged(network, capabilities)
        }
    }
}
