/*
 * Builds the turn-off-backup screen state from the encryption service's backup state flow, a
 * remembered action state and the app's name. DisableBackup launches the service's recovery
 * disabling in the composition's scope, and DismissDialogs sets the action back to Uninitialized.
 * The screen follows the action: loading on the button, a failure text, and leaving on success.
 */
package io.element.android.features.securebackup.impl.disable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.matrix.impl.encryption.RustEncryptionService
import kotlinx.coroutines.launch

/** Turns the account's chat backup and its recovery off, on the server. */
class SecureBackupDisablePresenter(
    private val encryptionService: RustEncryptionService,
    private val buildMeta: BuildMeta,
) : Presenter<SecureBackupDisableState> {
    @Composable
    override fun present(): SecureBackupDisableState {
        val scope = rememberCoroutineScope()
        // Collected as Compose state, so the screen recomposes whenever the service's backup state
        // changes, which turns the button on or off.
        val backupState by encryptionService.backupStateStateFlow.collectAsState()
        val disableAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        return SecureBackupDisableState(
            backupState = backupState,
            disableAction = disableAction.value,
            appName = buildMeta.applicationName,
            eventSink = { event ->
                when (event) {
                    SecureBackupDisableEvent.DisableBackup -> scope.launch {
                        // getOrThrow turns a failed Result into a thrown error inside the block.
                        // There runCatchingUpdatingState, which is given disableAction, can record
                        // it.
                        suspend { encryptionService.disableRecovery().getOrThrow() }.runCatchingUpdatingState(disableAction)
                    }
                    SecureBackupDisableEvent.DismissDialogs -> disableAction.value = AsyncAction.Uninitialized
                }
            },
        )
    }

    class MetroFactory(
        private val encryptionService: Provider<RustEncryptionService>,
        private val buildMeta: Provider<BuildMeta>,
    ) : Factory<SecureBackupDisablePresenter> {
        /**
         * Each call reads both providers and makes a new presenter.
         */
        override fun invoke(): SecureBackupDisablePresenter = newInstance(encryptionService(), buildMeta())

        companion object {
            fun create(encryptionService: Provider<RustEncryptionService>, buildMeta: Provider<BuildMeta>) =
                MetroFactory(encryptionService, buildMeta)

            fun newInstance(encryptionService: RustEncryptionService, buildMeta: BuildMeta) =
                SecureBackupDisablePresenter(encryptionService, buildMeta)
        }
    }
}
