package io.element.android.libraries.teamchat

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.startup.Initializer
import timber.log.Timber

/**
 * Brings up the connection guard.
 *
 * Runs only once. If the settings cannot be read or the networks cannot be
 * watched, a Timber line is written and start-up goes on.
 */
class TeamChatConnectionGuardInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        val app = context.applicationContext
        // The flag is checked and set under one lock, so two concurrent calls cannot both pass;
        // the rest runs outside the lock.
        synchronized(TeamChatConnectionGuard) {
            if (TeamChatConnectionGuard.started) {
                return
            }
            TeamChatConnectionGuard.started = true
        }
        // app is already the application context, so this second call returns the same object; it
        // is what the guard keeps, so no Activity is held.
        val appContext = app.applicationContext
        TeamChatConnectionGuard.appContext = appContext

        runCatching {
            TeamChatConnectionGuard.mutableMemory.value = TeamChatConnectionGuard.readMemory(appContext)
        }.onFailure { error ->
            Timber.w("TeamChat: could not read the connection warning settings: ${error.javaClass.simpleName}")
        }

        // Without a ConnectivityManager nothing is watched or refreshed, yet the settings read
        // above stay in place.
        val connectivity = appContext.getSystemService(ConnectivityManager::class.java) ?: return

        val defaultWatcher = TeamChatConnectionGuardNetworkCallback(connectivity, refreshOnCapabilitiesChanged = false)
        // If the default callback registers but the second one throws, the default one stays
        // registered.
        runCatching {
            // The default network is asked for its status...
            connectivity.registerDefaultNetworkCallback(defaultWatcher)
            // ...and every network with internet access, VPNs included.
            val vpnRequest = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .build()
            connectivity.registerNetworkCallback(
                vpnRequest,
                TeamChatConnectionGuardNetworkCallback(connectivity, refreshOnCapabilitiesChanged = true),
            )
        }.onFailure { error ->
            Timber.w("TeamChat: could not watch the networks: ${error.javaClass.simpleName}")
        }

        // Gives a status right away instead of waiting for the first callback; it also runs when
        // registering failed.
        TeamChatConnectionGuard.refresh(connectivity)
    }

    /**
     * Listing it here makes the startup library create it before this initializer.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        // Network privacy is set up first.
        return listOf(TeamChatNetworkPrivacyInitializer::class.java)
    }
}
