package io.element.android.features.preferences.impl.teamchat.admin

import io.element.android.libraries.teamchat.TeamChatAdminUser

/**
 * Every dialog the manage-people screen can show. Only one is shown at a time; each case carries
 * the user it acts on so the flow can continue after a PIN prompt.
 */
sealed interface TeamChatManagePeopleDialog {
    /** Confirm locking [user]. */
    data class ConfirmLock(val user: TeamChatAdminUser) : TeamChatManagePeopleDialog

    /** Create a temporary password for [user], starting from [suggestedPassword]. */
    data class Unlock(
        val user: TeamChatAdminUser,
        val suggestedPassword: String,
    ) : TeamChatManagePeopleDialog

    /** The admin must re-enter their PIN before an action runs. */
    data class AwaitingPin(
        val user: TeamChatAdminUser,
        /** Non-null when the pending action sets a temporary password. */
        val temporaryPassword: String?,
    ) : TeamChatManagePeopleDialog

    /** The temporary password was created. */
    data class UnlockDone(
        val user: TeamChatAdminUser,
        val temporaryPassword: String,
    ) : TeamChatManagePeopleDialog

    /** A lock succeeded. */
    data class LockDone(val user: TeamChatAdminUser) : TeamChatManagePeopleDialog

    /** Locking an admin is refused. */
    data object CantLockAdmin : TeamChatManagePeopleDialog

    /** An action failed for [reason]. */
    data class Failed(val reason: Reason) : TeamChatManagePeopleDialog {
        /**
         * Why an action failed, kept coarse so the dialog can pick a message; anything unmatched
         * falls under Other.
         */
        enum class Reason { RateLimited, WeakPassword, Forbidden, Other }
    }

    /** An action is in flight. */
    data object Working : TeamChatManagePeopleDialog
}
