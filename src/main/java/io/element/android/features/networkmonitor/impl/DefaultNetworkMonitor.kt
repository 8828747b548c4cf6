/*
 * Turns ConnectivityManager's default-network callbacks into a StateFlow of NetworkStatus that
 * lives as long as the app scope. A callbackFlow registers one callback, sends the current status,
 * then sends every change. distinctUntilChanged drops repeats, flowOn runs the upstream on the IO
 * dispatcher, and stateIn with Eagerly starts collecting at construction, so the callback stays
 * registered while appScope lives. Both statusOf overloads reduce a network to Connected only when
 * its capabilities include internet access.
 */
package io.element.android.features.networkmonitor.impl

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.networkmonitor.api.NetworkMonitor
import io.element.android.features.networkmonitor.api.NetworkStatus
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import timber.log.Timber

/**
 * Follows the system's default network: connected while it has one with internet access,
 * disconnected once it is lost.
 */
class DefaultNetworkMonitor(
    context: Context,
    appScope: CoroutineScope,
    coroutineDispatcher: CoroutineDispatchers,
) : NetworkMonitor {
    /**
     * getSystemService can return null; the !! makes construction throw in that case.
     */
    val connectivityManager: ConnectivityManager = context.getSystemService(ConnectivityManager::class.java)!!

    /**
     * The stateIn initial value reads the active network synchronously, so connectivity already
     * holds a real status before the callback flow emits.
     */
    override val connectivity: StateFlow<NetworkStatus> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // onAvailable carries only the Network, so its capabilities are looked up through
                // the manager.
                trySend(statusOf(network))
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                // The capabilities arrive with the callback, so a default network that loses
                // internet capability turns Disconnected while it is still available.
                trySend(statusOf(networkCapabilities))
            }

            override fun onLost(network: Network) {
                // A later onAvailable for a new default network sets Connected again.
                trySend(NetworkStatus.Disconnected)
            }
        }
        // The current status is sent before registering, so a collector gets a value even if no
        // callback fires. If the first callback repeats it, distinctUntilChanged drops the repeat.
        trySend(statusOf(connectivityManager.activeNetwork))
        Timber.d("Subscribe")
        connectivityManager.registerDefaultNetworkCallback(callback)
        awaitClose {
            Timber.d("Unsubscribe")
            connectivityManager.unregisterNetworkCallback(callback)
        }
    }
        .distinctUntilChanged()
        .flowOn(coroutineDispatcher.io)
        .stateIn(appScope, SharingStarted.Eagerly, statusOf(connectivityManager.activeNetwork))

    private fun statusOf(network: Network?): NetworkStatus =
        statusOf(network?.let(connectivityManager::getNetworkCapabilities))

    /**
     * A null network or null capabilities give Disconnected.
     */
    private fun statusOf(capabilities: NetworkCapabilities?): NetworkStatus =
        if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) NetworkStatus.Connected else NetworkStatus.Disconnected

    class MetroFactory(
        private val context: Provider<out Context>,
        private val appScope: Provider<CoroutineScope>,
        private val coroutineDispatchers: Provider<CoroutineDispatchers>,
    ) : Factory<DefaultNetworkMonitor> {
        override fun invoke(): DefaultNetworkMonitor = newInstance(context.invoke(), appScope.invoke(), coroutineDispatchers.invoke())

        companion object {
            fun create(
                context: Provider<out Context>,
                appScope: Provider<CoroutineScope>,
                coroutineDispatchers: Provider<CoroutineDispatchers>,
            ) = MetroFactory(context, appScope, coroutineDispatchers)

            fun newInstance(context: Context, appScope: CoroutineScope, coroutineDispatchers: CoroutineDispatchers) =
                DefaultNetworkMonitor(context, appScope, coroutineDispatchers)
        }
    }
}
