package io.element.android.features.securebackup.impl.disable

import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.encryption.BackupState

/** The screen that turns the chat backup off: the backup's state, the turning off and the app's name for the warning. */
data class SecureBackupDisableState(
    val backupState: BackupState,
    val disableAction: AsyncAction<Unit>,
    val appName: String,
    val eventSink: (SecureBackupDisableEvent) -> Unit,
)

sealed interface SecureBackupDisableEvent {
    data object DisableBackup : SecureBackupDisableEvent
    data object DismissDialogs : SecureBackupDisableEvent
}
