package io.element.android.features.securebackup.impl.setup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.encryption.RustEncryptionService
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import kotlinx.coroutines.launch

/**
 * Turns the account's recovery on with a new recovery key (the old key, in a change, stops working)
 * and keeps the key on this phone; a first setup marks the recovery as made here.
 */
class SecureBackupSetupPresenter(
    private val isChangeRecoveryKeyUserStory: Boolean,
    private val encryptionService: RustEncryptionService,
    private val recoveryKeyStore: DefaultTeamChatRecoveryKeyStore,
    private val sessionId: SessionId,
) : Presenter<SecureBackupSetupState> {
    fun interface Factory {
        fun create(isChangeRecoveryKeyUserStory: Boolean): SecureBackupSetupPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(isChangeRecoveryKeyUserStory: Boolean): SecureBackupSetupPresenter = delegateFactory.invoke(isChangeRecoveryKeyUserStory)
        }
    }

    class MetroFactory(
        private val encryptionService: Provider<RustEncryptionService>,
        private val recoveryKeyStore: Provider<DefaultTeamChatRecoveryKeyStore>,
        private val sessionId: Provider<SessionId>,
    ) {
        fun invoke(isChangeRecoveryKeyUserStory: Boolean): SecureBackupSetupPresenter =
            newInstance(isChangeRecoveryKeyUserStory, encryptionService.invoke(), recoveryKeyStore.invoke(), sessionId.invoke())

        companion object {
            fun create(
                encryptionService: Provider<RustEncryptionService>,
                recoveryKeyStore: Provider<DefaultTeamChatRecoveryKeyStore>,
                sessionId: Provider<SessionId>,
            ) = MetroFactory(encryptionService, recoveryKeyStore, sessionId)

            fun newInstance(
                isChangeRecoveryKeyUserStory: Boolean,
                encryptionService: RustEncryptionService,
                recoveryKeyStore: DefaultTeamChatRecoveryKeyStore,
                sessionId: SessionId,
            ) = SecureBackupSetupPresenter(isChangeRecoveryKeyUserStory, encryptionService, recoveryKeyStore, sessionId)
        }
    }

    @Composable
    override fun present(): SecureBackupSetupState {
        val scope = rememberCoroutineScope()
        val createAction = remember { mutableStateOf<AsyncAction<String>>(AsyncAction.Uninitialized) }
        val keySaved = remember { mutableStateOf(false) }
        return SecureBackupSetupState(
            isChangeRecoveryKeyUserStory = isChangeRecoveryKeyUserStory,
            createAction = createAction.value,
            setupState = (createAction.value as? AsyncAction.Success)?.data?.let { if (keySaved.value) SetupState.CreatedAndSaved(it) else SetupState.Created(it) },
            eventSink = { event ->
                when (event) {
                    SecureBackupSetupEvent.CreateRecoveryKey -> if (createAction.value !is AsyncAction.Loading) {
                        keySaved.value = false
                        scope.launch {
                            suspend {
                                val key = encryptionService.enableRecovery().getOrThrow()
                                recoveryKeyStore.save(sessionId, key)
                                if (!isChangeRecoveryKeyUserStory) recoveryKeyStore.markCreatedHere(sessionId)
                                key
                            }.runCatchingUpdatingState(createAction)
                        }
                    }
                    SecureBackupSetupEvent.RecoveryKeyHasBeenSaved -> keySaved.value = true
                }
            },
        )
    }
}
