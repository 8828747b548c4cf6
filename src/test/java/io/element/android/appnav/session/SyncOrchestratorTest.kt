/*
 * Checks that a session restored through MatrixSessionCache gets a SyncOrchestrator whose sync
 * state follows two inputs, app foreground and network connectivity. The test registers and logs
 * in a user, restores the session, and then flips each input in turn. After each change it waits
 * up to 5 s for the expected Running or Idle state.
 */
package io.element.android.appnav.session

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.networkmonitor.api.NetworkMonitor
import io.element.android.features.networkmonitor.api.NetworkStatus
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.sync.SyncState
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.services.analytics.noop.NoopAnalyticsService
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyncOrchestratorTest {
    @Test
    fun `a restored session syncs while the app is in front and online, and stops in the background or offline`() = runBlocking<Unit> {
        val accounts = StandInAccounts(ApplicationProvider.getApplicationContext<Context>())
        accounts.server.register("ann", "secret-ann")
        accounts.auth.setHomeserver("https://chat.test")
        // getOrThrow makes a failed login fail the test right here.
        val sessionId = accounts.auth.login("ann", "secret-ann").getOrThrow()
        val foreground = DefaultAppForegroundStateService()
        // Connectivity starts as Connected, and the test changes it by setting this flow directly.
        val online = object : NetworkMonitor {
            override val connectivity = MutableStateFlow(NetworkStatus.Connected)
        }
        // The cache builds a SyncOrchestrator for each restored client through this lambda. Every
        // orchestrator shares the foreground and network objects the test controls.
        val cache = MatrixSessionCache(accounts.auth, { SyncOrchestrator(it, foreground, online, CoroutineDispatchers(), NoopAnalyticsService()) })

        val syncState = cache.getOrRestore(sessionId).getOrThrow().syncService.syncState
        // Calling onStart on the observer marks the app as in the foreground without any real
        // activity. Running is expected only after this call.
        foreground.lifecycleObserver.onStart(ProcessLifecycleOwner.get())
        withTimeout(5_000) { syncState.first { it == SyncState.Running } }
        // Offline, the sync waits for the network.
        online.connectivity.value = NetworkStatus.Disconnected
        withTimeout(5_000) { syncState.first { it == SyncState.Idle } }
        online.connectivity.value = NetworkStatus.Connected
        withTimeout(5_000) { syncState.first { it == SyncState.Running } }
        // The network is still Connected at this point, so reaching Idle here comes from the move
        // to the background alone.
        foreground.lifecycleObserver.onStop(ProcessLifecycleOwner.get())
        withTimeout(5_000) { syncState.first { it == SyncState.Idle } }
    }
}
