/*
 * Holds the form inputs, a strength result and the change action, deriving validation flags once
 * at construction so every copy recomputes them.
 */
package io.element.android.features.preferences.impl.teamchat

import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.teamchat.TeamChatPasswordStrength.Result

/**
 * UI state for changing a TeamChat password.
 */
data class TeamChatChangePasswordState(
    @JvmField val currentPassword: String,
    @JvmField val newPassword: String,
    @JvmField val confirmation: String,
    @JvmField val newPasswordStrength: Result?,
    val changeAction: AsyncAction<Unit>,
    @JvmField val eventSink: (TeamChatChangePasswordEvent) -> Unit,
) {
    // A new password needs at least 10 characters.
    @JvmField val isNewPasswordTooShort: Boolean = newPassword.isNotEmpty() && newPassword.length < 10
    /**
     * Empty fields raise no flag, so these errors show only after something is typed.
     */
    @JvmField val isSameAsCurrent: Boolean = newPassword.isNotEmpty() && newPassword == currentPassword
    @JvmField val isConfirmationDifferent: Boolean = confirmation.isNotEmpty() && confirmation != newPassword
    /**
     * Only Loading counts as working; success or failure re-enables submit if the inputs stay
     * valid.
     */
    @JvmField val isWorking: Boolean = changeAction == AsyncAction.Loading

    /**
     * A null strength result, e.g. before scoring finishes, keeps submit disabled, as does a
     * running change.
     */
    @JvmField val canSubmit: Boolean = currentPassword.isNotEmpty() &&
        newPassword.length >= 10 &&
        newPasswordStrength != null &&
        newPasswordStrength.isAllowed &&
        !isSameAsCurrent &&
        confirmation == newPassword &&
        !isWorking
}
