package io.element.android.features.securebackup.impl.teamchat

import android.content.ClipData
import android.os.PersistableBundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import io.element.android.libraries.androidutils.clipboard.TeamChatClips
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.encryption.BackupState
import io.element.android.libraries.matrix.api.encryption.RecoveryState
import io.element.android.libraries.matrix.api.verification.SessionVerifiedStatus
import io.element.android.libraries.matrix.impl.encryption.RustEncryptionService
import io.element.android.libraries.matrix.impl.verification.RustSessionVerificationService
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.seconds
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/** Longest time to wait for an encryption call: 45 seconds. */
val ENCRYPTION_CALL_MAX_WAIT = 45.seconds

/**
 * Backup states that count as backup being active on this device, including ones still in
 * progress such as ENABLING and CREATING.
 */
val BACKUP_ON_THIS_PHONE = setOf(BackupState.ENABLED, BackupState.DOWNLOADING, BackupState.RESUMING, BackupState.ENABLING, BackupState.CREATING)

/**
 * The account's recovery key screen: turns backup on, makes a new key (asking first unless it is the
 * account's first setup), keeps the key on this phone, reveals it and copies it to the clipboard,
 * from which it is taken off after [TeamChatRecoveryKeyClipboard.CLEAR_AFTER].
 */
class TeamChatRecoveryKeyPresenter(
    private val encryptionService: RustEncryptionService,
    private val sessionVerificationService: RustSessionVerificationService,
    private val recoveryKeyStore: DefaultTeamChatRecoveryKeyStore,
    private val sessionId: String,
    private val clipboard: TeamChatRecoveryKeyClipboard,
) : Presenter<TeamChatRecoveryKeyState> {
    @Composable
    override fun present(): TeamChatRecoveryKeyState {
        val scope = rememberCoroutineScope()
        val recoveryState by encryptionService.recoveryStateStateFlow.collectAsState()
        val verifiedStatus = sessionVerificationService.sessionVerifiedStatus.collectAsState()
        val keyStoreVersion = remember { mutableIntStateOf(0) }
        // Read again when the recovery state changes or when keyStoreVersion is bumped by keepNewKey.
        val storedKey = remember(recoveryState, keyStoreVersion.intValue) { recoveryKeyStore.get(SessionId(sessionId)) }
        val keyOnThisPhone = remember { mutableStateOf<Map<String, Boolean>>(emptyMap()) }
        val showCreateConfirmation = remember { mutableStateOf(false) }
        val createKeyAction = remember { mutableStateOf<AsyncAction<*>>(AsyncAction.Uninitialized) }
        val showResetIdentity = remember { mutableStateOf(false) }
        val createdHere = remember { recoveryKeyStore.preferences.getBoolean("created_here:$sessionId", false) }
        var existingBackupCheck by remember { mutableStateOf<Boolean?>(null) }
        LaunchedEffect(createdHere, recoveryState) {
            if (createdHere) existingBackupCheck = encryptionService.doesBackupExistOnServer().getOrNull()
        }
        // Stays false while the backup check is pending, so a pending check never counts as first setup.
        val isFirstSetup = createdHere && existingBackupCheck == false
        val isKeyRevealed = remember { mutableStateOf(false) }
        LaunchedEffect(storedKey) {
            // A stored key is on this phone when it still unlocks the account's backup.
            if (storedKey != null) keyOnThisPhone.value += storedKey to encryptionService.recover(storedKey).isSuccess
        }
        val status = when {
            verifiedStatus.value == SessionVerifiedStatus.Unknown -> TeamChatRecoveryKeyStatus.Loading
            verifiedStatus.value != SessionVerifiedStatus.Verified -> TeamChatRecoveryKeyStatus.NotVerified
            else -> when (recoveryState) {
                RecoveryState.UNKNOWN, RecoveryState.WAITING, RecoveryState.WAITING_FOR_SYNC -> TeamChatRecoveryKeyStatus.Loading
                RecoveryState.ENABLED -> when {
                    storedKey == null -> TeamChatRecoveryKeyStatus.NotOnThisPhone(false)
                    else -> when (keyOnThisPhone.value[storedKey]) {
                        null -> TeamChatRecoveryKeyStatus.Loading
                        true -> TeamChatRecoveryKeyStatus.Ready(storedKey)
                        false -> TeamChatRecoveryKeyStatus.NotOnThisPhone(true)
                    }
                }
                RecoveryState.DISABLED -> TeamChatRecoveryKeyStatus.BackupOff
                RecoveryState.INCOMPLETE -> TeamChatRecoveryKeyStatus.MustEnterKey
            }
        }
        val keys = Keys(showCreateConfirmation, verifiedStatus, showResetIdentity, createKeyAction, keyOnThisPhone, keyStoreVersion)
        // Remembered so that the first setup makes its key only once.
        val autoCreateStarted = remember { mutableStateOf(false) }
        LaunchedEffect(status, isFirstSetup) {
            val nothingToKeep = status == TeamChatRecoveryKeyStatus.BackupOff || status == TeamChatRecoveryKeyStatus.NotOnThisPhone(false)
            if (isFirstSetup && nothingToKeep && !autoCreateStarted.value) {
                autoCreateStarted.value = true
                createKey(keys)
            }
        }
        return TeamChatRecoveryKeyState(
            status = status,
            showCreateConfirmation = showCreateConfirmation.value,
            createKeyAction = createKeyAction.value,
            showResetIdentity = showResetIdentity.value,
            canCreateNewKey = !isFirstSetup,
            isKeyRevealed = isKeyRevealed.value,
            eventSink = { event -> handleEvent(event, isFirstSetup, storedKey, scope, keys, isKeyRevealed) },
        )
    }

    /** What the key creation changes. */
    private class Keys(
        val showCreateConfirmation: MutableState<Boolean>,
        val verifiedStatus: androidx.compose.runtime.State<SessionVerifiedStatus>,
        val showResetIdentity: MutableState<Boolean>,
        val createKeyAction: MutableState<AsyncAction<*>>,
        val keyOnThisPhone: MutableState<Map<String, Boolean>>,
        val keyStoreVersion: androidx.compose.runtime.MutableIntState,
    )

    private fun handleEvent(
        event: TeamChatRecoveryKeyEvent,
        isFirstSetup: Boolean,
        storedKey: String?,
        scope: CoroutineScope,
        keys: Keys,
        isKeyRevealed: MutableState<Boolean>,
    ) {
        when (event) {
            // A first setup with no stored key creates the key at once; every other case asks first.
            is `TeamChatRecoveryKeyEvent$CreateNewKey` -> if (isFirstSetup && storedKey == null) {
                scope.launch { createKey(keys) }
            } else {
                keys.showCreateConfirmation.value = true
            }
            is `TeamChatRecoveryKeyEvent$ConfirmCreateNewKey` -> scope.launch { createKey(keys) }
            is `TeamChatRecoveryKeyEvent$ResetIdentityOpened` -> keys.showResetIdentity.value = false
            is `TeamChatRecoveryKeyEvent$TurnOnBackup` -> scope.launch { runCreate(keys) }
            is `TeamChatRecoveryKeyEvent$RevealKey` -> isKeyRevealed.value = true
            is `TeamChatRecoveryKeyEvent$CopyKey` -> {
                // Only a revealed key that is known to be on this phone can be copied.
                val key = storedKey?.takeIf { isKeyRevealed.value && keys.keyOnThisPhone.value[it] == true } ?: return
                copy(key)
            }
            is `TeamChatRecoveryKeyEvent$DismissDialog` -> {
                keys.showCreateConfirmation.value = false
                keys.createKeyAction.value = AsyncAction.Uninitialized
            }
        }
    }

    /** A new key needs a verified phone: an unverified one is sent to reset its identity first. */
    private suspend fun createKey(keys: Keys) {
        keys.showCreateConfirmation.value = false
        if (keys.verifiedStatus.value != SessionVerifiedStatus.Verified) {
            keys.showResetIdentity.value = true
            return
        }
        runCreate(keys)
    }

    private suspend fun runCreate(keys: Keys) {
        keys.createKeyAction.value = AsyncAction.Loading
        createNewKey()
            .onSuccess { key ->
                if (key == null) {
                    // Recovery ended incomplete: the identity must be reset before a key can be made.
                    keys.createKeyAction.value = AsyncAction.Uninitialized
                    keys.showResetIdentity.value = true
                } else {
                    keepNewKey(keys, key)
                    keys.createKeyAction.value = AsyncAction.Success(key)
                }
            }
            .onFailure { keys.createKeyAction.value = AsyncAction.Failure(it) }
    }

    /**
     * Turns backup on when it is not on this phone, makes the key, then waits up to 15 seconds for
     * recovery to settle. Success with null means the recovery state ended INCOMPLETE.
     */
    private suspend fun createNewKey(): Result<String?> = try {
        if (encryptionService.backupStateStateFlow.value !in BACKUP_ON_THIS_PHONE) {
            withTimeoutOrNull(ENCRYPTION_CALL_MAX_WAIT) { encryptionService.enableBackups().getOrThrow() } ?: error("Backup was not turned on in time")
        }
        val key = withTimeoutOrNull(ENCRYPTION_CALL_MAX_WAIT) { encryptionService.enableRecovery().getOrThrow() } ?: error("No key was made in time")
        withTimeoutOrNull(15.seconds) { encryptionService.recoveryStateStateFlow.first { it == RecoveryState.ENABLED } }
        Result.success(key.takeIf { encryptionService.recoveryStateStateFlow.value != RecoveryState.INCOMPLETE })
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    private fun keepNewKey(keys: Keys, key: String) {
        recoveryKeyStore.save(SessionId(sessionId), key)
        // keyOnThisPhone is keyed by the key with whitespace removed and regrouped in fours.
        val formattedKey = key.replace(Regex("\\s+"), "").chunked(4).joinToString(" ")
        keys.keyOnThisPhone.value += formattedKey to true
        keys.keyStoreVersion.intValue++
    }

    private fun copy(key: String) {
        val clipboard = clipboard as DefaultTeamChatRecoveryKeyClipboard
        // A fresh tag for every copy: the same tag goes into the clip extras and to the cleaner.
        val clipTag = UUID.randomUUID().toString()
        val clipData = ClipData.newPlainText("teamchat", key)
        clipData.description.extras = PersistableBundle().apply {
            putString(TeamChatClips.TAG_EXTRA, clipTag)
            // Marked as sensitive for the system clipboard UI.
            putBoolean("android.content.extra.IS_SENSITIVE", true)
        }
        clipboard.clipboardManager.setPrimaryClip(clipData)
        clipboard.cleaner.onCopied(clipTag, key, TeamChatRecoveryKeyClipboard.CLEAR_AFTER)
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        private val encryptionService: Provider<out RustEncryptionService>,
        private val sessionVerificationService: Provider<out RustSessionVerificationService>,
        private val recoveryKeyStore: Provider<out DefaultTeamChatRecoveryKeyStore>,
        private val sessionId: Provider<out SessionId>,
        private val clipboard: Provider<out TeamChatRecoveryKeyClipboard>,
    ) : Factory<TeamChatRecoveryKeyPresenter> {
        override fun invoke(): TeamChatRecoveryKeyPresenter = TeamChatRecoveryKeyPresenter(encryptionService(), sessionVerificationService(), recoveryKeyStore(), sessionId().value, clipboard())
    }
}
