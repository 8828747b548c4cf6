package io.element.android.features.securebackup.impl.setup

import io.element.android.libraries.architecture.AsyncAction

/** Making the account's recovery key, first or in place of the old one ([isChangeRecoveryKeyUserStory]), and the key made. */
data class SecureBackupSetupState(
    val isChangeRecoveryKeyUserStory: Boolean,
    val createAction: AsyncAction<String>,
    val eventSink: (SecureBackupSetupEvent) -> Unit,
    /** The key made, and whether the user has kept it; null until it is made. */
    val setupState: SetupState? = null,
)

sealed interface SetupState {
    data class Created(val formattedRecoveryKey: String) : SetupState
    data class CreatedAndSaved(val formattedRecoveryKey: String) : SetupState
}

sealed interface SecureBackupSetupEvent {
    data object CreateRecoveryKey : SecureBackupSetupEvent

    /** The user has kept the key (copied or shared it). */
    data object RecoveryKeyHasBeenSaved : SecureBackupSetupEvent
}
