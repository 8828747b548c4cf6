package io.element.android.libraries.teamchat

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.RouteInfo
import android.os.Build
import io.element.android.libraries.androidutils.system.TeamChatSystemScreen
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import timber.log.Timber

/**
 * Keeps one eye on the device's connections: is a VPN tunnel up, and which DNS
 * servers are in use inside and outside of it.
 *
 * It also remembers what the user has answered to the connection warnings, and
 * opens the system's settings screens.
 */
object TeamChatConnectionGuard {
    private const val PREFS_NAME = "teamchat_connection_guard"

    @Volatile
    var appContext: Context? = null

    @Volatile
    var started: Boolean = false

    /** What the user has told the app on the connections. Stored between sessions. */
    data class Memory(
        /** Whether the app is allowed to warn when there is no VPN (defaults to on). */
        val warnWhenNoVpn: Boolean = true,
        /**
         * When the user has closed the "no VPN" warning, and a hash of the id of the
         * network it was closed on (not the network name).
         */
        val noVpnClosedAtMs: Long? = null,
        val noVpnClosedNetwork: String? = null,
        /**
         * When the user has acknowledged the DNS configuration, and a hash of the id
         * of the network it was acknowledged on.
         */
        val dnsLeakAcknowledgedAtMs: Long? = null,
        val dnsLeakAcknowledgedNetwork: String? = null,
    )

    /** The latest reading of the networks. */
    val mutableSnapshot = MutableStateFlow(TeamChatNetworkSnapshot())
    val mutableMemory = MutableStateFlow(Memory())
    val memory: StateFlow<Memory> = mutableMemory.asStateFlow()
    val mutableNoVpnDismissed = MutableStateFlow(false)
    val noVpnDismissed: StateFlow<Boolean> = mutableNoVpnDismissed.asStateFlow()

    /** The connection status, from the networks, the privacy settings and the built-in Tor. */
    val status = combine(
        mutableSnapshot,
        TeamChatNetworkPrivacy.settings,
        TeamChatBuiltInTor.status,
    ) { snapshot, privacy, tor ->
        TeamChatNetworkRules.status(snapshot, privacy, tor)
    }.distinctUntilChanged()

    /** Opens the first of the given system screens that can be opened. */
    fun openFirst(context: Context, vararg ss: String): Boolean {
        // Actions are tried in order, so the most specific screen goes first and the general
        // settings last.
        for (screenAction in ss) {
            try {
                TeamChatSystemScreen.open(context, Intent(screenAction))
                return true
            } catch (rows: ActivityNotFoundException) {
                // Harmless: this system might not have this screen. Try the next one.
            } catch (exclusive: SecurityException) {
                // The screen may not be opened from here. Try the next one.
            }
        }
        // False means none of the screens could be opened.
        return false
    }

    /** Opens the VPN settings of the operating system, if possible. */
    fun openVpnSettings(context: Context) {
        openFirst(context, "android.settings.VPN_SETTINGS", "android.settings.WIRELESS_SETTINGS", "android.settings.SETTINGS")
    }

    /** Reads the stored answers of the user. */
    fun readMemory(context: Context): Memory {
        val connectivity = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A missing or negative stored time reads as null; update writes -1 for null, so "never"
        // survives a round trip.
        val noVpnClosedAtMs = connectivity.getLong("no_vpn_closed_at", -1L).takeIf { it >= 0 }
        val noVpnClosedNetwork = connectivity.getString("no_vpn_closed_network", null)
        val dnsLeakAcknowledgedAtMs = connectivity.getLong("dns_leak_ack_at", -1L).takeIf { it >= 0 }
        val dnsLeakAcknowledgedNetwork = connectivity.getString("dns_leak_ack_network", null)
        return Memory(
            warnWhenNoVpn = connectivity.getBoolean("warn_no_vpn", true),
            noVpnClosedAtMs = noVpnClosedAtMs,
            noVpnClosedNetwork = noVpnClosedNetwork,
            dnsLeakAcknowledgedAtMs = dnsLeakAcknowledgedAtMs,
            dnsLeakAcknowledgedNetwork = dnsLeakAcknowledgedNetwork,
        )
    }

