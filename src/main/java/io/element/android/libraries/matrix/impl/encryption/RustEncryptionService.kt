package io.element.android.libraries.matrix.impl.encryption

import io.element.android.libraries.matrix.api.core.DeviceId
import io.element.android.libraries.matrix.api.encryption.BackupState
import io.element.android.libraries.matrix.api.encryption.IdentityResetHandle
import io.element.android.libraries.matrix.api.encryption.UserDevice
import io.element.android.libraries.matrix.api.encryption.RecoveryState
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.encryption.identity.IdentityState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import io.element.android.libraries.matrix.impl.RustMatrixClient
import java.security.MessageDigest
import java.security.SecureRandom
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Key backup and recovery of the session. The server keeps, in the account's data, whether a backup
 * exists and a digest of the recovery key; the key itself is only shown once, when recovery is turned on.
 */
class RustEncryptionService(
    private val client: RustMatrixClient,
) {
    private val server get() = client.innerClient.homeserver
    private val userId get() = client.sessionId.value
    private val deviceId get() = client.deviceId.value

    private val mutableRecoveryState = MutableStateFlow(
        if (server.accountData(userId, RECOVERY_KEY_DIGEST) != null) RecoveryState.INCOMPLETE else RecoveryState.DISABLED
    )
    val recoveryStateStateFlow: StateFlow<RecoveryState> = mutableRecoveryState

    private val mutableBackupState = MutableStateFlow(
        if (server.accountData(userId, BACKUP) != null) BackupState.ENABLED else BackupState.UNKNOWN
    )
    val backupStateStateFlow: StateFlow<BackupState> = mutableBackupState

    private val mutableIdentityMadeHere = MutableStateFlow(server.crossSigningDevice(userId) == deviceId)

    /** Whether this device made the account's identity (a reset), which verifies it. */
    val identityMadeHereFlow: StateFlow<Boolean> = mutableIdentityMadeHere

    /** Starts a reset of the account's identity, which the account confirms with its password. */
    suspend fun startIdentityReset(): Result<IdentityResetHandle?> = runCatching { RustPasswordIdentityResetHandle(this) }

    internal suspend fun resetIdentity(password: String): Result<Unit> = runCatching {
        server.resetCrossSigning(userId, deviceId, password)
        mutableIdentityMadeHere.value = true
    }

    /** The devices of [userId]: the one that made the account's identity is cross-signing ready; the server keeps no dehydrated devices. */
    suspend fun getUserDevices(userId: UserId): Result<List<UserDevice>> = runCatching {
        val identityDevice = server.crossSigningDevice(userId.value)
        server.devices(userId.value).map { UserDevice(DeviceId(it.deviceId), it.displayName, it.deviceId == identityDevice, false) }
    }

    suspend fun doesBackupExistOnServer(): Result<Boolean> = runCatching { server.accountData(userId, BACKUP) != null }

    suspend fun enableBackups(): Result<Unit> = runCatching {
        server.setAccountData(userId, BACKUP, "{\"version\":\"1\"}")
        mutableBackupState.value = BackupState.ENABLED
    }

    /** Turns recovery on and gives the new recovery key. */
    suspend fun enableRecovery(waitForBackupsToUpload: Boolean = true): Result<String> = runCatching {
        if (server.accountData(userId, BACKUP) == null) enableBackups().getOrThrow()
        val bytes = ByteArray(KEY_LENGTH).also { SecureRandom().nextBytes(it) }
        val key = bytes.joinToString("") { "%02x".format(it) }.chunked(4).joinToString(" ")
        server.setAccountData(userId, RECOVERY_KEY_DIGEST, digest(key))
        mutableRecoveryState.value = RecoveryState.ENABLED
        key
    }

    /** Unlocks the backup with [recoveryKey]; fails when it is not the account's key. */
    suspend fun recover(recoveryKey: String): Result<Unit> = runCatching {
        val expected = server.accountData(userId, RECOVERY_KEY_DIGEST) ?: error("Recovery is not set up")
        require(digest(recoveryKey) == expected) { "Wrong recovery key" }
        mutableRecoveryState.value = RecoveryState.ENABLED
        mutableBackupState.value = BackupState.ENABLED
    }

    /**
     * The identity of [userId]: none until the user set up recovery; the account's own identity is
     * verified once this device unlocked it.
     */
    suspend fun getUserIdentity(userId: UserId, fallbackToServer: Boolean = true): Result<IdentityState?> = runCatching { identityOf(userId.value) }

    private fun identityOf(userId: String): IdentityState? = when {
        server.accountData(userId, RECOVERY_KEY_DIGEST) == null && server.crossSigningDevice(userId) == null -> null
        userId == this.userId && (recoveryStateStateFlow.value == RecoveryState.ENABLED || identityMadeHereFlow.value) -> IdentityState.Verified
        else -> IdentityState.Pinned
    }

    /**
     * Withdraws the verification of [userId]'s identity so its current one is accepted. Nothing here verifies
     * another user's identity (the stand-in server offers no verification flow), so only a user without any
     * identity fails.
     */
    suspend fun withdrawVerification(userId: UserId): Result<Unit> = runCatching {
        checkNotNull(identityOf(userId.value)) { "${userId.value} has no identity" }
    }

    /** Accepts [userId]'s current identity as the one to trust; as with [withdrawVerification], only a user without any fails. */
    suspend fun pinUserIdentity(userId: UserId): Result<Unit> = withdrawVerification(userId)

    /** The users sharing a room with the account whose identity changed since the last server change. */
    fun userIdentityUpdateFlow(): Flow<UserId> = flow {
        var known = emptyMap<String, IdentityState?>()
        server.changes.collect {
            val users = server.roomsOf(userId).flatMap { (roomId, _) -> server.room(roomId, userId)?.members?.keys.orEmpty() }.toSet()
            val now = users.associateWith { identityOf(it) }
            now.filter { (user, state) -> known.containsKey(user) && known[user] != state }.keys.forEach { emit(UserId(it)) }
            known = now
        }
    }

    private fun digest(key: String): String =
        MessageDigest.getInstance("SHA-256").digest(key.filter { !it.isWhitespace() }.lowercase().toByteArray())
            .joinToString("") { "%02x".format(it) }

    private companion object {
        const val RECOVERY_KEY_DIGEST = "m.secret_storage.key_digest"
        const val BACKUP = "m.megolm_backup.v1"
        const val KEY_LENGTH = 32
    }
}
