package io.element.android.libraries.teamchat

import io.element.android.libraries.teamchat.TeamChatConnectionGuard.Memory
import java.security.MessageDigest

/**
 * Records the network situation the user has accepted: the closed "no VPN" warning,
 * or, with [dnsLeak], the acknowledged DNS configuration.
 */
internal class TeamChatConnectionGuardMemoryUpdate(
    private val atMs: Long,
    private val status: TeamChatConnectionStatus,
    private val dnsLeak: Boolean,
) : (Memory) -> Memory {
    override fun invoke(memory: Memory): Memory {
        // Only a hash of the network id is stored, and it is compared later by equality, so the
        // same id always maps to the same 24 hex characters.
        val network = status.networkId.sha256()
        // Each kind of answer changes only its own pair of fields; the other pair and
        // warnWhenNoVpn are kept.
        return if (dnsLeak) {
            memory.copy(
                dnsLeakAcknowledgedAtMs = atMs,
                dnsLeakAcknowledgedNetwork = network,
            )
        } else {
            memory.copy(
                noVpnClosedAtMs = atMs,
                noVpnClosedNetwork = network,
            )
        }
    }
}

/** The first 12 bytes of the SHA-256 digest, in hex. */
private fun String.sha256(): String =
    MessageDigest.getInstance("SHA-256")
        .digest(toByteArray(Charsets.UTF_8))
        .take(12)
        .joinToString("") { "%02x".format(it) }
