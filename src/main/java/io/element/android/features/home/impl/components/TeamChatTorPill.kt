package io.element.android.features.home.impl.components

import androidx.compose.runtime.MutableState
import io.element.android.libraries.teamchat.TeamChatNetworkPrivacy
import io.element.android.libraries.teamchat.TeamChatProxySettings
import io.element.android.libraries.teamchat.TeamChatTorStatus
import kotlinx.coroutines.delay

/**
 * Never returns on its own while probing is needed, so it runs until the calling coroutine is
 * cancelled.
 */
private suspend fun runTorProbeLoop(
    needsProbe: Boolean,
    probed: MutableState<TeamChatTorStatus?>,
    settings: MutableState<TeamChatProxySettings>,
) {
    // Clears the last result first, so a stale status is not shown when probing stops or settings
    // change.
    probed.value = null
    if (!needsProbe) return
    var interval = 5_000L
    while (true) {
        val status = TeamChatNetworkPrivacy.probe(settings.value)
        probed.value = status
        if (status == TeamChatTorStatus.Connected) {
            // Once the proxy is verified, probe on a slow cadence indefinitely.
            interval = 5_000L
            delay(30_000L)
        } else {
            delay(interval)
            // Back off (capped) while the proxy is unreachable, then reset once it works.
            interval = (interval * 2).coerceAtMost(60_000L)
        }
    }
}