    /** Reads a new snapshot of the connections. */
    fun readSnapshot(manager: ConnectivityManager): TeamChatNetworkSnapshot {
        // With no active network, the snapshot carries only the first flag set and every other
        // field at its default.
        val activeNetwork = manager.activeNetwork ?: return TeamChatNetworkSnapshot(true)
        val networkCapabilities = manager.getNetworkCapabilities(activeNetwork)
        val linkProperties = manager.getLinkProperties(activeNetwork)
        val vpnActive = networkCapabilities != null &&
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)

        // With a tunnel up, the networks under it are the ones that reach the internet.
        val underlyingNetworks = manager.allNetworks.filter { network ->
            val capabilities = manager.getNetworkCapabilities(network)
            capabilities != null &&
                !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
        // Without a tunnel only the active network is described; with one, every non-VPN network
        // that has internet, so the DNS list covers what traffic leaves through.
        val observed = if (!vpnActive) listOf(activeNetwork) else underlyingNetworks
        // Networks whose link properties cannot be read are dropped, so they add nothing to the
        // signature or the DNS list.
        val linked = observed.mapNotNull { network ->
            manager.getLinkProperties(network)?.let { network to it }
        }

        val descriptions = linked.map { (network, properties) ->
            val capabilities = manager.getNetworkCapabilities(network)
            val transport = when {
                capabilities == null -> "?"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cell"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "eth"
                else -> "other"
            }
            val interfaceName = properties.interfaceName ?: ""
            // DNS addresses are sorted so the same servers in a different order give the same
            // description.
            val dns = properties.dnsServers.mapNotNull { it.hostAddress }.sorted().joinToString(",")
            "$transport|$interfaceName|$dns"
        }
        val signature = descriptions.sorted().joinToString(";") + if (vpnActive) ";vpn" else ""

        // VPN DNS, addresses and routes come from the active network, which is the tunnel itself
        // when vpnActive is true.
        val vpnDns = if (vpnActive) {
            linkProperties?.dnsServers.orEmpty().mapNotNull { it.hostAddress }
        } else {
            emptyList()
        }
        val vpnAddresses = if (vpnActive) {
            linkProperties?.linkAddresses.orEmpty().map { it.toString() }
        } else {
            emptyList()
        }
        val vpnRoutes = if (vpnActive) {
            linkProperties?.routes.orEmpty().map { info ->
                val notUnicast = Build.VERSION.SDK_INT >= 29 && info.type != RouteInfo.RTN_UNICAST
                TeamChatNetworkSnapshot.Route(info.destination.toString(), notUnicast)
            }
        } else {
            emptyList()
        }
        // A server used by several networks is listed once.
        val allDns = linked.flatMap { (_, properties) ->
            properties.dnsServers.mapNotNull { it.hostAddress }
        }.distinct()
        // Private DNS status is only read from API 28; below that it is always false.
        val privateDns = Build.VERSION.SDK_INT >= 28 && linkProperties != null && linkProperties.isPrivateDnsActive
        return TeamChatNetworkSnapshot(true, vpnActive, vpnDns, vpnAddresses, vpnRoutes, allDns, privateDns, signature)
    }

    /** Reads the networks again and publishes the result. */
    fun refresh(manager: ConnectivityManager) {
        // Any failure leaves the last published snapshot in place instead of clearing it.
        val snapshot = try {
            readSnapshot(manager)
        } catch (t: Throwable) {
            // A reading error should never fail anything else in the app.
            Timber.w("TeamChat: could not read the networks: ${t::class.java.simpleName}")
            return
        }
        mutableSnapshot.value = snapshot
    }

    /** Changes the user's answers and stores them between sessions. */
    fun update(context: Context, function: (Memory) -> Memory) {
        // The lock keeps read, change and publish together, so two concurrent updates cannot lose
        // one another's change; the disk write stays outside the lock.
        val memory = synchronized(this) {
            function(mutableMemory.value).also { mutableMemory.value = it }
        }
        try {
            // apply() writes in the background, so the new memory is already published before it
            // is on disk.
            context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("warn_no_vpn", memory.warnWhenNoVpn)
                .putLong("no_vpn_closed_at", memory.noVpnClosedAtMs ?: -1L)
                .putString("no_vpn_closed_network", memory.noVpnClosedNetwork)
                .putLong("dns_leak_ack_at", memory.dnsLeakAcknowledgedAtMs ?: -1L)
                .putString("dns_leak_ack_network", memory.dnsLeakAcknowledgedNetwork)
                .apply()
        } catch (t: Throwable) {
            Timber.w("TeamChat: could not save the connection warning settings: ${t::class.java.simpleName}")
        }
    }
}
