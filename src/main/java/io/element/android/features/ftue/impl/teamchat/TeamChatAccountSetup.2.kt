package io.element.android.features.ftue.impl.teamchat

import android.util.Base64
import io.element.android.libraries.matrix.api.core.TeamChatLoginPassword
import io.element.android.libraries.matrix.api.encryption.BackupState
import io.element.android.libraries.matrix.api.encryption.IdentityResetHandle
import io.element.android.libraries.matrix.api.encryption.RecoveryState
import io.element.android.libraries.matrix.api.verification.SessionVerifiedStatus
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.encryption.RustPasswordIdentityResetHandle
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import timber.log.Timber
import kotlin.time.Duration.Companion.seconds

/**
 * Finishes setting up the chat account after a sign-in: sets the display name, keeps the password
 * record in the account data, resets the chat identity where nothing can be lost and turns on the
 * chat backup, saving its recovery key on this phone.
 *
 * If the password is not accepted, a password change is required.
 */
open class TeamChatAccountSetup(
    val client: RustMatrixClient,
    val passwordChanger: TeamChatPasswordChanger,
    val recoveryKeyStore: DefaultTeamChatRecoveryKeyStore,
) {
    val sessionId = client.sessionId

    @Volatile
    var isDone = false

    @Volatile
    var writtenRecord: String? = null

    @Volatile
    var accountWasInUse = false

    val backupMutex = Mutex()

    /**
     * Does this account need the steps at all?
     * The password of a pending login always does; any other account is decided by its password record.
     */
    open suspend fun isRequired(): Boolean {
        // Once the silent steps have finished, this session is never asked again, even if the
        // record changes later.
        if (isDone) return false
        // The password of this very login: it is decided by the steps.
        if (TeamChatLoginPassword.pendingLogins[sessionId]?.password != null) return true
        return when (readPasswordRecord()) {
            // The record could not be read: the account is left alone.
            null -> false
            `TeamChatPasswordRecord$MustChange`.INSTANCE -> true
            // No record yet: mark the account as an existing one.
            `TeamChatPasswordRecord$None`.INSTANCE -> {
                // The record is written once so that later sign-ins see Existing rather than None;
                // a failed write leaves None and is tried again next time.
                writePasswordRecord("{\"v\":1,\"existing\":true}")
                false
            }
            else -> false
        }
    }

    /** Turns on the chat backup off the main thread. */
    open suspend fun ensureBackup(): Result<Unit> = withContext(Dispatchers.Default) {
        turnOnBackupIfOff()
    }

    /**
     * Waits until the crypto state of the account has loaded: first the recovery state (up to 30 seconds),
     * then the backup state (up to 15 seconds).
     */
    suspend fun awaitEncryptionReady() {
        withTimeoutOrNull(30.seconds) {
            client.encryptionService.recoveryStateStateFlow.first { it != RecoveryState.UNKNOWN }
        }
        withTimeoutOrNull(15.seconds) {
            client.encryptionService.backupStateStateFlow.first { it != BackupState.UNKNOWN }
        }
    }

    /**
     * Waits up to 30 seconds for this session to be verified.
     */
    suspend fun awaitVerified() {
        withTimeoutOrNull(30.seconds) {
            client.sessionVerificationService.sessionVerifiedStatus.first {
                it == SessionVerifiedStatus.Verified
            }
        }
    }

    /**
     * The chat password is not accepted: changes it.
     */
    suspend fun changePassword(
        currentPassword: String,
        newPassword: String
    ): Result<Unit> = withContext(Dispatchers.Default) {
        passwordChanger.changePassword(currentPassword, newPassword)
    }

    /**
     * Is there a chat backup on the server? Without an answer it is assumed there is one.
     */
    suspend fun hasBackupOnServer(): Boolean =
        // No backup is replaced on a guess.
        withTimeoutOrNull(ENCRYPTION_CALL_MAX_WAIT) { client.encryptionService.doesBackupExistOnServer().getOrNull() } ?: true

    suspend fun hasSurelyNothingToKeep(): Boolean {
        // Without the verification state an account can't be called empty; a verified session has its keys.
        if (client.sessionVerificationService.sessionVerifiedStatus.value == SessionVerifiedStatus.Unknown) return false
        if (isVerified()) return false
        // Not yet known what is here.
        if (client.encryptionService.recoveryStateStateFlow.value == RecoveryState.UNKNOWN ||
            client.encryptionService.recoveryStateStateFlow.value == RecoveryState.WAITING_FOR_SYNC
        ) {
            return false
        }
        // A recovery is set up: the old messages can still be opened.
        val recoveryState = client.encryptionService.recoveryStateStateFlow.value
        if (recoveryState == RecoveryState.ENABLED ||
            recoveryState == RecoveryState.INCOMPLETE
        ) {
            return false
        }
        // Other sessions may hold the old keys, or it is not known whether there are any.
        if (hasOtherDevices() != false) return false
        // A backup on the server, or no answer from it: the account can still hold the old keys.
        if (hasBackupOnServer()) return false
        return true
    }

    suspend fun isRecordMarkedInUse(): Boolean {
        // An unreadable entry counts as in use and a missing one as not in use, so an unclear
        // account is not treated as empty.
        val content = writtenRecord ?: client.getAccountData("app.teamchat.password").fold(
            onSuccess = { it },
            // Unreadable: the account may be in use.
            onFailure = { return true },
        ) ?: return false
        // A record that can't be parsed counts as in use.
        val jsonObject = runCatching { Json.parseToJsonElement(content).jsonObject }.getOrNull() ?: return true
        return jsonObject["in_use"]?.jsonPrimitive?.booleanOrNull == true
    }

    fun isVerified(): Boolean =
        client.sessionVerificationService.sessionVerifiedStatus.value == SessionVerifiedStatus.Verified

    suspend fun onVerificationDone() {
        ensureBackup()
    }

    /**
     * Reads the password record of the account, or null if it could not be read.
     */
    suspend fun readPasswordRecord(): TeamChatPasswordRecord? {
        // writtenRecord wins over the server copy, so a record just saved is read back even before
        // the account data has synced. A failed read gives null, while a missing entry gives None.
        val content = writtenRecord ?: client.getAccountData("app.teamchat.password").getOrElse { return null }
            ?: return `TeamChatPasswordRecord$None`.INSTANCE
        val fingerprint = runCatching {
            TeamChatPasswordFingerprint.json.decodeFromString(TeamChatPasswordFingerprint.serializer(), content)
        }.getOrNull()?.takeIf { it.iterations > 0 }
        if (fingerprint != null) return `TeamChatPasswordRecord$Known`(fingerprint)
        val jsonObject = runCatching { Json.parseToJsonElement(content).jsonObject }.getOrNull()
            ?: return `TeamChatPasswordRecord$None`.INSTANCE
        return when {
            // must_change is checked before existing, so a record carrying both flags counts as
            // MustChange.
            jsonObject["must_change"]?.jsonPrimitive?.booleanOrNull == true -> `TeamChatPasswordRecord$MustChange`.INSTANCE
            jsonObject["existing"]?.jsonPrimitive?.booleanOrNull == true -> `TeamChatPasswordRecord$Existing`.INSTANCE
            else -> `TeamChatPasswordRecord$None`.INSTANCE
        }
    }

    /**
     * Resets the chat identity with the account password, then waits for the session to be verified.
     */
    suspend fun resetIdentity(password: String) {
        val handle: IdentityResetHandle? = withTimeoutOrNull(ENCRYPTION_CALL_MAX_WAIT) {
            client.encryptionService.startIdentityReset().getOrNull()
        }
        // Only a password reset can run without the user here; any other handle is cancelled so no
        // reset is left open.
        if (handle !is RustPasswordIdentityResetHandle) {
            handle?.cancel()
            Timber.w("TeamChat: identity reset not possible with a password")
            return
        }
        val result = withTimeoutOrNull(ENCRYPTION_CALL_MAX_WAIT) { handle.resetPassword(password) }
            ?: Result.failure(IllegalStateException("Timeout"))
        result.onSuccess { awaitVerified() }
        result.onFailure {
            Timber.w(it, "TeamChat: identity reset failed")
        }
    }

    /**
     * Are there other devices on the account? Null if it could not be found out in time.
     */
    suspend fun hasOtherDevices(): Boolean? {
        return withTimeoutOrNull(10.seconds) {
            client.encryptionService.getUserDevices(client.sessionId).fold(
                onSuccess = { devices -> devices.any { it.deviceId != client.deviceId && it.isCrossSigningReady } },
                onFailure = { null },
            )
        }
    }

    /**
     * Does the phone have the complete recovery key of this account saved?
     * Null while it can't be told yet.
     */
    suspend fun hasCompleteRecoveryKeyHere(): Boolean? {
        // The wait may time out; the value is then read as it stands and a state still before the
        // first sync gives null.
        withTimeoutOrNull(15.seconds) {
            client.encryptionService.recoveryStateStateFlow.first {
                it != RecoveryState.UNKNOWN && it != RecoveryState.WAITING_FOR_SYNC
            }
        }
        return when (client.encryptionService.recoveryStateStateFlow.value) {
            // Not known before the first sync.
            RecoveryState.UNKNOWN, RecoveryState.WAITING, RecoveryState.WAITING_FOR_SYNC -> null
            // ENABLED counts as complete only if this phone also has the key saved.
            RecoveryState.ENABLED -> recoveryKeyStore.get(sessionId) != null
            // A busy backup may still complete it.
            RecoveryState.INCOMPLETE ->
                if (client.encryptionService.backupStateStateFlow.value in BACKUP_BUSY) null else false
            RecoveryState.DISABLED -> false
        }
    }

    /**
     * Steps which need the login password: control of the account is only given
     * to the member after the password (incl. change) is passed.
     */
    suspend fun runSilentStepsWithLoginPassword(): SilentResult {
        val loginInput = TeamChatLoginPassword.pendingLogins[sessionId]
        val loginPassword = loginInput?.password
        loginInput?.displayName?.takeUnless { it.isBlank() }?.let { name ->
            client.setDisplayName(name).onFailure {
                Timber.w(it, "TeamChat: could not set the display name")
            }
        }
        val firstSignInAccount = loginInput?.chosenByUser == true
        // The password was chosen by the user: remember its fingerprint and that the account was created here.
        if (firstSignInAccount) {
            writePasswordRecord(
                TeamChatPasswordFingerprint.json.encodeToString(
                    TeamChatPasswordFingerprint.serializer(),
                    TeamChatPasswordFingerprint.create(loginInput.password)
                )
            )
            recoveryKeyStore.markCreatedHere(sessionId)
        }

        awaitEncryptionReady()

        // An unreadable record is treated as Existing, so the login password is accepted but no
        // fingerprint of it is written over a record that may hold one.
        val state = readPasswordRecord() ?: `TeamChatPasswordRecord$Existing`.INSTANCE
        // Is the login password accepted as the chat password?
        val resetRightAway = when {
            loginPassword == null -> false
            state is `TeamChatPasswordRecord$Known` -> {
                val fingerprint = state.fingerprint
                val hash = runCatching { Base64.decode(fingerprint.hash, Base64.NO_WRAP) }.getOrNull()
                val salt = runCatching { Base64.decode(fingerprint.salt, Base64.NO_WRAP) }.getOrNull()
                if (hash == null || salt == null) {
                    // The fingerprint is unreadable.
                    false
                } else {
                    MessageDigest.isEqual(
                        hash,
                        TeamChatPasswordFingerprint.pbkdf2(
                            loginPassword,
                            fingerprint.iterations,
                            salt
                        )
                    )
                }
            }
            state == `TeamChatPasswordRecord$Existing`.INSTANCE -> true
            // The record says it must be changed.
            state == `TeamChatPasswordRecord$MustChange`.INSTANCE -> false
            else -> {
                // No record: accepted if a recovery is set up or another device is signed in.
                client.encryptionService.recoveryStateStateFlow.value == RecoveryState.ENABLED ||
                    client.encryptionService.recoveryStateStateFlow.value == RecoveryState.INCOMPLETE ||
                    hasOtherDevices() == true
            }
        }
        // Not accepted: the password must be changed first.
        if (loginPassword == null || !resetRightAway) {
            val inUse = when (state) {
                is `TeamChatPasswordRecord$Known`, `TeamChatPasswordRecord$Existing`.INSTANCE -> true
                `TeamChatPasswordRecord$MustChange`.INSTANCE -> isRecordMarkedInUse()
                else -> false
            }
            accountWasInUse = inUse
            // A MustChange record is not written again, so an in_use flag already in it survives;
            // the other states write a fresh must_change record, adding in_use when the account
            // held a known or existing password.
            if (state != `TeamChatPasswordRecord$MustChange`.INSTANCE) {
                writePasswordRecord(
                    if (inUse) "{\"v\":1,\"must_change\":true,\"in_use\":true}" else "{\"v\":1,\"must_change\":true}"
                )
            }
            return SilentResult.PasswordChangeRequired()
        }

        // A Known record already matched the login password, so its salt and iterations are kept;
        // any other accepted state gets a new fingerprint so the next sign-in can be checked
        // against it.
        if (state !is `TeamChatPasswordRecord$Known`) {
            writePasswordRecord(
                TeamChatPasswordFingerprint.json.encodeToString(
                    TeamChatPasswordFingerprint.serializer(),
                    TeamChatPasswordFingerprint.create(loginPassword)
                )
            )
        }

        if (firstSignInAccount && !isVerified()) {
            awaitVerified()
            // Still not verified and no other device to verify with: start a new identity.
            if (client.sessionVerificationService.sessionVerifiedStatus.value != SessionVerifiedStatus.Unknown &&
                !isVerified() &&
                hasOtherDevices() == false
            ) {
                resetIdentity(loginPassword)
            }
        }

        turnOnBackupIfOff()
        // Only an account created on this sign-in, with no other device and no full recovery key
        // here, is reset a second time; a null answer means the state is not known yet and nothing
        // is reset.
        if (firstSignInAccount && hasCompleteRecoveryKeyHere() == false && hasOtherDevices() == false) {
            Timber.w("TeamChat: the chat backup of the new account is incomplete, starting again")
            resetIdentity(loginPassword)
            turnOnBackupIfOff()
        }

        // isDone and removing the pending login happen only after every step, so a password change
        // or an early return leaves isRequired answering true on the next try.
        isDone = true
        TeamChatLoginPassword.pendingLogins.remove(sessionId)
        return SilentResult.Done
    }

    /**
     * Turns on the recovery of a verified session whose recovery is disabled, and saves its key on this phone.
     */
    suspend fun turnOnBackupIfOff(): Result<Unit> {
        // The mutex keeps ensureBackup, onVerificationDone and the silent steps from enabling
        // recovery twice at once; a second caller waits and then finds the recovery no longer
        // DISABLED, so it stops without making a new key.
        return backupMutex.withLock {
            runCatching {
                // Recovery is only turned on from a verified session; otherwise this returns
                // success with nothing done.
                if (!isVerified()) return@runCatching
                withTimeoutOrNull(10.seconds) {
                    client.encryptionService.recoveryStateStateFlow.first {
                        it != RecoveryState.UNKNOWN && it != RecoveryState.WAITING_FOR_SYNC
                    }
                }
                // Only a DISABLED recovery is turned on; ENABLED and INCOMPLETE are left as they
                // are, as is a state that is still unknown after the wait.
                if (client.encryptionService.recoveryStateStateFlow.value != RecoveryState.DISABLED) return@runCatching
                withTimeoutOrNull(15.seconds) { client.encryptionService.enableBackups() }
                val state = withTimeoutOrNull(BACKUP_BUSY_MAX_WAIT) {
                    client.encryptionService.backupStateStateFlow.first { it !in BACKUP_BUSY }
                }
                // If the backup is still busy, the step is put off; the call still returns
                // success.
                if (state == null) {
                    Timber.w("TeamChat: the chat backup is still busy, the recovery is turned on later")
                    return@runCatching
                }
                val onThisPhone = client.encryptionService.backupStateStateFlow.value in BACKUP_ON_THIS_PHONE
                // A backup on the server that this phone can't open would be replaced.
                if (!onThisPhone && hasBackupOnServer()) {
                    Timber.w("TeamChat: a chat backup exists that this phone can't open, it is kept")
                    return@runCatching
                }
                val key = withTimeoutOrNull(ENCRYPTION_CALL_MAX_WAIT) {
                    // Recovery is turned on without waiting for uploads, so the key is returned
                    // before the backup has finished uploading.
                    client.encryptionService.enableRecovery(waitForBackupsToUpload = false).getOrThrow()
                } ?: error("Turning on the recovery took too long")
                recoveryKeyStore.save(sessionId, key)
            }.onFailure {
                Timber.w(it, "TeamChat: could not turn on the chat backup")
            }
        }
    }

    /** Saves the record to the account data and remembers it once saved. */
    suspend fun writePasswordRecord(content: String): Result<Unit> {
        val result = client.setAccountData("app.teamchat.password", content)
        // The record is cached only after a successful write, so later reads never see content the
        // server doesn't have.
        if (result.isSuccess) writtenRecord = content
        result.onFailure {
            Timber.w(it, "TeamChat: could not save the password record")
        }
        return result
    }

    sealed interface SilentResult {
        data object Done : SilentResult
        /**
         * A class rather than an object, so each result is a new instance.
         */
        class PasswordChangeRequired : SilentResult
    }

    private companion object {
        /** How long one call of the encryption service may take before the step gives up. */
        val ENCRYPTION_CALL_MAX_WAIT = 30.seconds

        /** How long to wait for a backup that is still changing state. */
        val BACKUP_BUSY_MAX_WAIT = 60.seconds

        /** Backup states that are still on their way to another one. */
        val BACKUP_BUSY = setOf(BackupState.WAITING_FOR_SYNC, BackupState.CREATING, BackupState.ENABLING, BackupState.RESUMING, BackupState.DOWNLOADING, BackupState.DISABLING)

        /** Backup states in which this phone holds the backup's key. */
        val BACKUP_ON_THIS_PHONE = setOf(BackupState.ENABLED, BackupState.RESUMING, BackupState.DOWNLOADING)
    }

}
