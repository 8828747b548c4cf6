/*
 * Runs the account setup behind a Compose presenter. A one-time effect preloads the password
 * checker and runs the silent steps. Either they finish, setting isDone, or they ask for a
 * password change, which shows the form. Events from the form update the typed fields, and Submit
 * launches the change; on success it stores the new password's fingerprint and the pending login,
 * then runs the steps again. The pending login for this session is read from a shared map. It
 * decides both which current password is used and whether the form asks for one.
 */
package io.element.android.features.ftue.impl.teamchat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.TeamChatLoginPassword
import io.element.android.libraries.teamchat.DefaultTeamChatPasswordChecker
import kotlinx.coroutines.launch

/**
 * The first run's account setup: runs the setup's silent steps with the sign-in's password and, when that password
 * is not accepted as the chat password, asks for a new one (with the current one when the sign-in's is not known),
 * telling its strength as it is typed; once changed, the steps run again with the new password.
 */
class TeamChatAccountSetupPresenter(
    private val accountSetup: TeamChatAccountSetup,
    private val passwordChecker: DefaultTeamChatPasswordChecker,
) : Presenter<TeamChatAccountSetupState> {
    /** Metro's factory: the graph passes the account setup and the password checker. */
    class MetroFactory(
        private val accountSetup: Provider<out TeamChatAccountSetup>,
        private val passwordChecker: Provider<out DefaultTeamChatPasswordChecker>,
    ) : Factory<TeamChatAccountSetupPresenter> {
        override fun invoke(): TeamChatAccountSetupPresenter = TeamChatAccountSetupPresenter(accountSetup(), passwordChecker())
    }

    @Composable
    override fun present(): TeamChatAccountSetupState {
        val scope = rememberCoroutineScope()
        // This starts as true so that progress shows before the first run of the steps ends.
        var isWorking by remember { mutableStateOf(true) }
        var showPasswordForm by remember { mutableStateOf(false) }
        var historyWillBeLost by remember { mutableStateOf(false) }
        var currentPassword by remember { mutableStateOf("") }
        var newPassword by remember { mutableStateOf("") }
        var confirmation by remember { mutableStateOf("") }
        var error by remember { mutableStateOf<TeamChatPasswordError?>(null) }
        var isDone by remember { mutableStateOf(false) }
        // This is read on every composition rather than remembered. After submit writes the new
        // password into the map, the next composition sees it, so askCurrentPassword turns false.
        val pendingLogin = TeamChatLoginPassword.pendingLogins[accountSetup.sessionId]

        // This is a local function, so it writes straight into the remembered states. Done ends
        // the setup. A required change leaves isDone false and shows the form instead.
        suspend fun runSteps() {
            when (accountSetup.runSilentStepsWithLoginPassword()) {
                TeamChatAccountSetup.SilentResult.Done -> isDone = true
                is TeamChatAccountSetup.SilentResult.PasswordChangeRequired -> {
                    // This is captured when the change is first required, and the form shows it as
                    // a warning.
                    historyWillBeLost = accountSetup.accountWasInUse
                    showPasswordForm = true
                }
            }
        }

        // Keyed on Unit, so it runs once while this presenter stays in composition. Preloading
        // comes first, and isWorking drops only after the steps return.
        LaunchedEffect(Unit) {
            passwordChecker.preload()
            runSteps()
            isWorking = false
        }

        // Runs in the composition's scope, so leaving the screen cancels a change still in flight.
        fun submit() = scope.launch {
            isWorking = true
            error = null
            // The sign-in's password wins when it is known. For example, with a pending login
            // holding "abc", what the user typed as the current password is ignored.
            val current = pendingLogin?.password ?: currentPassword
            accountSetup.changePassword(current, newPassword).fold(
                onSuccess = {
                    // The new password is the chat password now: its fingerprint is the record the steps check.
                    accountSetup.writePasswordRecord(
                        TeamChatPasswordFingerprint.json.encodeToString(
                            TeamChatPasswordFingerprint.serializer(),
                            TeamChatPasswordFingerprint.create(newPassword),
                        )
                    )
                    TeamChatLoginPassword.pendingLogins[accountSetup.sessionId] =
                        TeamChatLoginPassword.PendingLogin(newPassword, pendingLogin?.displayName, chosenByUser = false)
                    showPasswordForm = false
                    runSteps()
                },
                onFailure = {
                    error = when (it) {
                        is `TeamChatPasswordChangeException$WrongCurrentPassword` -> TeamChatPasswordError.WrongCurrentPassword
                        is `TeamChatPasswordChangeException$TooShort` -> TeamChatPasswordError.TooShort
                        else -> TeamChatPasswordError.Other
                    }
                },
            )
            // Reached after either outcome. On success it comes only after the second run of the
            // steps, so the progress indicator covers that run too.
            isWorking = false
        }

        fun handleEvent(event: TeamChatAccountSetupEvent) {
            when (event) {
                is `TeamChatAccountSetupEvent$SetCurrentPassword` -> currentPassword = event.value
                is `TeamChatAccountSetupEvent$SetNewPassword` -> newPassword = event.value
                is `TeamChatAccountSetupEvent$SetConfirmation` -> confirmation = event.value
                `TeamChatAccountSetupEvent$Submit` -> submit()
            }
        }

        // A blank new password gives a null strength, so no meter shows before typing starts. The
        // strength is checked against the session's ID value.
        return TeamChatAccountSetupState(
            isWorking = isWorking,
            showPasswordForm = showPasswordForm,
            askCurrentPassword = pendingLogin?.password == null,
            historyWillBeLost = historyWillBeLost,
            currentPassword = currentPassword,
            newPassword = newPassword,
            confirmation = confirmation,
            newPasswordStrength = newPassword.takeIf { it.isNotEmpty() }?.let { passwordChecker.check(it, accountSetup.sessionId.value) },
            error = error,
            isDone = isDone,
            eventSink = ::handleEvent,
        )
    }
}
