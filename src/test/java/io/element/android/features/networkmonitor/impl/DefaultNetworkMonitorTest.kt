/*
 * Checks that DefaultNetworkMonitor's connectivity flow follows callbacks on the default network,
 * using Robolectric's ConnectivityManager shadow. The test gives the active network the internet
 * capability so that the monitor starts Connected. It waits for the monitor to register its
 * network callback, then calls onLost and onAvailable on that callback and waits for each matching
 * status.
 */
package io.element.android.features.networkmonitor.impl

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.networkmonitor.api.NetworkStatus
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class DefaultNetworkMonitorTest {
    @Test
    fun `connectivity follows the default network, lost is disconnected and found again is connected`() = runBlocking<Unit> {
        val context: Context = ApplicationProvider.getApplicationContext()
        val manager = shadowOf(context.getSystemService(ConnectivityManager::class.java)!!)
        val network = context.getSystemService(ConnectivityManager::class.java)!!.activeNetwork!!
        val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        // Capabilities are set before the monitor is built, because the first assertion reads its
        // value right after construction.
        manager.setNetworkCapabilities(network, internet)
        val scope = CoroutineScope(SupervisorJob())
        val monitor = DefaultNetworkMonitor(context, scope, CoroutineDispatchers(io = Dispatchers.IO))
        assertEquals(NetworkStatus.Connected, monitor.connectivity.value)

        // The callback is registered asynchronously, so the test polls every 20 ms for up to 5 s.
        // single() fails if more than one callback is registered.
        val callback = withTimeout(5_000) { while (manager.networkCallbacks.isEmpty()) delay(20); manager.networkCallbacks.single() }
        callback.onLost(network)
        // Each status is awaited on the flow rather than read once, since the change arrives after
        // the callback returns.
        assertEquals(NetworkStatus.Disconnected, withTimeout(5_000) { monitor.connectivity.first { it == NetworkStatus.Disconnected } })
        callback.onAvailable(network)
        assertEquals(NetworkStatus.Connected, withTimeout(5_000) { monitor.connectivity.first { it == NetworkStatus.Connected } })
        scope.cancel()
    }
}
