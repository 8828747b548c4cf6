/*
 * Holds what the recovery key entry page shows and the events it sends back through eventSink. The
 * view reads recoveryKey, isSubmitEnabled and submitAction, and reports typing, submitting and
 * clearing a refused key as events.
 */
package io.element.android.features.securebackup.impl.enter

import io.element.android.libraries.architecture.AsyncAction

/** The recovery key typed so far, and the check of it against the account's recovery. */
data class SecureBackupEnterRecoveryKeyState(
    val recoveryKey: String,
    val isSubmitEnabled: Boolean,
    val submitAction: AsyncAction<Unit>,
    val eventSink: (SecureBackupEnterRecoveryKeyEvent) -> Unit,
)

sealed interface SecureBackupEnterRecoveryKeyEvent {
    data class OnRecoveryKeyChange(val recoveryKey: String) : SecureBackupEnterRecoveryKeyEvent
    data object Submit : SecureBackupEnterRecoveryKeyEvent
    /**
     * The view sends this before OnRecoveryKeyChange whenever the key is edited while submitAction
     * is a Failure.
     */
    data object ClearDialog : SecureBackupEnterRecoveryKeyEvent
    data class OnRecoveryKeyScanned(val recoveryKey: String) : SecureBackupEnterRecoveryKeyEvent
    data object UseScannedRecoveryKey : SecureBackupEnterRecoveryKeyEvent
    data object DiscardScannedRecoveryKey : SecureBackupEnterRecoveryKeyEvent
    data class ChangeRecoveryKeyFieldContentsVisibility(val visible: Boolean) : SecureBackupEnterRecoveryKeyEvent
}
