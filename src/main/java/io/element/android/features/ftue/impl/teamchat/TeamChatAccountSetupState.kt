/*
 * Holds one immutable snapshot of the account setup password form, and works out its validation
 * flags from the three typed strings when the object is built. The UI reads these fields and sends
 * user actions through eventSink.
 */
package io.element.android.features.ftue.impl.teamchat

import io.element.android.libraries.teamchat.TeamChatPasswordStrength.Result

/**
 * The derived flags are computed once per instance, and copy builds a new instance, so they are
 * computed again after each change.
 */
public data class TeamChatAccountSetupState(
    @JvmField public val isWorking: Boolean,
    @JvmField public val showPasswordForm: Boolean,
    @JvmField public val askCurrentPassword: Boolean,
    @JvmField public val historyWillBeLost: Boolean,
    @JvmField public val currentPassword: String,
    @JvmField public val newPassword: String,
    @JvmField public val confirmation: String,
    @JvmField public val newPasswordStrength: Result?,
    @JvmField public val error: TeamChatPasswordError?,
    @JvmField public val isDone: Boolean,
    @JvmField public val eventSink: (TeamChatAccountSetupEvent) -> Unit,
) {
    // 10 characters is the minimum length of a new password.
    @JvmField public val isNewPasswordTooShort: Boolean = newPassword.isNotEmpty() && newPassword.length < 10
    /**
     * An empty confirmation gives false, so no mismatch shows before typing; "abc" against "abd"
     * gives true.
     */
    @JvmField public val isConfirmationDifferent: Boolean = confirmation.isNotEmpty() && confirmation != newPassword
    /**
     * With an empty newPassword this is false, even when currentPassword is also empty.
     */
    @JvmField public val isSameAsCurrent: Boolean = newPassword.isNotEmpty() && newPassword == currentPassword
    /**
     * Every condition must hold. For example, no work running, no current password asked, and a
     * 13-character newPassword equal to confirmation with an allowed strength gives true, while a
     * null strength gives false.
     */
    @JvmField public val canSubmit: Boolean = !isWorking &&
        (!askCurrentPassword || currentPassword.isNotEmpty()) &&
        newPassword.length >= 10 &&
        newPasswordStrength != null &&
        newPasswordStrength.isAllowed &&
        confirmation == newPassword &&
        !isSameAsCurrent
}
