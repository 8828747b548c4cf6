/*
 * Shows a scrolling page that lists the account session ids from AccountSelectPresenter's state,
 * one row each, with the raw id value as its text. Tapping a row reports that session id to the
 * Callback plugin's onAccountSelected, and back reports onCancel. The node keeps no selection of
 * its own.
 */
package io.element.android.libraries.accountselect.impl

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.callback
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.core.SessionId

/** Asks which of the phone's accounts to go on with. */
class AccountSelectNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: AccountSelectPresenter,
) : Node(buildContext = buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun onAccountSelected(sessionId: SessionId)
        fun onCancel()
    }

    /**
     * Resolved when the node is constructed, so a Callback must be among the plugins passed in.
     */
    private val callback: Callback = callback()

    @Composable
    override fun View(modifier: Modifier) {
        // The state is read on every composition, so the rows follow the presenter's latest
        // account list.
        val state = presenter.present()
        TeamChatListPage(
            title = stringResource(R.string.teamchat_account_select_title),
            modifier = modifier,
            onBackClick = callback::onCancel,
            scrollable = true,
        ) {
            // Rows keep the order of state.accounts; an empty list leaves a page with only the
            // back action.
            state.accounts.forEach { sessionId ->
                ListItem(headlineContent = { Text(sessionId.value) }, onClick = { callback.onAccountSelected(sessionId) })
            }
        }
    }

    /**
     * Each invoke takes a presenter from the Provider and gives it to the new node.
     */
    class MetroFactory(@JvmField val presenter: Provider<AccountSelectPresenter>) {
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>): AccountSelectNode = newInstance(buildContext, plugins, presenter.invoke())

        companion object {
            fun create(presenter: Provider<AccountSelectPresenter>) = MetroFactory(presenter)

            fun newInstance(buildContext: BuildContext, plugins: List<Plugin>, presenter: AccountSelectPresenter) =
                AccountSelectNode(buildContext, plugins, presenter)
        }
    }
}
