package io.element.android.features.securebackup.impl.teamchat

import io.element.android.libraries.architecture.AsyncAction

/** Where the account's recovery key stands, as this phone sees it. */
sealed interface TeamChatRecoveryKeyStatus {
    data object Loading : TeamChatRecoveryKeyStatus

    /** This phone is not verified: a key can only be made after the identity is reset. */
    data object NotVerified : TeamChatRecoveryKeyStatus

    /** Recovery is on, but this phone holds no key ([hasStaleKey]: the one it holds is no longer the account's). */
    data class NotOnThisPhone(val hasStaleKey: Boolean) : TeamChatRecoveryKeyStatus

    data class Ready(val key: String) : TeamChatRecoveryKeyStatus

    data object BackupOff : TeamChatRecoveryKeyStatus

    /** Recovery was set up elsewhere: its key must be entered here. */
    data object MustEnterKey : TeamChatRecoveryKeyStatus
}

data class TeamChatRecoveryKeyState(
    val status: TeamChatRecoveryKeyStatus,
    val showCreateConfirmation: Boolean,
    val createKeyAction: AsyncAction<*>,
    val showResetIdentity: Boolean,
    /** False on the account's first setup, where the key is made without asking. */
    val canCreateNewKey: Boolean,
    val isKeyRevealed: Boolean,
    @JvmField val eventSink: (TeamChatRecoveryKeyEvent) -> Unit,
)
