/*
 * Lists the account's blocked users and unblocks one after a confirmation. View draws from the
 * presenter's state: a spinner while the list is null, a message when it is empty, otherwise one
 * row per user. Tapping a row sends AskUnblock, and the presenter stores that user as
 * pendingUnblock. While pendingUnblock is set, a confirmation dialog is drawn. Its confirm button
 * sends Unblock and its dismiss sends Cancel, and both clear pendingUnblock in the presenter,
 * which closes the dialog.
 */
package io.element.android.features.preferences.impl.blockedusers

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Text
import dev.zacsweers.metro.Provider

/** The settings' blocked users (written from its name): each blocked user, unblocked after a confirmation. */
class BlockedUsersNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: BlockedUsersPresenter,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        TeamChatListPage(
            title = stringResource(R.string.teamchat_moderation_blocked_users),
            modifier = modifier,
            onBackClick = ::navigateUp,
            scrollable = true,
        ) {
            val users = state.blockedUsers
            when {
                // Null means no read of the ignored list has succeeded yet, because the presenter
                // only assigns the list on success, so a first read that fails keeps the spinner
                // showing.
                users == null -> CircularProgressIndicator(modifier = Modifier.padding(16.dp))
                // An empty list is distinct from null: the read finished and the account has
                // blocked no one, so the text replaces the spinner.
                users.isEmpty() -> Text(stringResource(R.string.teamchat_blocked_users_none), modifier = Modifier.padding(16.dp))
                else -> TeamChatGroupedSection {
                    // The title falls back to the user id, so a user with no display name shows
                    // the same id as both title and subtitle.
                    users.forEach { user ->
                        TeamChatGroupedRow(
                            title = user.displayName ?: user.userId.value,
                            subtitle = user.userId.value,
                            onClick = { state.eventSink(BlockedUsersEvent.AskUnblock(user)) },
                        )
                    }
                }
            }
        }
        // Drawn after the list page so it appears over it; the user's name in the text also falls
        // back to the id when no display name is known.
        state.pendingUnblock?.let { user ->
            ConfirmationDialog(
                content = stringResource(R.string.teamchat_blocked_users_unblock_text, user.displayName ?: user.userId.value),
                title = stringResource(R.string.teamchat_blocked_users_unblock),
                submitText = stringResource(R.string.teamchat_blocked_users_unblock),
                onSubmitClick = { state.eventSink(BlockedUsersEvent.Unblock) },
                onDismiss = { state.eventSink(BlockedUsersEvent.Cancel) },
            )
        }
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
    ) {
        /**
         * Same run-time cast as the other nodes' factories: the presenter provider must yield a
         * BlockedUsersPresenter or this throws ClassCastException.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): BlockedUsersNode = BlockedUsersNode(buildContext, plugins, presenter() as BlockedUsersPresenter)
    }
}
