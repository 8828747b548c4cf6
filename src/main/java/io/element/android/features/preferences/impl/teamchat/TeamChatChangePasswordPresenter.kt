package io.element.android.features.preferences.impl.teamchat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.features.ftue.impl.teamchat.TeamChatPasswordChanger
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.teamchat.DefaultTeamChatPasswordChecker
import io.element.android.libraries.roomselect.impl.RoomSelectEventHandler
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * The change-password screen: keeps the three fields, rates the new password with the checker for
 * the account [sessionId], and changes the account password through the password changer when the
 * new one is allowed (the first commit's IntentResolver factory builds it from those three).
 */
class TeamChatChangePasswordPresenter(
    private val passwordChanger: TeamChatPasswordChanger,
    internal val passwordChecker: DefaultTeamChatPasswordChecker,
    internal val sessionId: String,
) : Presenter<TeamChatChangePasswordState> {
    @Composable
    override fun present(): TeamChatChangePasswordState {
        val scope = rememberCoroutineScope()
        val currentPassword = remember { mutableStateOf("") }
        val newPassword = remember { mutableStateOf("") }
        val confirmation = remember { mutableStateOf("") }
        val changeAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        val userId = sessionId

        return TeamChatChangePasswordState(
            currentPassword = currentPassword.value,
            newPassword = newPassword.value,
            confirmation = confirmation.value,
            newPasswordStrength = newPassword.value.takeIf { it.isNotEmpty() }?.let { passwordChecker.check(it, userId) },
            changeAction = changeAction.value,
            eventSink = remember { RoomSelectEventHandler(this, scope, currentPassword, newPassword, confirmation, changeAction) },
        )
    }

    internal suspend fun changePassword(action: MutableState<AsyncAction<Unit>>, currentPassword: MutableState<String>, newPassword: MutableState<String>) {
        action.value = AsyncAction.Loading
        action.value = passwordChanger.changePassword(currentPassword.value, newPassword.value).fold(
            onSuccess = { AsyncAction.Success(Unit) },
            onFailure = { AsyncAction.Failure(it) },
        )
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument (the session id's string is passed). */
    class MetroFactory(
        private val passwordChanger: Provider<*>,
        private val passwordChecker: Provider<out DefaultTeamChatPasswordChecker>,
        private val sessionId: Provider<out SessionId>,
    ) : Factory<TeamChatChangePasswordPresenter> {
        override fun invoke(): TeamChatChangePasswordPresenter =
            TeamChatChangePasswordPresenter(passwordChanger() as TeamChatPasswordChanger, passwordChecker(), sessionId().value)
    }
}
