package io.element.android.features.securebackup.impl.enter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.encryption.RustEncryptionService
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import kotlinx.coroutines.launch
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * Unlocks the account's key backup on this phone with the recovery key the user types; a key that works is kept
 * in the phone's recovery key store, as one set up here is, so the settings can show it again.
 */
class SecureBackupEnterRecoveryKeyPresenter(
    private val encryptionService: RustEncryptionService,
    private val recoveryKeyStore: DefaultTeamChatRecoveryKeyStore,
    private val sessionId: SessionId,
) : Presenter<SecureBackupEnterRecoveryKeyState> {
    @Composable
    override fun present(): SecureBackupEnterRecoveryKeyState {
        val scope = rememberCoroutineScope()
        var recoveryKey by remember { mutableStateOf("") }
        var submitAction by remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }

        fun handleEvent(event: SecureBackupEnterRecoveryKeyEvent) {
            when (event) {
                is SecureBackupEnterRecoveryKeyEvent.OnRecoveryKeyChange -> {
                    recoveryKey = event.recoveryKey
                    // A new key clears the refusal of the last one.
                    submitAction = AsyncAction.Uninitialized
                }
                // A scanned key, its whitespace removed, stands in for the typed one.
                is SecureBackupEnterRecoveryKeyEvent.OnRecoveryKeyScanned ->
                    handleEvent(SecureBackupEnterRecoveryKeyEvent.OnRecoveryKeyChange(event.recoveryKey.filterNot { it.isWhitespace() }))
                SecureBackupEnterRecoveryKeyEvent.Submit -> scope.launch {
                    submitAction = AsyncAction.Loading
                    val key = recoveryKey.trim()
                    submitAction = encryptionService.recover(key)
                        .onSuccess { recoveryKeyStore.save(sessionId, key) }
                        .fold({ AsyncAction.Success(Unit) }, { AsyncAction.Failure(it) })
                }
            }
        }

        return SecureBackupEnterRecoveryKeyState(
            recoveryKey = recoveryKey,
            isSubmitEnabled = recoveryKey.isNotBlank() && submitAction !is AsyncAction.Loading,
            submitAction = submitAction,
            eventSink = ::handleEvent,
        )
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        private val encryptionService: Provider<out RustEncryptionService>,
        private val recoveryKeyStore: Provider<out DefaultTeamChatRecoveryKeyStore>,
        private val sessionId: Provider<out SessionId>,
    ) : Factory<SecureBackupEnterRecoveryKeyPresenter> {
        override fun invoke(): SecureBackupEnterRecoveryKeyPresenter = SecureBackupEnterRecoveryKeyPresenter(encryptionService(), recoveryKeyStore(), sessionId())
    }
}
