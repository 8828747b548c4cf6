/*
 * Shows a static screen whose subtitle is filled in with the application name from the presenter's
 * state. Both the page's back action and the only footer button call navigateUp, so the screen can
 * only be left, never continued from. The node receives a ready presenter, which its Metro factory
 * takes from a provider each time a node is built.
 */
package io.element.android.features.login.impl.screens.classic.missingkeybackup

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroHeader
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.theme.components.Button

/**
 * Tells that the account signed in to in the other app has no key backup, so its encrypted history can't be read
 * here until the backup is turned on there; going back leaves the screen.
 */
class MissingKeyBackupNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: MissingKeyBackupPresenter,
) : Node(buildContext = buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        // The state carries only the application name and is rebuilt on each composition.
        val state = presenter.present()
        TeamChatPage(
            modifier = modifier,
            onBack = ::navigateUp,
            footer = {
                Button(
                    text = stringResource(R.string.teamchat_missing_key_backup_back),
                    onClick = ::navigateUp,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                )
            },
        ) {
            // The subtitle's format string takes the application name as its single argument.
            TeamChatHeroHeader(
                title = stringResource(R.string.teamchat_missing_key_backup_title),
                subtitle = stringResource(R.string.teamchat_missing_key_backup_subtitle, state.appName),
            )
        }
    }

    class MetroFactory(@JvmField val presenter: Provider<out MissingKeyBackupPresenter>) {
        /**
         * A presenter is taken from the provider for each node built.
         */
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>): MissingKeyBackupNode = newInstance(buildContext, plugins, presenter.invoke())

        companion object {
            fun create(presenter: Provider<out MissingKeyBackupPresenter>) = MetroFactory(presenter)

            // The plain constructor call, wrapped by invoke and create.
            fun newInstance(buildContext: BuildContext, plugins: List<Plugin>, presenter: MissingKeyBackupPresenter) =
                MissingKeyBackupNode(buildContext, plugins, presenter)
        }
    }
}
