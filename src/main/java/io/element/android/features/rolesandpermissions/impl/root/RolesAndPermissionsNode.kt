/*
 * Shows a summary built from `RolesAndPermissionsPresenter`: a row each for admins and moderators
 * with their counts, plus an entry for the room's permissions. These taps are forwarded to the
 * Callback plugin, so the parent decides what opens. Back navigates up.
 */
package io.element.android.features.rolesandpermissions.impl.root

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
import io.element.android.libraries.architecture.callback
import io.element.android.libraries.designsystem.components.BackScaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.room.RoomMember

/**
 * A room's roles and permissions: its admins and moderators, each list opening the screen that changes it, and the
 * room's permissions ([Callback]).
 */
class RolesAndPermissionsNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: RolesAndPermissionsPresenter,
) : Node(buildContext, plugins = plugins) {
    /**
     * The parent supplies this as a plugin; the node forwards the taps to it and does no
     * navigation of its own for these entries.
     */
    interface Callback : Plugin {
        fun openRoleList(role: RoomMember.Role)

        fun openPermissions()
    }

    /**
     * The callback is looked up once, when the node is built.
     */
    private val callback: Callback = callback()

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        BackScaffold(
            title = stringResource(R.string.teamchat_room_details_roles_and_permissions),
            onBackClick = ::navigateUp,
            modifier = modifier,
        ) { padding ->
            Column(Modifier.padding(padding).fillMaxWidth()) {
                // The admins row opens the list for Admin and the moderators row opens the list
                // for Moderator, each showing that role's count.
                RoleRow(stringResource(R.string.teamchat_roles_admins), state.adminCount) { callback.openRoleList(RoomMember.Role.Admin) }
                RoleRow(stringResource(R.string.teamchat_roles_moderators), state.moderatorCount) { callback.openRoleList(RoomMember.Role.Moderator) }
                // The permissions entry has no count; the whole padded row is the tap target.
                Text(
                    stringResource(R.string.teamchat_permissions_title),
                    Modifier.fillMaxWidth().clickable(onClick = callback::openPermissions).padding(horizontal = 16.dp, vertical = 12.dp),
                )
            }
        }
    }

    @Composable
    private fun RoleRow(title: String, count: Int, onClick: () -> Unit) {
        // `clickable` comes before `padding`, so the padding is part of the tap area.
        Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp)) {
            Text(title)
            // The count is shown as a plain number, and it is 0 when no joined member holds the
            // role.
            Text(count.toString(), color = ElementTheme.colors.textSecondary)
        }
    }

    /** Metro's factory in the plain form: the presenter's provider. */
    class MetroFactory(@JvmField val presenter: Provider<*>) {
        /**
         * Each call asks the provider for a presenter and casts it to
         * `RolesAndPermissionsPresenter`.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>) =
            RolesAndPermissionsNode(buildContext, plugins, presenter() as RolesAndPermissionsPresenter)
    }
}
