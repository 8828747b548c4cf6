package io.element.android.libraries.teamchat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build

import androidx.core.content.ContextCompat

import io.element.android.libraries.core.coroutine.CoroutineDispatchers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * App-wide data saver. Combines the user's toggle (stored in SharedPreferences) and the
 * device's own Data Saver with a network probe: returns true only when the toggle or the
 * system Data Saver is on AND the active network is metered (cellular / capped).
 * On Wi-Fi, nothing is skipped regardless of the switch.
 */
class DefaultTeamChatDataSaver(
    private val context: Context,
    dispatchers: CoroutineDispatchers,
    private val appCoroutineScope: CoroutineScope,
) {
    /**
     * A single-threaded view of the IO pool, so the preference read and the watcher setup in init
     * run one at a time, off the main thread.
     */
    private val storageDispatcher = dispatchers.io.limitedParallelism(1)
    private val preferences by lazy {
        context.getSharedPreferences("teamchat_data_saver", Context.MODE_PRIVATE)
    }
    private val connectivityManager by lazy {
        context.getSystemService(ConnectivityManager::class.java)
    }

    // null until loaded from preferences.
    private val mutableEnabled = MutableStateFlow<Boolean?>(null)
    val isEnabledByUser: StateFlow<Boolean?> = mutableEnabled.asStateFlow()

    private val mutableSystemDataSaverOn = MutableStateFlow(false)
    val isSystemDataSaverOn: StateFlow<Boolean> = mutableSystemDataSaverOn.asStateFlow()

    /**
     * Starts false, so isSavingData stays false until the first network read says otherwise.
     */
    private val isMeteredNetwork = MutableStateFlow(false)

    /**
     * True when the app should avoid background data: the user opted in, or the device's
     * own Data Saver is on, and the active network is metered. On Wi-Fi it's false regardless.
     */
    val isSavingData: StateFlow<Boolean> = combine(mutableEnabled, mutableSystemDataSaverOn, isMeteredNetwork) { enabled, system, metered ->
        metered && ((enabled == true) || system)
    }.stateIn(appCoroutineScope, SharingStarted.Eagerly, false)

    init {
        // The toggle is read before the network is watched; watchNetwork runs on this same
        // dispatcher.
        appCoroutineScope.launch(storageDispatcher) {
            mutableEnabled.value = preferences.getBoolean("enabled", false)
            watchNetwork()
        }
    }

    /** The user's data saver switch; kept in the preferences that the start reads. */
    fun setEnabled(enabled: Boolean) {
        appCoroutineScope.launch(storageDispatcher) {
            mutableEnabled.value = enabled
            preferences.edit().putBoolean("enabled", enabled).apply()
        }
    }

    fun readNetworkState(manager: ConnectivityManager) {
        // Any exception from the connectivity queries is swallowed, and the flows keep their
        // previous values.
        runCatching {
            isMeteredNetwork.value = manager.isActiveNetworkMetered
            mutableSystemDataSaverOn.value = manager.restrictBackgroundStatus ==
                ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
        }
    }

    fun watchNetwork() {
        // With no ConnectivityManager, nothing is watched and both network flows stay false.
        val manager = connectivityManager ?: return
        // Seeds the state immediately, because the callback may not fire until capabilities
        // change.
        readNetworkState(manager)
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            // Below Android R the temporarily-not-metered capability is not checked, so only
            // NOT_METERED decides.
            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                // Metered = neither unmetered nor temporarily unmetered.
                isMeteredNetwork.value = !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) &&
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.R ||
                        !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_TEMPORARILY_NOT_METERED))
                // Capability changes may come with a new background-restriction status, so it is
                // re-read here too.
                mutableSystemDataSaverOn.value = manager.restrictBackgroundStatus ==
                    ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
            }
            // Once the default network is lost, the state is re-read from the manager instead of
            // keeping the stale capabilities.
            override fun onLost(network: Network) { readNetworkState(manager) }
        })
        // Toggling the system Data Saver changes no network, so only this broadcast reports it.
        val restrictReceiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) { readNetworkState(manager) }
        }
        val filter = IntentFilter(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED)
        ContextCompat.registerReceiver(context, restrictReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }
}
