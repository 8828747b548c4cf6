/*
 * Walks the connection warnings presenter through a scripted sequence while the test edits the
 * shared TeamChatConnectionGuard state. The presenter is the one held by the home node that the
 * application's session graph builds. It runs under molecule, and each emitted state is matched
 * against the current step count, so each step fires once and only in order. The script runs as
 * follows: the no-VPN warning is closed, the app is stopped, and the warning returns. A VPN
 * network with underlying DNS servers then raises a DNS leak warning, and acknowledging it clears
 * the warning. The guard's state is global, so the test resets it at the end.
 */
package io.element.android.features.home.impl.connection

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import com.bumble.appyx.core.modality.BuildContext
import io.element.android.features.home.impl.HomeFlowNode
import io.element.android.features.home.impl.NoHomeNavigation
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.teamchat.TeamChatConnectionGuard
import io.element.android.libraries.teamchat.TeamChatNetworkSnapshot
import io.element.android.x.ElementXApplication
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ElementXApplication::class)
class TeamChatConnectionWarningsPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `no VPN is warned of until closed and again after the app was away, a DNS leak until acknowledged`() = runBlocking {
        val alice = StandInAccounts(context).signUp("alice")
        val graph = (context as ElementXApplication).graph
        // Calling onStart makes the app count as in the foreground before presenting. The later
        // onStop is what brings the closed warning back.
        val foreground = graph.providesAppForegroundStateServiceProvider()
        foreground.lifecycleObserver.onStart(ProcessLifecycleOwner.get())
        // The merged presenter's connection-warnings role (1), as the session graph hands it to home.
        val home = graph.create(alice).nodeFactories().getValue(HomeFlowNode::class).create(BuildContext.root(null), listOf(NoHomeNavigation)) as HomeFlowNode
        val presenter = home.connectionWarningsPresenter
        val steps = mutableListOf<String>()
        // Resets the guard's global memory, dismissal flag and snapshot so that earlier tests
        // leave nothing behind. A connected network without a VPN is what produces the first
        // warning.
        TeamChatConnectionGuard.mutableMemory.value = TeamChatConnectionGuard.Memory()
        TeamChatConnectionGuard.mutableNoVpnDismissed.value = false
        TeamChatConnectionGuard.mutableSnapshot.value = TeamChatNetworkSnapshot(isConnected = true, networkId = "wifi-1")
        // Immediate mode emits on every recomposition. first stops collecting once the lambda sees
        // five steps, and the timeout fails the test if any step never arrives.
        withTimeout(10_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                val warning = state.warning
                when {
                    steps.isEmpty() && warning == TeamChatConnectionWarningsState.Warning.NoVpn -> {
                        steps += "no vpn"
                        state.eventSink(`TeamChatConnectionWarningsEvent$CloseNoVpn`.INSTANCE)
                    }
                    steps.size == 1 && warning == TeamChatConnectionWarningsState.Warning.None -> {
                        steps += "closed"
                        // Stopping the app is expected to bring back the closed no-VPN warning,
                        // which the next branch waits for.
                        foreground.lifecycleObserver.onStop(ProcessLifecycleOwner.get())
                    }
                    steps.size == 2 && warning == TeamChatConnectionWarningsState.Warning.NoVpn -> {
                        steps += "back"
                        // Keeps the same network id but marks it as a VPN with underlying DNS
                        // servers, which the next branch expects to appear as a DNS leak.
                        TeamChatConnectionGuard.mutableSnapshot.value = TeamChatNetworkSnapshot(
                            isConnected = true, isVpn = true, underlyingDnsServers = listOf("192.0.2.53"), networkId = "wifi-1",
                        )
                    }
                    steps.size == 3 && warning is TeamChatConnectionWarningsState.Warning.DnsLeak -> {
                        steps += "dns leak"
                        state.eventSink(`TeamChatConnectionWarningsEvent$AcknowledgeDnsLeak`.INSTANCE)
                    }
                    steps.size == 4 && warning == TeamChatConnectionWarningsState.Warning.None -> steps += "acknowledged"
                }
                steps.size == 5
            }
        }
        // Acknowledging the leak is recorded in the guard's memory, not only hidden from the
        // state.
        assertTrue(TeamChatConnectionGuard.memory.value.dnsLeakAcknowledgedNetwork != null)
        // Clears the global guard state so the following tests start from defaults.
        TeamChatConnectionGuard.mutableSnapshot.value = TeamChatNetworkSnapshot()
        TeamChatConnectionGuard.mutableMemory.value = TeamChatConnectionGuard.Memory()
    }
}
