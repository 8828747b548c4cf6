package io.element.android.features.securebackup.impl.setup

import io.element.android.libraries.architecture.AsyncAction

/** Making the account's recovery key, first or in place of the old one ([isChangeRecoveryKeyUserStory]), and the key made. */
data class SecureBackupSetupState(
    val isChangeRecoveryKeyUserStory: Boolean,
    val createAction: AsyncAction<String>,
    val eventSink: (SecureBackupSetupEvent) -> Unit,
)

sealed interface SecureBackupSetupEvent {
    data object CreateRecoveryKey : SecureBackupSetupEvent
}
