/*
 * Holds what the secure backup root screen shows: the SDK's backup state, whether a backup exists
 * on the server, the progress of turning storage on, an error flag and a snackbar.
 * isKeyStorageEnabled turns the state into one on or off answer, and screen input comes back
 * through eventSink.
 */
package io.element.android.features.securebackup.impl.root

import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.matrix.api.encryption.BackupState

data class SecureBackupRootState(
    val backupState: BackupState,
    val doesBackupExistOnServer: AsyncData<Boolean>,
    val enableAction: AsyncAction<Unit>,
    val displayKeyStorageDisabledError: Boolean,
    val snackbarMessage: SnackbarMessage?,
    val eventSink: (SecureBackupRootEvent) -> Unit,
) {
    /** Whether the keys are stored on the server: backup is on or being turned on. */
    fun isKeyStorageEnabled(): Boolean = when (backupState) {
        // UNKNOWN defers to the server check, and only a loaded true counts as on. Uninitialized,
        // Loading or Failure all give false.
        BackupState.UNKNOWN -> (doesBackupExistOnServer as? AsyncData.Success)?.data == true
        BackupState.WAITING_FOR_SYNC, BackupState.DISABLING -> false
        // There is no else branch, so the when must cover every BackupState, and a new constant
        // needs a branch here. WEDGED counts as on.
        BackupState.CREATING, BackupState.ENABLING, BackupState.RESUMING, BackupState.ENABLED,
        BackupState.DOWNLOADING, BackupState.WEDGED -> true
    }
}

sealed interface SecureBackupRootEvent {
    data object EnableKeyStorage : SecureBackupRootEvent
    data object RetryKeyBackupState : SecureBackupRootEvent
    data object DismissDialog : SecureBackupRootEvent
    data object DisplayKeyStorageDisabledError : SecureBackupRootEvent
}
