/*
 * Sets up encryption for a freshly logged-in session without asking the user. It waits for the
 * client's encryption state to settle and ends at once if the session is already verified. If a
 * backup exists on the server, it asks for a password change. Otherwise it resets the identity
 * with the password kept from login, then turns on recovery and backup. runSilentSteps wraps this
 * work and removes the pending login for sessionId in a finally block, so the entry is dropped
 * even when a step throws. Each wait suspends until a state flow emits a value that matches its
 * condition.
 */
package io.element.android.features.ftue.impl.teamchat

import io.element.android.libraries.matrix.api.core.TeamChatLoginPassword
import io.element.android.libraries.matrix.api.encryption.BackupState
import io.element.android.libraries.matrix.api.encryption.RecoveryState
import io.element.android.libraries.matrix.api.verification.SessionVerifiedStatus
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.encryption.RustPasswordIdentityResetHandle
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import timber.log.Timber

open class TeamChatAccountSetup(
    val client: RustMatrixClient,
    val sessionId: String,
) {
    sealed interface SilentResult {
        data object Done : SilentResult

        data class PasswordChangeRequired(
            val historyWillBeLost: Boolean = false,
        ) : SilentResult
    }

    suspend fun runSilentSteps(): SilentResult = coroutineScope {
        try {
            runSilentStepsWithLoginPassword()
        } finally {
            // The pending login is only needed while the silent steps run.
            TeamChatLoginPassword.pendingLogins.remove(sessionId)
        }
    }

    suspend fun runSilentStepsWithLoginPassword(): SilentResult {
        awaitEncryptionReady()
        val status = coroutineScope {
            // The first status other than Unknown decides the path, so a session that is verified
            // once sync settles skips every later step.
            client.sessionVerificationService.sessionVerifiedStatus.first { it != SessionVerifiedStatus.Unknown }
        }
        if (status == SessionVerifiedStatus.Verified) {
            return SilentResult.Done
        }
        // A failed backup check gives null, and `== true` lets that case fall through to the
        // identity reset, the same as a confirmed missing backup.
        if (hasBackupOnServer() == true) {
            return SilentResult.PasswordChangeRequired()
        }
        // The identity is reset with the login password. A reset that can't be made or fails ends the
        // steps here, as the backup step below waits for this session to be verified.
        val reset = coroutineScope {
            val handle = client.encryptionService.startIdentityReset().getOrNull()
            val password = TeamChatLoginPassword.pendingLogins[client.sessionId]?.password
            // The reset works only with a password-based handle and a password stored at login. In
            // any other case, a handle that was started is cancelled and the reset counts as
            // failed.
            if (handle is RustPasswordIdentityResetHandle && password != null) {
                handle.resetPassword(password)
            } else {
                handle?.cancel()
                Result.failure(IllegalStateException("Identity reset not possible with a password"))
            }
        }
        // The caller still gets Done here, so a failed reset shows up only in the log.
        if (reset.isFailure) {
            Timber.w(reset.exceptionOrNull(), "TeamChat: identity reset failed")
            return SilentResult.Done
        }
        coroutineScope {
            // ensureBackup first suspends until the session reports Verified, which the successful
            // reset above is expected to bring about.
            val error = ensureBackup().exceptionOrNull()
            if (error != null) {
                Timber.w(error, "TeamChat: could not turn on the chat backup after the reset")
            }
        }
        return SilentResult.Done
    }

    suspend fun changePassword(
        oldPassword: String,
        newPassword: String,
    ): Result<Unit> = client.changeAccountPassword(oldPassword = oldPassword, newPassword = newPassword)

    open suspend fun ensureBackup(): Result<Unit> = coroutineScope {
        awaitVerified()
        turnOnBackupIfOff()
    }

    suspend fun awaitVerified() {
        coroutineScope {
            client.sessionVerificationService.sessionVerifiedStatus.first { it == SessionVerifiedStatus.Verified }
        }
    }

    /**
     * runSilentStepsWithLoginPassword ignores the returned value and uses this method only to
     * wait.
     */
    suspend fun awaitEncryptionReady(): Boolean? {
        coroutineScope {
            client.encryptionService.recoveryStateStateFlow.first { it != RecoveryState.WAITING_FOR_SYNC }
        }
        return coroutineScope {
            client.encryptionService.hasDevicesToVerifyAgainst.first { it.isReady() }.dataOrNull()
        }
    }

    suspend fun hasBackupOnServer(): Boolean? = coroutineScope {
        client.encryptionService.doesBackupExistOnServer().getOrNull()
    }

    /**
     * runCatching turns a failing enableRecovery (via getOrThrow) into a failed Result instead of
     * a thrown exception.
     */
    suspend fun turnOnBackupIfOff(): Result<Unit> = runCatching {
        coroutineScope {
            client.encryptionService.backupStateStateFlow.first { it != BackupState.WAITING_FOR_SYNC }
        }
        val recoveryState = coroutineScope {
            client.encryptionService.recoveryStateStateFlow.first { it != RecoveryState.WAITING_FOR_SYNC }
        }
        // Recovery is enabled only when it is not already on. The method then waits for the flow
        // to confirm ENABLED before it waits for the backup itself to report ENABLED.
        if (recoveryState != RecoveryState.ENABLED) {
            coroutineScope {
                client.encryptionService.enableRecovery().getOrThrow()
            }
            coroutineScope {
                client.encryptionService.recoveryStateStateFlow.first { it == RecoveryState.ENABLED }
            }
        }
        coroutineScope {
            client.encryptionService.backupStateStateFlow.first { it == BackupState.ENABLED }
        }
    }
}
