/*
 * Reads the account's ignored user ids from the Matrix client and fetches a profile for each. It
 * exposes the resulting list together with the user whose unblocking awaits confirmation. An
 * integer version keys the loading effect, so raising it after an unblock cancels any running load
 * and reads the list again. Events change pendingUnblock directly. Unblock takes the pending user,
 * clears it, and calls the client from the remembered coroutine scope.
 */
package io.element.android.features.preferences.impl.blockedusers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.launch
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * The users the account blocked: its ignored user list (account data "m.ignored_user_list"), each
 * with its profile; unblocking one writes the list without them.
 */
class BlockedUsersPresenter(
    private val client: RustMatrixClient,
) : Presenter<BlockedUsersState> {
    @Composable
    override fun present(): BlockedUsersState {
        val scope = rememberCoroutineScope()
        var blockedUsers by remember { mutableStateOf<List<MatrixUser>?>(null) }
        var pendingUnblock by remember { mutableStateOf<MatrixUser?>(null) }
        var version by remember { mutableIntStateOf(0) }
        // Runs on first composition and again each time version changes; a load that fails keeps
        // the previous list, or null if none was loaded yet.
        LaunchedEffect(version) {
            runCatching { ignoredUserIds() }.onSuccess { ids ->
                blockedUsers = ids.map { userId -> client.getProfile(UserId(userId)).getOrElse { MatrixUser(UserId(userId)) } }
            }
        }
        return BlockedUsersState(
            blockedUsers = blockedUsers,
            pendingUnblock = pendingUnblock,
            eventSink = { event ->
                when (event) {
                    is BlockedUsersEvent.AskUnblock -> pendingUnblock = event.user
                    BlockedUsersEvent.Cancel -> pendingUnblock = null
                    BlockedUsersEvent.Unblock -> {
                        // An Unblock with no pending user returns from the sink and changes
                        // nothing.
                        val user = pendingUnblock ?: return@BlockedUsersState
                        // pendingUnblock is cleared before the client call starts, so the dialog
                        // closes at once rather than after the network round trip.
                        pendingUnblock = null
                        scope.launch {
                            client.unignoreUser(user.userId)
                            // Raised after unignoreUser returns, which restarts the effect above
                            // and rereads the list from the client.
                            version++
                        }
                    }
                }
            },
        )
    }

    /**
     * getOrThrow turns a failed result into an exception, which the runCatching in the loading
     * effect catches.
     */
    private suspend fun ignoredUserIds(): List<String> = client.ignoredUsers().getOrThrow().toList()

    /** Metro's factory in the form the graph calls; the providers this class does not take stay unused. */
    class MetroFactory(
        private val client: Provider<out RustMatrixClient>,
        private val featureFlagService: Provider<out Any>,
        private val clipboardHelper: Provider<out Any>,
        private val snackbarDispatcher: Provider<out Any>,
    ) : Factory<BlockedUsersPresenter> {
        override fun invoke(): BlockedUsersPresenter = BlockedUsersPresenter(client())
    }
}
