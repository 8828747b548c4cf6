/*
 * Adapts a Rust-backed Matrix client to the verification flow: it reports whether another user's
 * identity is in verification violation, triggers an immediate sync only while sync is already
 * running, and withdraws a prior verification so a changed security key is accepted. Each method
 * reads the client's encryption or sync service when it is called, and the class keeps no state of
 * its own. The nested factory builds instances from a provider of the client.
 */
package io.element.android.features.verifysession.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.encryption.identity.IdentityState
import io.element.android.libraries.matrix.api.sync.SyncState
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import timber.log.Timber

class DefaultTeamChatVerificationSupport(
    private val client: RustMatrixClient,
) : TeamChatVerificationSupport {
    override suspend fun isIdentityChanged(otherUserId: UserId): Boolean {
        // A failed identity lookup becomes null, so errors report false instead of throwing.
        val changed = client.encryptionService.getUserIdentity(otherUserId, fallbackToServer = true)
            .getOrNull() == IdentityState.VerificationViolation
        Timber.d("TeamChat: verification: identity of the other person changed since verified: $changed")
        return changed
    }

    override suspend fun nudgeSync() {
        // Nothing to nudge while the sync is not running.
        val syncService = client.syncService
        val syncState = syncService.syncState.value
        // Any state other than Running returns at once without syncing.
        if (syncState != SyncState.Running) {
            Timber.d("TeamChat: verification: sync not nudged ($syncState)")
            return
        }
        // Runs to completion even if the caller is cancelled.
        withContext(NonCancellable) {
            syncService.syncNow()
        }
    }

    override suspend fun trustNewIdentity(otherUserId: UserId): Result<Unit> {
        // Failures are logged and handed back to the caller.
        val result = client.encryptionService.withdrawVerification(otherUserId)
        result.onFailure { Timber.e(it, "TeamChat: verification: could not accept the new security key") }
        result.onSuccess { Timber.i("TeamChat: verification: accepted the new security key before verifying in person") }
        return result
    }

    class MetroFactory(private val client: Provider<RustMatrixClient>) : Factory<DefaultTeamChatVerificationSupport> {
        /**
         * Each call wraps whatever client the provider returns in a new instance.
         */
        override fun invoke(): DefaultTeamChatVerificationSupport = newInstance(client.invoke())

        companion object {
            fun create(client: Provider<RustMatrixClient>) = MetroFactory(client)

            fun newInstance(client: RustMatrixClient) = DefaultTeamChatVerificationSupport(client)
        }
    }
}
