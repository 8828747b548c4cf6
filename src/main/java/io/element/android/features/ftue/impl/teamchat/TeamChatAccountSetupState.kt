package io.element.android.features.ftue.impl.teamchat

import io.element.android.libraries.teamchat.TeamChatPasswordStrength.Result

/**
 * Holds the password form state; the derived flags are computed once, when the object is built, so
 * each change makes a new copy.
 */
public data class TeamChatAccountSetupState(
    public val isWorking: Boolean,
    public val showPasswordForm: Boolean,
    public val askCurrentPassword: Boolean,
    public val historyWillBeLost: Boolean,
    public val currentPassword: String,
    public val newPassword: String,
    public val confirmation: String,
    public val newPasswordStrength: Result?,
    public val error: TeamChatPasswordError?,
    public val isDone: Boolean,
    public val eventSink: (TeamChatAccountSetupEvent) -> Unit,
) {
    // 10 characters is the minimum length of a new password.
    public val isNewPasswordTooShort: Boolean = newPassword.isNotEmpty() && newPassword.length < 10
    /**
     * An empty confirmation is not counted as different, so no mismatch is shown before the user
     * types anything.
     */
    public val isConfirmationDifferent: Boolean = confirmation.isNotEmpty() && confirmation != newPassword
    /**
     * Only blocks a non-empty new password; with both fields empty this stays false.
     */
    public val isSameAsCurrent: Boolean = newPassword.isNotEmpty() && newPassword == currentPassword
    /**
     * Requires at least 10 characters, so a 9-character password such as "abcdefghi" cannot be
     * submitted whatever its strength; a strength that is still null also blocks submit.
     */
    public val canSubmit: Boolean = !isWorking &&
        (!askCurrentPassword || currentPassword.isNotEmpty()) &&
        newPassword.length >= 10 &&
        newPasswordStrength != null &&
        newPasswordStrength.isAllowed &&
        confirmation == newPassword &&
        !isSameAsCurrent
}
