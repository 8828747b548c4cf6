package io.element.android.features.roomdetails.impl.teamchat.safetynumber

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import io.element.android.features.roomdetails.impl.teamchat.safetynumber.TeamChatSafetyNumberState.Scan
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import java.security.MessageDigest
import java.util.Locale

/**
 * The safety number of the signed-in user and [otherUserId]: 30 digits for each user, made from
 * the user's id and the user's identity (the device that made it and its nonce), the two halves in sorted order so
 * that both people see the same 60 digits. None while either user has no identity; a new identity
 * changes it. A scanned number is compared with it.
 */
class TeamChatSafetyNumberPresenter(
    private val client: RustMatrixClient,
    private val otherUserId: String,
) : Presenter<TeamChatSafetyNumberState> {
    /** Makes the presenter for the member that the node's inputs name. */
    fun interface Factory {
        fun create(otherUserId: String): TeamChatSafetyNumberPresenter

        /** The node factory's form, over the client its [delegateFactory] gives. */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(otherUserId: String) = TeamChatSafetyNumberPresenter(delegateFactory.client() as RustMatrixClient, otherUserId)
        }
    }

    /** Metro's factory in the plain form: the session's client. */
    class MetroFactory(@JvmField val client: Provider<*>)

    @Composable
    override fun present(): TeamChatSafetyNumberState {
        var otherName by remember { mutableStateOf<String?>(null) }
        var digits by remember { mutableStateOf<String?>(null) }
        var isUnavailable by remember { mutableStateOf(false) }
        var scan by remember { mutableStateOf(Scan.Idle) }
        LaunchedEffect(Unit) {
            // A person without a display name is named by their id (the view keeps its title blank only until the name resolves).
            otherName = client.getProfile(UserId(otherUserId)).getOrNull()?.displayName ?: otherUserId
            digits = safetyNumber()
            isUnavailable = digits == null
        }

        fun handleEvent(event: TeamChatSafetyNumberEvent) {
            scan = when (event) {
                TeamChatSafetyNumberEvent.StartScan -> Scan.Scanning
                TeamChatSafetyNumberEvent.StopScan -> Scan.Idle
                is TeamChatSafetyNumberEvent.OnScan -> {
                    val scanned = event.code.filterNot { it.isWhitespace() }
                    when {
                        scanned.length != DIGITS || !scanned.all { it.isDigit() } -> Scan.NotASafetyNumber
                        scanned == digits -> Scan.Match
                        else -> Scan.Mismatch
                    }
                }
            }
        }

        return TeamChatSafetyNumberState(otherUserId, otherName, digits, isUnavailable, scan, ::handleEvent)
    }

    internal suspend fun safetyNumber(): String? {
        val halves = listOf(client.sessionId.value, otherUserId).map { userId ->
            // The identity itself (the device that made it and its nonce), not a device it signed now: a phone that
            // is not verified yet, or one signed out, leaves the identity and so the number as they were.
            val identity = client.encryptionService.getUserIdentityKey(UserId(userId)).getOrNull() ?: return null
            val digest = MessageDigest.getInstance("SHA-512").digest("$identity|$userId".toByteArray())
            // Six groups of five digits, each from five bytes of the digest.
            (0 until DIGITS / 10).joinToString("") { group ->
                val value = (0 until 5).fold(0L) { acc, i -> (acc shl 8) or (digest[group * 5 + i].toLong() and 0xff) }
                "%05d".format(Locale.ROOT, value % 100_000)
            }
        }
        return halves.sorted().joinToString("")
    }

    private companion object {
        const val DIGITS = 60
    }
}
