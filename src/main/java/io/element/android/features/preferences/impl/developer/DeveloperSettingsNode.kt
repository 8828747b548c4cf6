/*
 * Shows the developer options for a signed-in session. The page holds the feature switches from
 * the app-level developer settings, a row that clears the cache, and then whatever the extra
 * options renderer draws. The presenter comes from its factory once, when the node is built. View
 * asks it for state on each composition and sends ClearCache through its event sink when the row
 * is tapped.
 */
package io.element.android.features.preferences.impl.developer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.features.preferences.impl.developer.appsettings.FeatureListContent
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing

/** The developer options of the settings: a switch for each of the app's features, and clearing the cache. */
class DeveloperSettingsNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: DeveloperSettingsPresenter.Factory,
    val extraDeveloperOptionsRenderer: NoopExtraDeveloperOptionsRenderer,
) : Node(buildContext, plugins = plugins) {
    /**
     * Created once per node at construction, so the same presenter instance serves every
     * recomposition of View.
     */
    private val presenter = presenterFactory.create()

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        TeamChatListPage(
            title = stringResource(R.string.common_developer_options),
            modifier = modifier,
            onBackClick = ::navigateUp,
            scrollable = true,
        ) {
            // Reuses the app-level feature list, so switches here and on the signed-out developer
            // page write the same flags.
            FeatureListContent(state.appDeveloperSettingsState)
            TeamChatGroupedSection {
                // takeIf yields null unless the clear action is Loading, so the row shows a
                // progress indicator only while clearing and no trailing item otherwise.
                TeamChatGroupedRow(
                    title = stringResource(R.string.teamchat_data_storage_clear_cache),
                    trailing = TeamChatRowTrailing.Progress.takeIf { state.clearCacheAction is AsyncAction.Loading },
                    onClick = { state.eventSink(DeveloperSettingsEvent.ClearCache) },
                )
            }
            // NoopExtraDeveloperOptionsRenderer.Render returns Unit, so nothing is drawn below the
            // cache row.
            extraDeveloperOptionsRenderer.Render()
        }
    }

    /** Metro's factory in the form the graph calls: the presenter's factory and the extra options' renderer. */
    class MetroFactory(
        @JvmField val presenterFactory: Provider<*>,
        @JvmField val extraDeveloperOptionsRenderer: Provider<*>,
    ) {
        /**
         * The presenter factory and the renderer are each cast at run time; a provider of another
         * type throws ClassCastException here.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): DeveloperSettingsNode = DeveloperSettingsNode(
            buildContext,
            plugins,
            presenterFactory() as DeveloperSettingsPresenter.Factory,
            extraDeveloperOptionsRenderer() as NoopExtraDeveloperOptionsRenderer,
        )
    }
}
