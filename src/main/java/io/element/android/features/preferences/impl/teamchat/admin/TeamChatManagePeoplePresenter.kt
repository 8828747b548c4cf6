/*
 * Keeps the manage-people screen in remembered Compose state: the loaded list, the search text,
 * the open dialog, a reload counter and a one-shot flag. A LaunchedEffect keyed on the counter
 * fetches users from DefaultTeamChatAdmin and, on the first successful load, may open the dialog
 * for userId. The filtered list is rebuilt from the stored one on every recomposition.
 * RoomSelectEventHandler receives the scope, these states and this presenter, whose internal
 * select and changeLockState take those states as parameters.
 */
package io.element.android.features.preferences.impl.teamchat.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.roomselect.impl.RoomSelectEventHandler
import io.element.android.libraries.teamchat.DefaultTeamChatAdmin
import io.element.android.libraries.teamchat.TeamChatAdminUser
import java.security.SecureRandom


/**
 * The manage-people screen: lists the org's accounts, locks one or unlocks it with a temporary
 * password once the admin has confirmed with their PIN. [userId] names a person to open on.
 */
class TeamChatManagePeoplePresenter(
    private val admin: DefaultTeamChatAdmin,
    private val sessionId: String,
    private val userId: String?,
) : Presenter<TeamChatManagePeopleState> {
    @Composable
    override fun present(): TeamChatManagePeopleState {
        val scope = rememberCoroutineScope()
        val users = remember { mutableStateOf<TeamChatManagePeopleContent>(TeamChatManagePeopleContent.Loading) }
        val query = remember { mutableStateOf("") }
        val dialog = remember { mutableStateOf<TeamChatManagePeopleDialog?>(null) }
        // Changing this counter's value restarts the effect below, which reads the list again.
        val reload = remember { mutableIntStateOf(0) }
        // Makes the userId dialog open after the first successful load only; a failed load leaves
        // it false, so a later successful reload still opens it.
        val openedOn = remember { mutableStateOf(false) }

        LaunchedEffect(reload.intValue) {
            users.value = listUsers()
            val loaded = users.value as? TeamChatManagePeopleContent.Loaded
            if (!openedOn.value && loaded != null) {
                openedOn.value = true
                // A null userId or one not in the list opens no dialog, yet the flag stays true,
                // so later reloads never try again.
                loaded.users.firstOrNull { it.userId == userId }?.let { dialog.value = dialogFor(it) }
            }
        }

        // The search, an "@" typed first left out, narrows the list by display name or the user ID's part before ":".
        val search = query.value.trim().removePrefix("@")
        // users keeps the unfiltered list; filtering happens here each time. Example: query " @ali
        // " becomes "ali" and matches "@alice:server" through "alice". A user with a null display
        // name matches only through the ID.
        val content = when (val loaded = users.value) {
            is TeamChatManagePeopleContent.Loaded -> TeamChatManagePeopleContent.Loaded(
                loaded.users.filter { user ->
                    search.isEmpty() || user.displayName?.contains(search, ignoreCase = true) == true ||
                        user.userId.substringBefore(':').removePrefix("@").contains(search, ignoreCase = true)
                },
            )
            else -> loaded
        }
        // The handler is remembered once, so it keeps the first scope and state objects for the
        // screen's lifetime.
        return TeamChatManagePeopleState(content = content, query = query.value, dialog = dialog.value, eventSink = remember { RoomSelectEventHandler(scope, query, reload, this, dialog, users) })
    }

    /**
     * Locked is checked first, so a locked server admin gets Unlock, not CantLockAdmin; every
     * Unlock built here carries a freshly drawn temporary password.
     */
    private fun dialogFor(user: TeamChatAdminUser) = when {
        user.isLocked -> TeamChatManagePeopleDialog.Unlock(user, temporaryPassword())
        user.isServerAdmin -> TeamChatManagePeopleDialog.CantLockAdmin
        else -> TeamChatManagePeopleDialog.ConfirmLock(user)
    }

    internal fun select(dialog: MutableState<TeamChatManagePeopleDialog?>, user: TeamChatAdminUser) {
        dialog.value = dialogFor(user)
    }

    /** Locks [user] (no [temporaryPassword]) or unlocks them with it; the list is read again after. */
    internal suspend fun changeLockState(
        temporaryPassword: String?,
        user: TeamChatAdminUser,
        people: MutableState<TeamChatManagePeopleContent>,
        dialog: MutableState<TeamChatManagePeopleDialog?>,
    ) {
        // A null password selects lock; a non-null one selects unlock with that password, which is
        // echoed in UnlockDone.
        val result = if (temporaryPassword == null) {
            admin.lock(sessionId, user.userId).map { TeamChatManagePeopleDialog.LockDone(user) }
        } else {
            admin.unlock(sessionId, user.userId, temporaryPassword).map { TeamChatManagePeopleDialog.UnlockDone(user, temporaryPassword) }
        }
        // Success shows the Done dialog, failure the mapped reason. The list is reread either way,
        // after the dialog is set, by assigning people directly rather than bumping reload, so the
        // effect does not rerun.
        dialog.value = result.getOrElse { TeamChatManagePeopleDialog.Failed(failureReason(it)) }
        people.value = listUsers()
    }

    /**
     * Any failure becomes the plain Error content; the throwable itself is dropped.
     */
    private suspend fun listUsers() = admin.listUsers(sessionId).fold(
        onSuccess = { TeamChatManagePeopleContent.Loaded(it) },
        onFailure = { TeamChatManagePeopleContent.Error },
    )

    /** The admin API reports a refused call as "HTTP <code>". */
    private fun failureReason(error: Throwable) = when (error.message) {
        "HTTP 429" -> TeamChatManagePeopleDialog.Failed.Reason.RateLimited
        "HTTP 400" -> TeamChatManagePeopleDialog.Failed.Reason.WeakPassword
        "HTTP 403" -> TeamChatManagePeopleDialog.Failed.Reason.Forbidden
        else -> TeamChatManagePeopleDialog.Failed.Reason.Other
    }

    /** A suggested temporary password: 12 letters and digits, without look-alike characters. */
    private fun temporaryPassword(): String {
        // The generator is created on each call; the result is not stored and only travels inside
        // the Unlock dialog.
        val random = SecureRandom()
        val alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789"
        // Twelve independent draws with repeats allowed give 56^12 possible passwords.
        return (1..12).map { alphabet[random.nextInt(alphabet.length)] }.joinToString("")
    }
}
