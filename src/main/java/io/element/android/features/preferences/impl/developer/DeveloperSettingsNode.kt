package io.element.android.features.preferences.impl.developer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing

/** The developer options of the settings (written from its name): a switch for each of the app's features. */
class DeveloperSettingsNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: DeveloperSettingsPresenter,
    val extraDeveloperOptionsRenderer: NoopExtraDeveloperOptionsRenderer,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        TeamChatListPage(
            title = stringResource(R.string.common_developer_options),
            modifier = modifier,
            onBackClick = ::navigateUp,
            scrollable = true,
        ) {
            TeamChatGroupedSection(title = stringResource(R.string.screen_developer_settings_features)) {
                state.features.forEach { (feature, enabled) ->
                    TeamChatGroupedRow(
                        title = feature.key,
                        trailing = TeamChatRowTrailing.Switch(enabled) {
                            state.eventSink(DeveloperSettingsEvent.SetFeatureEnabled(feature, it))
                        },
                    )
                }
            }
            extraDeveloperOptionsRenderer.Render()
        }
    }
}
