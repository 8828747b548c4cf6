package io.element.android.features.login.impl.screens.teamchatsignup

import io.element.android.libraries.core.filesafety.TeamChatDisplayNames
import io.element.android.libraries.teamchat.TeamChatPasswordStrength
import kotlinx.collections.immutable.ImmutableList

data class TeamChatSignUpState(
    val step: TeamChatSignUpStep,
    /** Step 1 — the team server code. */
    val code: String,
    val codeStatus: CodeStatus,
    /** Step 2 — the username being reserved. */
    val username: String,
    val usernameStatus: UsernameStatus,
    /** Suggestions for the username. */
    val suggestions: ImmutableList<String>,
    /** Step 3 — display name, password, confirmation. */
    val displayName: String,
    val password: String,
    val confirmation: String,
    val passwordStrength: TeamChatPasswordStrength.Result?,
    val isCreating: Boolean,
    val error: TeamChatSignUpError?,
    val eventSink: (TeamChatSignUpEvent) -> Unit,
) {
    /** At least four letters/digits typed and no check running. */
    val canSubmitCode: Boolean = code.count { it.isLetterOrDigit() } >= 4 &&
        codeStatus != CodeStatus.Checking

    /** Only an "available" username enables step 2. */
    val canSubmitUsername: Boolean = usernameStatus == UsernameStatus.Available

    /**
     * Both checks stay false while the field is empty, so no hint shows before typing; 10 matches
     * the minimum length in canCreateAccount.
     */
    val isPasswordTooShort: Boolean = password.isNotEmpty() && password.length < 10
    val isConfirmationDifferent: Boolean = confirmation.isNotEmpty() && confirmation != password
    /**
     * A blank name gives null here, meaning no problem to show, so canCreateAccount also checks
     * isNotBlank.
     */
    val displayNameProblem = displayName.takeIf { it.isNotBlank() }
        ?.let { TeamChatDisplayNames.validate(it, false) }

    /**
     * A null passwordStrength blocks creation, because only an explicit isAllowed true passes; an
     * empty confirmation passes only when the password is empty, which the length rule already
     * rejects.
     */
    val canCreateAccount: Boolean =
        !isCreating &&
            displayName.isNotBlank() &&
            displayNameProblem == null &&
            password.length >= 10 &&
            passwordStrength?.isAllowed == true &&
            confirmation == password
}
