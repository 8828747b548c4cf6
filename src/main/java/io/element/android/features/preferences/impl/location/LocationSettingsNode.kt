/*
 * Shows the live-location distance setting as a list page whose back action navigates up. Each
 * value in LocationSettingsPresenter.DISTANCES becomes one row, and a row is checked when its
 * value equals the state's current distance. Tapping a row sends that value to the presenter's
 * event sink. The factory builds the node with the presenter drawn from its provider.
 */
package io.element.android.features.preferences.impl.location

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing

/** The location settings screen: how far the phone moves before a shared live location is sent again. */
class LocationSettingsNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: LocationSettingsPresenter,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        // present() is called inside View, so the state it returns belongs to this composition.
        val state = presenter.present()
        TeamChatListPage(title = stringResource(R.string.location_settings_title), modifier = modifier, onBackClick = ::navigateUp) {
            TeamChatGroupedSection(title = stringResource(R.string.location_settings_minimum_distance)) {
                // Rows keep the order of DISTANCES, and meters is passed twice to the plural
                // string: once to pick the plural form and once as the number shown.
                LocationSettingsPresenter.DISTANCES.forEach { meters ->
                    TeamChatGroupedRow(
                        title = pluralStringResource(R.plurals.location_settings_meters, meters, meters),
                        trailing = TeamChatRowTrailing.Check(selected = state.liveLocationMinimumDistanceUpdate == meters),
                        onClick = { state.eventSink(LocationSettingsEvent.SetLiveLocationMinimumDistanceUpdate(meters)) },
                    )
                }
            }
        }
    }

    /** Metro's factory in the form the graph calls: the presenter. */
    class MetroFactory(@JvmField val presenter: Provider<*>) {
        /**
         * The provider's value is cast to LocationSettingsPresenter, so a provider of another type
         * throws a ClassCastException when the node is created.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): LocationSettingsNode =
            LocationSettingsNode(buildContext, plugins, presenter() as LocationSettingsPresenter)
    }
}
