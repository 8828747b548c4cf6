package io.element.android.features.home.impl.connection

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.teamchat.DefaultTeamChatNetWhoAmI
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatConnectionGuard
import io.element.android.libraries.teamchat.TeamChatConnectionGuardMemoryUpdate
import io.element.android.libraries.teamchat.TeamChatConnectionProtection
import io.element.android.libraries.teamchat.TeamChatConnectionStatus
import io.element.android.libraries.teamchat.`TeamChatDnsLeakCheck$Reason`
import io.element.android.libraries.teamchat.TeamChatSecurityPolicy
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import java.security.MessageDigest
import kotlinx.coroutines.delay

/**
 * The home screen's connection banner: a possible DNS leak while a VPN is up (until acknowledged on that network for a
 * day), else no VPN at all while the user or the security policy asks to be warned (until closed; closing lasts
 * while the app stays in the foreground). Written from the first commit's merged form of it
 * (PollHistoryPresenter.presentConnectionWarnings) and its collector, events and state.
 */
class TeamChatConnectionWarningsPresenter(
    private val client: RustMatrixClient,
    private val netWhoAmI: DefaultTeamChatNetWhoAmI,
    private val context: Context,
    private val securityLevel: DefaultTeamChatSecurityLevel,
    private val appForegroundStateService: DefaultAppForegroundStateService,
) : Presenter<TeamChatConnectionWarningsState> {
    @Composable
    override fun present(): TeamChatConnectionWarningsState {
        // Null until the first status arrives, which means no warning is shown.
        val status = remember { TeamChatConnectionGuard.status }.collectAsState(null)
        val memory = TeamChatConnectionGuard.memory.collectAsState()
        // Held as state so the one-day expiry below is checked again as time passes.
        val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
        val securityPolicy = securityLevel.policy.collectAsState().value ?: TeamChatSecurityPolicy.WHILE_UNKNOWN
        val noVpnDismissed = TeamChatConnectionGuard.noVpnDismissed.collectAsState()
        // A closed no-VPN warning comes back once the app has been in the background.
        LaunchedEffect(Unit) { appForegroundStateService.isInForeground.collect(`TeamChatConnectionWarningsPresenter$present$1$1$1`.INSTANCE) }
        LaunchedEffect(Unit) {
            while (true) {
                delay(CLOCK_TICK_MS)
                now.longValue = System.currentTimeMillis()
            }
        }
        val connectionStatus: TeamChatConnectionStatus? = status.value
        var warning: TeamChatConnectionWarningsState.Warning = TeamChatConnectionWarningsState.Warning.None
        if (connectionStatus != null) {
            val acknowledgedAtMs = memory.value.dnsLeakAcknowledgedAtMs
            val nowMs = now.longValue
            // The acknowledgement is bound to the network and expires after one day, or when the clock is behind it.
            if (connectionStatus.protection == TeamChatConnectionProtection.VPN && connectionStatus.dnsLeak.reasons.isNotEmpty() &&
                (acknowledgedAtMs == null || memory.value.dnsLeakAcknowledgedNetwork != networkHash(connectionStatus.networkId) ||
                    nowMs - acknowledgedAtMs >= DAY_MS || nowMs < acknowledgedAtMs)
            ) {
                warning = TeamChatConnectionWarningsState.Warning.DnsLeak(connectionStatus.dnsLeak.reasons as Set<`TeamChatDnsLeakCheck$Reason`>)
            }
            // A DNS-leak warning takes precedence.
            if (warning == TeamChatConnectionWarningsState.Warning.None &&
                connectionStatus.protection == TeamChatConnectionProtection.NONE &&
                (memory.value.warnWhenNoVpn || securityPolicy.forcesNoVpnWarning) &&
                !noVpnDismissed.value
            ) {
                warning = TeamChatConnectionWarningsState.Warning.NoVpn
            }
        }

        fun handleEvent(event: TeamChatConnectionWarningsEvent) {
            when (event) {
                // The clock the expiry reads moves to the acknowledgement, which is not in its future then.
                is `TeamChatConnectionWarningsEvent$AcknowledgeDnsLeak` -> if (connectionStatus != null) {
                    val atMs = System.currentTimeMillis()
                    now.longValue = atMs
                    TeamChatConnectionGuard.update(context, TeamChatConnectionGuardMemoryUpdate(atMs, connectionStatus, dnsLeak = true))
                }
                is `TeamChatConnectionWarningsEvent$CloseNoVpn` -> {
                    TeamChatConnectionGuard.mutableNoVpnDismissed.value = true
                    if (connectionStatus != null) {
                        TeamChatConnectionGuard.update(context, TeamChatConnectionGuardMemoryUpdate(System.currentTimeMillis(), connectionStatus, dnsLeak = false))
                    }
                }
                // The policy can require the warning; then it can't be turned off.
                is `TeamChatConnectionWarningsEvent$DontShowNoVpnAgain` -> if (!securityPolicy.forcesNoVpnWarning) {
                    TeamChatConnectionGuard.update(context) { it.copy(warnWhenNoVpn = false) }
                }
            }
        }
        return TeamChatConnectionWarningsState(warning, null, !securityPolicy.forcesNoVpnWarning, ::handleEvent)
    }

    /** The first 12 bytes of the network id's SHA-256, in hex: the form [TeamChatConnectionGuardMemoryUpdate] stores. */
    private fun networkHash(networkId: String): String =
        MessageDigest.getInstance("SHA-256").digest(networkId.toByteArray(Charsets.UTF_8)).take(12).joinToString("") { "%02x".format(it) }

    class MetroFactory(
        @JvmField val client: Provider<*>,
        @JvmField val netWhoAmI: Provider<*>,
        @JvmField val context: Provider<*>,
        @JvmField val securityLevel: Provider<*>,
        @JvmField val appForegroundStateService: Provider<*>,
    ) : Factory<TeamChatConnectionWarningsPresenter> {
        override fun invoke(): TeamChatConnectionWarningsPresenter = TeamChatConnectionWarningsPresenter(
            client() as RustMatrixClient,
            netWhoAmI() as DefaultTeamChatNetWhoAmI,
            context() as Context,
            securityLevel() as DefaultTeamChatSecurityLevel,
            appForegroundStateService() as DefaultAppForegroundStateService,
        )
    }

    private companion object {
        const val DAY_MS = 86_400_000L
        const val CLOCK_TICK_MS = 60_000L
    }
}
