package io.element.android.features.preferences.impl.teamchat.backuphealth

import androidx.core.content.edit
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.encryption.BackupState
import io.element.android.libraries.matrix.api.encryption.RecoveryState
import io.element.android.libraries.matrix.api.verification.SessionVerifiedStatus
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import io.element.android.libraries.teamchat.`TeamChatBackupHealth$Status` as Status
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber
import kotlin.time.Duration.Companion.seconds
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * The logic of the background chat-backup health check, kept apart from [TeamChatBackupHealthWorker].
 *
 * For every signed-in account it waits for the Matrix encryption state to settle, derives a
 * [TeamChatBackupHealth.Status], and either cancels an open backup warning (once healthy) or shows
 * that status's warning, remembering when it was shown per account so it is shown at most once a week.
 */
class TeamChatBackupHealthChecker(
    private val sessionStore: DatabaseSessionStore,
    private val matrixClientProvider: MatrixClientProvider,
    private val recoveryKeyStore: DefaultTeamChatRecoveryKeyStore,
    private val store: TeamChatBackupHealthStore,
    private val notifier: TeamChatBackupHealthNotifier,
) {
    /**
     * Reads the current encryption state of [client] and turns it into a [Status].
     *
     * [recoveryKeyStored] is whether the on-device recovery-key copy exists.
     */
    suspend fun awaitBackupHealth(client: RustMatrixClient, recoveryKeyStored: Boolean): Status {
        // Bounded so an account that stays mid-setup cannot hang the worker; a timeout leaves
        // the current values in place.
        withTimeoutOrNull(STATE_MAX_WAIT) {
            // Suspends only until the recovery state leaves UNKNOWN or WAITING_FOR_SYNC; the
            // matched value is discarded and read again below.
            client.encryptionService.recoveryStateStateFlow.first { it !in UNKNOWN_RECOVERY_STATES }
        }
        // Give the state a moment to settle before reading it.
        delay(SETTLE)

        // Each state is read once as a snapshot after the wait, so later flow updates do not
        // affect this pass.
        val verified = client.sessionVerificationService.sessionVerifiedStatus.value == SessionVerifiedStatus.Verified
        val encryptionService = client.encryptionService
        val recovery = encryptionService.recoveryStateStateFlow.value
        val backup = encryptionService.backupStateStateFlow.value

        // Unverified: the encryption state cannot be judged yet.
        if (!verified) return Status.UNKNOWN
        // Whether the backup is on; not known yet for the first state.
        val backupEnabled = when (backup) {
            // Waiting means not known yet, so the whole result becomes UNKNOWN.
            BackupState.WAITING_FOR_SYNC -> null
            BackupState.UNKNOWN, BackupState.DISABLING -> false
            else -> true
        } ?: return Status.UNKNOWN
        // Whether a recovery key is available; not known yet for the first two states.
        val recoveryKeyAvailable = when (recovery) {
            RecoveryState.UNKNOWN, RecoveryState.WAITING, RecoveryState.WAITING_FOR_SYNC -> null
            // Only in this state does the on-device key copy decide availability.
            RecoveryState.ENABLED -> recoveryKeyStored
            RecoveryState.DISABLED, RecoveryState.INCOMPLETE -> false
        } ?: return Status.UNKNOWN
        // A backup that is off wins over a missing key, so only one warning kind is reported.
        return when {
            !backupEnabled -> Status.BACKUP_OFF
            !recoveryKeyAvailable -> Status.RECOVERY_KEY_MISSING
            else -> Status.HEALTHY
        }
    }

    /**
     * Runs one pass over every signed-in account. Returns `false` when at least one account
     * read UNKNOWN, a transient state, so the caller may retry. When every account settled it
     * returns `true`, even if some needed a warning shown.
     */
    suspend fun check(nowMs: Long): Boolean {
        // Cleared by any UNKNOWN account; one unsettled account makes the whole pass ask for a
        // retry.
        var settledAll = true
        sessionStore.getAllSessions().forEach { sessionData ->
            val id = sessionData.userId
            val sessionId = SessionId(id)
            // Prefer an already-running client; otherwise restore one solely for this check.
            val client = (matrixClientProvider.getOrNull(sessionId)
                ?: matrixClientProvider.getOrRestore(sessionId).getOrNull()
                ?: return@forEach) as RustMatrixClient // skip this account, not the whole pass
            val keyExists = recoveryKeyStore.get(sessionId) != null
            val status = awaitBackupHealth(client, keyExists)

            Timber.d("TeamChat: chat backup health of $id: $status")

            when (status) {
                // Healthy: cancel any still-open warning.
                Status.HEALTHY -> notifier.cancel(id)
                // Show the warning at most once per week per account.
                Status.BACKUP_OFF, Status.RECOVERY_KEY_MISSING -> {
                    // Stored under the user id as key; -1 or any negative value counts as never
                    // shown.
                    val lastShown = store.preferences.getLong(id, -1L).takeIf { it >= 0L }
                    // Example: shown at 0 ms, due again at 604800000 ms or later. A clock moved
                    // back before lastShown blocks the warning until it passes lastShown plus a
                    // week.
                    val due = lastShown == null || (nowMs >= lastShown && nowMs - lastShown >= NOTIFY_INTERVAL_MS)
                    // The timestamp is saved only when the notifier reports it was shown, so a
                    // failed show is tried again next run.
                    if (due && notifier.show(id)) {
                        store.preferences.edit { putLong(id, nowMs) }
                    }
                }
                // Still settling: neither cancel nor show a warning, and ask for a rerun.
                Status.UNKNOWN -> settledAll = false
            }
        }
        return settledAll
    }

    companion object {
        /**
         * How long to wait for the recovery state to settle before reading the encryption states.
         */
        val STATE_MAX_WAIT = 30.seconds

        /**
         * How long to wait, after that, before reading the encryption states.
         */
        val SETTLE = 3.seconds

        /** The recovery states that are not known yet. */
        val UNKNOWN_RECOVERY_STATES = setOf(RecoveryState.UNKNOWN, RecoveryState.WAITING_FOR_SYNC)

        /** One week. */
        private const val NOTIFY_INTERVAL_MS = 7 * 24 * 60 * 60 * 1000L
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        private val sessionStore: Provider<out DatabaseSessionStore>,
        private val matrixClientProvider: Provider<out MatrixClientProvider>,
        private val recoveryKeyStore: Provider<out DefaultTeamChatRecoveryKeyStore>,
        private val store: Provider<out TeamChatBackupHealthStore>,
        private val notifier: Provider<out TeamChatBackupHealthNotifier>,
    ) : Factory<TeamChatBackupHealthChecker> {
        override fun invoke(): TeamChatBackupHealthChecker = TeamChatBackupHealthChecker(sessionStore(), matrixClientProvider(), recoveryKeyStore(), store(), notifier())
    }
}
