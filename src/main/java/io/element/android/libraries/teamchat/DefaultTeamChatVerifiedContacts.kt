package io.element.android.libraries.teamchat

import android.content.Context
import androidx.core.content.edit
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.encryption.identity.IdentityState
import io.element.android.libraries.matrix.api.verification.VerificationFlowState
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.concurrent.ConcurrentHashMap

/**
 * Live set of the contacts this user has verified, per signed-in account (session), read
 * from the Rust SDK.
 *
 * State is persisted per session in app preferences. While the SDK has no identity for a
 * contact the persisted mirror stands in; once it reports one, the live answer wins.
 */
class DefaultTeamChatVerifiedContacts(
    context: Context,
    private val client: RustMatrixClient,
    private val sessionCoroutineScope: CoroutineScope,
) : TeamChatVerifiedContacts {
    // Persisted mirror of verification times, keyed by session and contact.
    private val prefs = context.getSharedPreferences("teamchat_verified_contacts", Context.MODE_PRIVATE)
    private val keyPrefix = "${client.sessionId.value}|"

    // Last wall-clock time each contact was checked against the live SDK (see [ensureChecked]).
    private val lastChecked = ConcurrentHashMap<UserId, Long>()

    // Seeded from the persisted mirror, so a restart already knows everyone it verified
    // before the SDK has reported anything. The live SDK overrides per contact.
    private val mutableStates = MutableStateFlow(loadStates())
    override val states: StateFlow<Map<UserId, TeamChatVerifiedContacts.State>> = mutableStates.asStateFlow()
    override val verifiedCount: StateFlow<Int> = states
        .map { it.values.count { state -> state is TeamChatVerifiedContacts.State.Verified } }
        .stateIn(sessionCoroutineScope, SharingStarted.Eagerly, verifiedNow())
    override val brokenCount: StateFlow<Int> = states
        .map { it.values.count { state -> state is TeamChatVerifiedContacts.State.Broken } }
        .stateIn(sessionCoroutineScope, SharingStarted.Eagerly, 0)

    init {
        sessionCoroutineScope.launch {
            client.encryptionService.userIdentityUpdateFlow().collect {
                refresh(it)
            }
        }
        // Once a verification finishes, re-check all known contacts on a schedule until the
        // verified count grows.
        client.sessionVerificationService.verificationFlowState
            .filter { it == VerificationFlowState.DidFinish }
            .onEach {
                val before = verifiedNow()
                for (delayMs in REFRESH_AFTER_VERIFICATION_DELAYS_MS) {
                    delay(delayMs)
                    lastChecked.keys.toList().forEach { refresh(it) }
                    if (verifiedNow() > before) return@onEach
                }
            }
            .launchIn(sessionCoroutineScope)
    }

    private fun loadStates(): Map<UserId, TeamChatVerifiedContacts.State> =
        // Preferences I/O can throw; an empty seed is the fallback.
        runCatching {
            prefs.all.mapNotNull { (key, value) ->
                if (!key.startsWith(keyPrefix) || value !is Long) return@mapNotNull null
                // Each persisted entry is the time the contact was verified; restore it as
                // verified and let the live SDK correct it.
                runCatching { UserId(key.removePrefix(keyPrefix)) }
                    .getOrNull()
                    ?.let { it to TeamChatVerifiedContacts.State.Verified(value) }
            }.toMap()
        }.getOrDefault(emptyMap())

    private fun verifiedNow(): Int = mutableStates.value.count {
        it.value is TeamChatVerifiedContacts.State.Verified
    }

    override fun ensureChecked(userId: UserId) {
        if (userId == client.sessionId) return
        val lastCheck = lastChecked[userId]
        if (lastCheck == null || System.currentTimeMillis() - lastCheck >= RECHECK_INTERVAL) {
            lastChecked[userId] = System.currentTimeMillis()
            // Launched in the session scope so the check outlives the caller.
            sessionCoroutineScope.launch {
                refresh(userId)
            }
        }
    }

    override suspend fun refresh(userId: UserId): TeamChatVerifiedContacts.State {
        if (userId == client.sessionId) return TeamChatVerifiedContacts.State.None
        lastChecked[userId] = System.currentTimeMillis()
        return withContext(Dispatchers.IO) {
            val result = client.encryptionService.getUserIdentity(userId, false)
            if (result.isFailure) {
                Timber.d("TeamChat: no identity known for ${userId.value}")
            }
            val identity = result.getOrNull()
            val mirrorKey = "$keyPrefix${userId.value}"
            val mirrored = prefs.getLong(mirrorKey, 0L).takeIf { it > 0L }
            val now = System.currentTimeMillis()
            // While the SDK keeps no identity for the contact, the persisted mirror stands in.
            // A verified identity keeps (or records) the verification time, a verification
            // violation keeps it, a merely pinned identity clears it.
            val (state, persisted) = when (identity) {
                IdentityState.Verified ->
                    TeamChatVerifiedContacts.State.Verified(mirrored ?: now).let {
                        it to (mirrored ?: now)
                    }
                IdentityState.VerificationViolation ->
                    TeamChatVerifiedContacts.State.Broken(mirrored).let {
                        it to mirrored
                    }
                IdentityState.Pinned,
                IdentityState.PinViolation ->
                    TeamChatVerifiedContacts.State.None to null
                null ->
                    // No identity known: fall back to the mirror.
                    mirrored?.let {
                        TeamChatVerifiedContacts.State.Verified(it).let { s -> s to it }
                    } ?: (TeamChatVerifiedContacts.State.None to null)
            }
            if (persisted != mirrored) {
                prefs.edit {
                    if (persisted == null) remove(mirrorKey) else putLong(mirrorKey, persisted)
                }
            }
            mutableStates.update { old ->
                if (state is TeamChatVerifiedContacts.State.None) old - userId else old + (userId to state)
            }
            state
        }
    }

    companion object {
        /** How often [ensureChecked] re-validates a contact. */
        private const val RECHECK_INTERVAL: Long = 2 * 60_000L

        private val REFRESH_AFTER_VERIFICATION_DELAYS_MS = listOf(
            1_000L,
            2_000L,
            3_000L,
            4_000L,
            5_000L,
            5_000L,
            10_000L,
            10_000L,
            20_000L,
            30_000L,
        )
    }
}
