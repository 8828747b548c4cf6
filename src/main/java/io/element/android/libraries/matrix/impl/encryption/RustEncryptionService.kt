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
import kotlinx.coroutines.launch

/**
 * Key backup, recovery and identities of the session. The server keeps, in the account's data, whether a backup
 * exists and a digest of the recovery key (the key itself is only shown once, when recovery is turned on), each
 * account's cross-signing identity with the devices it signed, and which identities of others each account
 * verified or accepted. The states here are read from it on every change there.
 */
class RustEncryptionService(
    private val client: RustMatrixClient,
) {
    private val server get() = client.innerClient.homeserver
    internal val userId get() = client.sessionId.value
    internal val deviceId get() = client.deviceId.value

    private val mutableRecoveryState = MutableStateFlow(RecoveryState.UNKNOWN)
    val recoveryStateStateFlow: StateFlow<RecoveryState> = mutableRecoveryState

    private val mutableBackupState = MutableStateFlow(BackupState.UNKNOWN)
    val backupStateStateFlow: StateFlow<BackupState> = mutableBackupState

    private val mutableDeviceVerified = MutableStateFlow(false)

    /** Whether the account's identity signed this device: it made the identity, unlocked recovery or was verified by a verified device. */
    val deviceVerifiedFlow: StateFlow<Boolean> = mutableDeviceVerified

    init {
        refresh()
        client.sessionCoroutineScope.launch { client.innerClient.changes.collect { runCatching { refresh() } } }
    }

    /** Reads this device's, the recovery's and the backup's state as the server holds them now. */
    private fun refresh() {
        val verified = server.isDeviceSigned(userId, deviceId)
        mutableDeviceVerified.value = verified
        mutableRecoveryState.value = when {
            server.accountData(userId, RECOVERY_KEY_DIGEST) == null -> RecoveryState.DISABLED
            verified -> RecoveryState.ENABLED
            else -> RecoveryState.INCOMPLETE
        }
        mutableBackupState.value = if (server.accountData(userId, BACKUP) != null) BackupState.ENABLED else BackupState.UNKNOWN
    }

    /** Starts a reset of the account's identity, which the account confirms with its password. */
    suspend fun startIdentityReset(): Result<IdentityResetHandle?> = runCatching { RustPasswordIdentityResetHandle(this) }

    internal suspend fun resetIdentity(password: String): Result<Unit> = runCatching {
        server.resetCrossSigning(userId, deviceId, password)
        refresh()
    }

    /** The devices of [userId]: those its identity signed are cross-signing ready; all sign in through this SDK, which supports dehydrated devices. */
    suspend fun getUserDevices(userId: UserId): Result<List<UserDevice>> = runCatching {
        server.devices(userId.value).map { UserDevice(DeviceId(it.deviceId), it.displayName, server.isDeviceSigned(userId.value, it.deviceId), true) }
    }

    suspend fun doesBackupExistOnServer(): Result<Boolean> = runCatching { server.accountData(userId, BACKUP) != null }

    suspend fun enableBackups(): Result<Unit> = runCatching {
        server.setAccountData(userId, BACKUP, "{\"version\":\"1\"}")
        refresh()
    }

    /** Turns recovery on (making the account's identity here if it has none) and gives the new recovery key. */
    suspend fun enableRecovery(waitForBackupsToUpload: Boolean = true): Result<String> = runCatching {
        if (server.accountData(userId, BACKUP) == null) enableBackups().getOrThrow()
        val bytes = ByteArray(KEY_LENGTH).also { SecureRandom().nextBytes(it) }
        val key = bytes.joinToString("") { "%02x".format(it) }.chunked(4).joinToString(" ")
        server.ensureCrossSigning(userId, deviceId)
        server.signDevice(userId, deviceId)
        server.setAccountData(userId, RECOVERY_KEY_DIGEST, digest(key))
        refresh()
        key
    }

    /** Turns recovery and the key backup off: the server forgets the backup and the recovery key's digest. */
    suspend fun disableRecovery(): Result<Unit> = runCatching {
        server.setAccountData(userId, BACKUP, null)
        server.setAccountData(userId, RECOVERY_KEY_DIGEST, null)
        refresh()
    }

    /** Unlocks the backup and the identity's keys with [recoveryKey], which signs this device; fails when it is not the account's key. */
    suspend fun recover(recoveryKey: String): Result<Unit> = runCatching {
        val expected = server.accountData(userId, RECOVERY_KEY_DIGEST) ?: error("Recovery is not set up")
        require(digest(recoveryKey) == expected) { "Wrong recovery key" }
        server.signDevice(userId, deviceId)
        refresh()
    }

    /**
     * The identity of [userId]: none until the user has one; the account's own is verified on a device it signed.
     * Another user's is verified while it is the one this account verified, pinned while it is the one first seen
     * or accepted, and a violation once the user reset it since.
     */
    suspend fun getUserIdentity(userId: UserId, fallbackToServer: Boolean = true): Result<IdentityState?> = runCatching { identityOf(userId.value) }

    /** The key of [userId]'s current identity (kept by the server whichever devices it signed); null while the user has none. */
    suspend fun getUserIdentityKey(userId: UserId): Result<String?> = runCatching { server.identity(userId.value) }

    private fun identityOf(user: String): IdentityState? {
        val identity = server.identity(user) ?: return null
        if (user == userId) return if (server.isDeviceSigned(userId, deviceId)) IdentityState.Verified else IdentityState.Pinned
        val verified = server.trustedIdentity(userId, user, VERIFIED)
        if (verified != null) return if (verified == identity) IdentityState.Verified else IdentityState.VerificationViolation
        // The first identity seen is pinned.
        val pinned = server.trustedIdentity(userId, user, PINNED) ?: identity.also { server.trustIdentity(userId, user, PINNED, it) }
        return if (pinned == identity) IdentityState.Pinned else IdentityState.PinViolation
    }

    /** Whether [deviceId] of [user] is verified: its account's identity signed it, and that identity is the own one or one this account verified. */
    internal fun isDeviceVerified(user: String, deviceId: String): Boolean =
        server.isDeviceSigned(user, deviceId) && (user == userId || server.identity(user).let { it != null && it == server.trustedIdentity(userId, user, VERIFIED) })

    /**
     * A verification with [otherUser]'s [otherDevice] finished: between two devices of the account, a signed one signs
     * the other; with another user, its current identity is the one verified.
     */
    internal fun onVerified(otherUser: String, otherDevice: String) {
        if (otherUser == userId) {
            if (server.isDeviceSigned(userId, otherDevice)) server.signDevice(userId, deviceId)
            if (server.isDeviceSigned(userId, deviceId)) server.signDevice(userId, otherDevice)
        } else {
            server.identity(otherUser)?.let { server.trustIdentity(userId, otherUser, VERIFIED, it) }
        }
        refresh()
    }

    /** Withdraws the verification of [userId]'s identity, so its current one is accepted instead; a user without any fails. */
    suspend fun withdrawVerification(userId: UserId): Result<Unit> = runCatching {
        val identity = checkNotNull(server.identity(userId.value)) { "${userId.value} has no identity" }
        server.trustIdentity(this.userId, userId.value, VERIFIED, null)
        server.trustIdentity(this.userId, userId.value, PINNED, identity)
    }

    /** Accepts [userId]'s current identity as the one to trust (after a reset); a user without any fails. */
    suspend fun pinUserIdentity(userId: UserId): Result<Unit> = runCatching {
        val identity = checkNotNull(server.identity(userId.value)) { "${userId.value} has no identity" }
        server.trustIdentity(this.userId, userId.value, PINNED, identity)
    }

    /** The users sharing a room with the account whose identity state changed since the last server change. */
    fun userIdentityUpdateFlow(): Flow<UserId> = flow {
        var known = emptyMap<String, IdentityState?>()
        client.innerClient.changes.collect {
            val now = runCatching {
                val users = server.roomsOf(userId).flatMap { (roomId, _) -> server.room(roomId, userId)?.members?.keys.orEmpty() }.toSet()
                users.associateWith { identityOf(it) }
            }.getOrElse { return@collect }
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
        const val VERIFIED = "verified"
        const val PINNED = "pinned"
    }
}
