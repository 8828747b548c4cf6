/*
 * Drives a three-step sign-up screen as Compose state: an invite code is checked, then a username
 * is chosen, then a display name and password lead to registration and an immediate login. present
 * keeps every field in remembered state and returns a snapshot in TeamChatSignUpState, with
 * handleEvent as the event sink. Network calls run in the composition's coroutine scope, started
 * either by events or by an effect keyed on the username. findFreeUsernames runs from that effect
 * only when the username is taken. MetroFactory builds the presenter with a new sign-up API and
 * the injected services.
 */
package io.element.android.features.login.impl.screens.teamchatsignup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import io.element.android.appconfig.TeamChatConfig
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.TeamChatLoginPassword
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.core.filesafety.TeamChatDisplayNames
import io.element.android.libraries.teamchat.DefaultTeamChatPasswordChecker
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch
import java.util.Random

/**
 * Presenter of the sign-up flow: invite code, then username, then display name
 * and password. A successful registration logs the new account in right away.
 */
class TeamChatSignUpPresenter(
    val signUpApi: TeamChatSignUpApi,
    val authenticationService: RustMatrixAuthenticationService,
    val passwordChecker: DefaultTeamChatPasswordChecker,
) : Presenter<TeamChatSignUpState> {

    @Composable
    override fun present(): TeamChatSignUpState {
        val scope = rememberCoroutineScope()
        // The step advances from Code to Username after a valid code, and from Username to Details
        // on SubmitUsername once the name is Available. It moves back through Back or through
        // registration errors.
        var step by remember { mutableStateOf(TeamChatSignUpStep.Code) }

        var code by remember { mutableStateOf("") }
        var codeStatus by remember { mutableStateOf(CodeStatus.Unknown) }

        var username by remember { mutableStateOf("") }
        var usernameStatus by remember { mutableStateOf(UsernameStatus.Unknown) }
        var freeUsernames by remember { mutableStateOf<ImmutableList<String>>(persistentListOf()) }

        var displayName by remember { mutableStateOf("") }
        var password by remember { mutableStateOf("") }
        var confirmation by remember { mutableStateOf("") }
        // This value is recomputed only when the password or the username changes. It stays null
        // while the password is empty.
        val strength = remember(password, username) {
            if (password.isEmpty()) null else passwordChecker.check(password, username)
        }
        // It is set at the start of createAccount and cleared on the failure paths.
        var isCreating by remember { mutableStateOf(false) }
        var error by remember { mutableStateOf<TeamChatSignUpError?>(null) }

        LaunchedEffect(Unit) {
        }
        // As the username is edited, ask the API whether it is available and
        // offer free alternatives when it is taken.
        LaunchedEffect(username) {
            // The effect restarts on each username change and cancels any check still in flight,
            // so an older answer cannot overwrite a newer one. It also runs once for the initial
            // empty username. A failed call gives null and shows as Invalid.
            usernameStatus = when (signUpApi.checkUsername(username).getOrNull()) {
                UsernameAvailability.Available -> UsernameStatus.Available
                UsernameAvailability.Taken -> UsernameStatus.Taken
                UsernameAvailability.Invalid -> UsernameStatus.Invalid
                null -> UsernameStatus.Invalid
            }
            // Suggestions are fetched only for a taken name and cleared in every other case.
            // displayName is read when the effect runs and is not a key, so editing it alone does
            // not refresh the suggestions.
            freeUsernames = if (usernameStatus == UsernameStatus.Taken) {
                findFreeUsernames(username, displayName).toImmutableList()
            } else {
                persistentListOf()
            }
        }

        /** Check the invite code against the API. */
        suspend fun submitCode() {
            // A second submit while a check is running is ignored.
            if (codeStatus == CodeStatus.Checking) return
            val submitted = code
            codeStatus = CodeStatus.Checking
            val result = signUpApi.checkCode(submitted)
            // An edit made while the check ran voids this answer.
            if (code != submitted) return
            // This line is reached only if the code is unchanged. When the code was edited,
            // SetCode has already reset the status to Unknown, so the early return does not leave
            // it stuck at Checking.
            codeStatus = result
            if (codeStatus == CodeStatus.Valid) {
                step = TeamChatSignUpStep.Username
            }
        }

        /**
         * Register, then log in with the new account. The password and display
         * name are left in `TeamChatLoginPassword.pendingLogins` for the session.
         */
        suspend fun createAccount() {
            // Registration must succeed before the homeserver is set and the same username and
            // password are used to log in.
            isCreating = true
            signUpApi.register(code, username, password)
                .onSuccess {
                    authenticationService.setHomeserver(TeamChatConfig.primaryHomeserverUrl)
                    // On success the password and the trimmed display name are stored under the
                    // returned userId.
                    authenticationService.login(username, password)
                        .onSuccess { userId ->
                            TeamChatLoginPassword.pendingLogins[userId] =
                                TeamChatLoginPassword.PendingLogin(password, displayName.trim(), true)
                        }
                        .onFailure {
                            isCreating = false
                            error = TeamChatSignUpError.Other
                        }
                }
                .onFailure { thrown ->
                    isCreating = false
                    // Code and username errors send the user back to the step that can fix them,
                    // with the matching status. Password and other API errors keep the Details
                    // step and set an error. Any throwable not listed here is reported as Network.
                    when (thrown) {
                        is `TeamChatSignUpException$InvalidCode` -> {
                            codeStatus = CodeStatus.Invalid
                            step = TeamChatSignUpStep.Code
                        }
                        is `TeamChatSignUpException$UsernameTaken` -> {
                            usernameStatus = UsernameStatus.Taken
                            step = TeamChatSignUpStep.Username
                        }
                        is `TeamChatSignUpException$InvalidUsername` -> {
                            usernameStatus = UsernameStatus.Invalid
                            step = TeamChatSignUpStep.Username
                        }
                        is `TeamChatSignUpException$PasswordTooShort` ->
                            error = TeamChatSignUpError.PasswordTooShort
                        is `TeamChatSignUpException$Other` ->
                            error = TeamChatSignUpError.Other
                        else ->
                            error = TeamChatSignUpError.Network
                    }
                }
        }

        fun handleEvent(event: TeamChatSignUpEvent) {
            when (event) {
                is TeamChatSignUpEvent.SetCode -> {
                    // The value is upper-cased, stripped to letters and digits and capped at 16
                    // characters, then a dash goes after the fourth one. For example, "ab cd-12ef"
                    // becomes "ABCD12EF" and then "ABCD-12EF". The dash is stripped again on the
                    // next edit, so the format stays stable while typing.
                    val cleaned = event.value
                        .uppercase()
                        .filter { it.isLetterOrDigit() }
                        .take(16)
                    code = if (cleaned.length > 4) cleaned.substring(0, 4) + "-" + cleaned.substring(4) else cleaned
                    // Resetting the status also voids any check still running, through the
                    // comparison in submitCode.
                    codeStatus = CodeStatus.Unknown
                }
                TeamChatSignUpEvent.SubmitCode -> {
                    // The coroutine belongs to the composition's scope and is cancelled when
                    // present leaves composition.
                    scope.launch { submitCode() }
                }
                is TeamChatSignUpEvent.SetUsername -> {
                    username = normalizeUsername(event.value)
                }
                // The event is ignored while the status is Unknown, Taken or Invalid.
                TeamChatSignUpEvent.SubmitUsername -> if (usernameStatus == UsernameStatus.Available) {
                    step = TeamChatSignUpStep.Details
                }
                is TeamChatSignUpEvent.SetDisplayName -> displayName = event.value
                is TeamChatSignUpEvent.SetPassword -> password = event.value
                is TeamChatSignUpEvent.SetConfirmation -> confirmation = event.value
                TeamChatSignUpEvent.CreateAccount -> {
                    // The event is dropped without feedback if the display name is blank, fails
                    // TeamChatDisplayNames.validate, or the password is not allowed for this
                    // username.
                    if (displayName.isBlank() ||
                        TeamChatDisplayNames.validate(displayName, false) != null ||
                        !passwordChecker.check(password, username).isAllowed
                    ) {
                        return
                    }
                    scope.launch { createAccount() }
                }
                // Back on the Code step keeps the user on Code.
                TeamChatSignUpEvent.Back -> step = when (step) {
                    TeamChatSignUpStep.Code, TeamChatSignUpStep.Username -> TeamChatSignUpStep.Code
                    TeamChatSignUpStep.Details -> TeamChatSignUpStep.Username
                }
                TeamChatSignUpEvent.ClearError -> error = null
            }
        }

        return TeamChatSignUpState(
            step = step,
            code = code,
            codeStatus = codeStatus,
            username = username,
            usernameStatus = usernameStatus,
            suggestions = freeUsernames,
            displayName = displayName,
            password = password,
            confirmation = confirmation,
            passwordStrength = strength,
            isCreating = isCreating,
            error = error,
            eventSink = ::handleEvent,
        )
    }

    /**
     * Candidate usernames built from [username] and the parts of [displayName],
     * plus a few numbered fallbacks. Each candidate is checked against the
     * sign-up API and at most three free ones are returned.
     */
    suspend fun findFreeUsernames(
        username: String,
        displayName: String,
    ): List<String> {
        val results = mutableListOf<String>()
        // Trailing dots, underscores and dashes are trimmed and the result is cut to 29
        // characters. For example, "anna._" becomes "anna", and an empty result falls back to
        // "user".
        val base =
            username.trimEnd('.', '_', '-').take(29).ifEmpty { "user" }
        val names = normalizeUsername(displayName).split('.', '_', '-').filter { it.isNotEmpty() }
        // Each entry is the first character of the matching part of the display name.
        val initial = names.mapNotNull { it.firstOrNull()?.toString() }
        val random = Random()

        val candidates = buildList {
            // This candidate uses only the initial of the last name part.
            initial.lastOrNull()?.let { add("$base.$it") }
            if (names.size >= 2) {
                add(names.joinToString("."))
            }
            // The numbered fallbacks add one digit from 1 to 9, two digits from 10 to 99, and a
            // dot with three digits from 100 to 999.
            add(base + random.nextInt(9).plus(1))
            add(base + random.nextInt(90).plus(10))
            add(base + ".${random.nextInt(900).plus(100)}")

            add("${base}_team")
        }
            .distinct()
            .filter { it != username && isValidUsername(it) }

        // Candidates are checked one at a time in list order, and the loop stops once three are
        // free. A failed check counts as not available.
        for (candidate in candidates) {
            if (results.size == 3) break
            if (signUpApi.checkUsername(candidate).getOrNull() == UsernameAvailability.Available) {
                results.add(candidate)
            }
        }
        return results
    }

    /** The graph passes the authentication service and the password checker; the sign-up API needs nothing from it. */
    class MetroFactory(
        private val authenticationService: Provider<RustMatrixAuthenticationService>,
        private val passwordChecker: Provider<DefaultTeamChatPasswordChecker>,
    ) : Factory<TeamChatSignUpPresenter> {
        /**
         * Each call creates a new TeamChatSignUpApi and reads both providers at that moment.
         */
        override fun invoke(): TeamChatSignUpPresenter = newInstance(TeamChatSignUpApi(), authenticationService.invoke(), passwordChecker.invoke())

        companion object {
            // This wraps the providers without reading them.
            fun create(authenticationService: Provider<RustMatrixAuthenticationService>, passwordChecker: Provider<DefaultTeamChatPasswordChecker>) =
                MetroFactory(authenticationService, passwordChecker)

            fun newInstance(
                signUpApi: TeamChatSignUpApi,
                authenticationService: RustMatrixAuthenticationService,
                passwordChecker: DefaultTeamChatPasswordChecker,
            ) = TeamChatSignUpPresenter(signUpApi, authenticationService, passwordChecker)
        }
    }
}

private suspend fun TeamChatSignUpApi.checkCode(code: String): CodeStatus {
    // A failed request becomes null and is reported as an invalid code.
    val avail = checkInviteCode(code).getOrNull()
    return when (avail) {
        InviteCodeAvailability.Valid -> CodeStatus.Valid
        InviteCodeAvailability.Used -> CodeStatus.Used
        InviteCodeAvailability.Invalid -> CodeStatus.Invalid
        null -> CodeStatus.Invalid
    }
}
