/*
 * Shows a space's settings from the state that SpaceSettingsPresenter gives on each composition.
 * Its rows come from that state's permissions: edit details, security and privacy, and roles show
 * only when the matching permission is true, while leave is always shown. A tap on a row never
 * navigates by itself; it calls the row's method on every Callback among the node's plugins, which
 * is where the flow pushes the matching screen.
 */
package io.element.android.features.space.impl.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.BackScaffold
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * A space's settings screen: its name and topic, then what the own user may change of it (its details, who may join,
 * its members' roles), each opened through the [Callback], and leaving it.
 */
class SpaceSettingsNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: SpaceSettingsPresenter,
) : Node(buildContext, plugins = plugins) {
    /**
     * The parent flow implements this and passes it in as a plugin. Each method stands for one row
     * of the screen.
     */
    interface Callback : Plugin {
        fun openEditDetails()

        fun openSecurityAndPrivacy()

        fun openRolesAndPermissions()

        fun leaveSpace()
    }

    /**
     * The getter filters the plugins again on each read, so a tap uses the callbacks present at
     * that moment; with none, a tap does nothing.
     */
    private val callbacks get() = plugins.filterIsInstance<Callback>()

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        // present is called inside View, so the screen recomposes when the room's info or the
        // computed permissions change.
        val state = presenter.present()
        BackScaffold(
            title = stringResource(R.string.teamchat_space_settings),
            onBackClick = ::navigateUp,
            modifier = modifier,
        ) { padding ->
            Column(Modifier.padding(padding).fillMaxWidth()) {
                // A null name is shown as an empty heading.
                Text(state.name.orEmpty(), style = ElementTheme.typography.fontHeadingSmMedium, modifier = Modifier.padding(horizontal = 16.dp))
                state.topic?.let { Text(it, color = ElementTheme.colors.textSecondary, modifier = Modifier.padding(horizontal = 16.dp)) }
                // takeIf turns each pair into null when its permission is false, and listOfNotNull
                // drops those. For example, with only canEditDetails true the screen shows two
                // rows, edit details and leave. Each action is a method reference such as
                // Callback::openEditDetails, so callbacks.forEach(open) calls that method on every
                // callback.
                listOfNotNull(
                    (R.string.teamchat_room_details_edit to Callback::openEditDetails).takeIf { state.permissions.canEditDetails },
                    (R.string.teamchat_security_privacy_title to Callback::openSecurityAndPrivacy).takeIf { state.permissions.canChangeSecurityAndPrivacy },
                    (R.string.teamchat_room_details_roles_and_permissions to Callback::openRolesAndPermissions).takeIf { state.permissions.canChangeRoles },
                    R.string.teamchat_space_leave to Callback::leaveSpace,
                ).forEach { (title, open) ->
                    Text(
                        stringResource(title),
                        modifier = Modifier.fillMaxWidth().clickable { callbacks.forEach(open) }.padding(horizontal = 16.dp, vertical = 14.dp),
                    )
                }
            }
        }
    }

    /** Metro's factory in the form the share node factory's case reads: the presenter's provider. */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
    ) {
        /**
         * The provider's value is cast to SpaceSettingsPresenter, so a provider that gives any
         * other type fails with a ClassCastException when the node is created.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): SpaceSettingsNode =
            SpaceSettingsNode(buildContext, plugins, presenter() as SpaceSettingsPresenter)
    }
}
