package io.element.android.features.securebackup.impl.enter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.MutableState
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.encryption.RustEncryptionService
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import io.element.android.libraries.roomselect.impl.RoomSelectEventHandler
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
        val recoveryKeyState = remember { mutableStateOf("") }
        val submitActionState = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        val recoveryKey by recoveryKeyState
        val submitAction by submitActionState
        val eventSink = remember {
            // The scanned key and the key's visibility: their events come from no screen of this build yet.
            RoomSelectEventHandler(submitActionState, this, scope, recoveryKeyState, mutableStateOf<String?>(null), mutableStateOf(false), 0)
        }
        return SecureBackupEnterRecoveryKeyState(
            recoveryKey = recoveryKey,
            isSubmitEnabled = recoveryKey.isNotBlank() && submitAction !is AsyncAction.Loading,
            submitAction = submitAction,
            eventSink = eventSink,
        )
    }

    internal suspend fun submitRecoveryKey(action: MutableState<AsyncAction<Unit>>, recoveryKey: String) {
        action.value = AsyncAction.Loading
        val key = recoveryKey.trim()
        action.value = encryptionService.recover(key)
            .onSuccess { recoveryKeyStore.save(sessionId, key) }
            .fold({ AsyncAction.Success(Unit) }, { AsyncAction.Failure(it) })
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
