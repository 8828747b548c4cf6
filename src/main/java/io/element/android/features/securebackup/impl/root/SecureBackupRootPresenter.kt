/*
 * Builds the encryption screen's state from the service's backup state flow plus four remembered
 * values: the server-backup check, a retry counter, the enable action and the key-storage-disabled
 * flag. Enabling key storage runs the service call and records its progress in the action. Retry
 * bumps the counter, which reruns the server check. Dismissing resets both the action and the
 * flag. MetroFactory builds the presenter from providers.
 */
package io.element.android.features.securebackup.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.designsystem.utils.snackbar.collectSnackbarMessage
import io.element.android.libraries.matrix.impl.encryption.RustEncryptionService
import kotlinx.coroutines.launch
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * The encryption screen: the key backup's state, whether a backup exists on the server (asked again
 * at each change of the state, or on retry), turning key storage on, and the app's snackbar messages.
 */
class SecureBackupRootPresenter(
    private val encryptionService: RustEncryptionService,
    private val snackbarDispatcher: SnackbarDispatcher,
) : Presenter<SecureBackupRootState> {
    @Composable
    override fun present(): SecureBackupRootState {
        // Work launched here is cancelled when the presenter leaves the composition.
        val scope = rememberCoroutineScope()
        // Collecting the StateFlow as state recomposes on each change of the backup state, which
        // also restarts the server check below.
        val backupState by encryptionService.backupStateStateFlow.collectAsState()
        var doesBackupExistOnServer by remember { mutableStateOf<AsyncData<Boolean>>(AsyncData.Uninitialized) }
        // Used only as a key of the effect below: incrementing it reruns the check even when
        // backupState has not changed.
        var retries by remember { mutableIntStateOf(0) }
        // A new key cancels any check in flight and starts again, showing Loading first.
        LaunchedEffect(backupState, retries) {
            doesBackupExistOnServer = AsyncData.Loading()
            // fold maps the Result: a success value becomes Success, and an exception becomes
            // Failure.
            doesBackupExistOnServer = encryptionService.doesBackupExistOnServer().fold({ AsyncData.Success(it) }, { AsyncData.Failure(it) })
        }
        // Kept as a MutableState holder rather than a delegate, because runCatchingUpdatingState
        // is handed the holder itself.
        val enableAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        var displayKeyStorageDisabledError by remember { mutableStateOf(false) }
        return SecureBackupRootState(
            backupState = backupState,
            doesBackupExistOnServer = doesBackupExistOnServer,
            enableAction = enableAction.value,
            displayKeyStorageDisabledError = displayKeyStorageDisabledError,
            snackbarMessage = snackbarDispatcher.collectSnackbarMessage(),
            eventSink = { event ->
                when (event) {
                    SecureBackupRootEvent.EnableKeyStorage -> scope.launch {
                        // getOrThrow makes a failed Result throw, so runCatchingUpdatingState
                        // records a Failure in enableAction.
                        suspend { encryptionService.enableBackups().getOrThrow() }.runCatchingUpdatingState(enableAction)
                    }
                    SecureBackupRootEvent.RetryKeyBackupState -> retries++
                    SecureBackupRootEvent.DismissDialog -> {
                        // One dismiss clears both the enable outcome and the disabled-storage
                        // error.
                        enableAction.value = AsyncAction.Uninitialized
                        displayKeyStorageDisabledError = false
                    }
                    // The flag stays set until DismissDialog.
                    SecureBackupRootEvent.DisplayKeyStorageDisabledError -> displayKeyStorageDisabledError = true
                }
            },
        )
    }

    /** Metro's factory in the form the graph calls; the build meta, which this class does not take, stays unused. */
    class MetroFactory(
        private val encryptionService: Provider<out RustEncryptionService>,
        private val buildMeta: Provider<out Any>,
        private val snackbarDispatcher: Provider<out SnackbarDispatcher>,
    ) : Factory<SecureBackupRootPresenter> {
        /**
         * buildMeta is never invoked, so its provider is never asked for a value.
         */
        override fun invoke(): SecureBackupRootPresenter = SecureBackupRootPresenter(encryptionService(), snackbarDispatcher())
    }
}
