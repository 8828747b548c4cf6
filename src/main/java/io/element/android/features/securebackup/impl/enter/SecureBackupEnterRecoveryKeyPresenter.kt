package io.element.android.features.securebackup.impl.enter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.impl.encryption.RustEncryptionService
import kotlinx.coroutines.launch

/** Unlocks the account's key backup on this phone with the recovery key the user types. */
class SecureBackupEnterRecoveryKeyPresenter(
    private val encryptionService: RustEncryptionService,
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
                SecureBackupEnterRecoveryKeyEvent.Submit -> scope.launch {
                    submitAction = AsyncAction.Loading
                    submitAction = encryptionService.recover(recoveryKey.trim())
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
}
