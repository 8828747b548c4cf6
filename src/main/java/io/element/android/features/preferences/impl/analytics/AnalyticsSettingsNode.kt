/*
 * Shows a settings page with one switch for sharing analytics data. On each composition View asks
 * the presenter for its state. It fills the footer text with the application name. It hands the
 * enabled flag and the presenter's event sink straight to the switch, so a toggle goes back to the
 * presenter, which writes the new value to the app's preferences.
 */
package io.element.android.features.preferences.impl.analytics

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
import dev.zacsweers.metro.Provider

/** The analytics screen of the settings (written from its name): the switch for sharing analytics data. */
class AnalyticsSettingsNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: AnalyticsSettingsPresenter,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        // present() runs inside the composition and collects the stored preferences, so when the
        // stored consent changes the page recomposes with the new value.
        val state = presenter.present()
        TeamChatListPage(title = stringResource(R.string.common_analytics), modifier = modifier, onBackClick = ::navigateUp) {
            TeamChatGroupedSection(footer = stringResource(R.string.screen_analytics_settings_help, state.applicationName)) {
                TeamChatGroupedRow(
                    title = stringResource(R.string.screen_analytics_settings_share_data),
                    trailing = TeamChatRowTrailing.Switch(state.isEnabled, state.eventSink),
                )
            }
        }
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
    ) {
        /**
         * The provider is typed Provider<*>, so the cast is checked only at run time, and a
         * provider yielding any other type throws ClassCastException here.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): AnalyticsSettingsNode = AnalyticsSettingsNode(buildContext, plugins, presenter() as AnalyticsSettingsPresenter)
    }
}
