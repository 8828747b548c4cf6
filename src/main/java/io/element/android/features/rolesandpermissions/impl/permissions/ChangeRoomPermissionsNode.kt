/*
 * Shows a room's permissions screen from the presenter's state, which is read on every
 * composition. The Save action is enabled only while `hasChanges` is true and shows progress while
 * saving is Loading. Tapping it sends Save, and once `saveAction` becomes Success an effect keyed
 * on it navigates up. A Failure shows a dialog whose submit sends ResetPendingActions.
 * `ChangeRoomPermissionsSection` draws one section from `currentPermissions`: it marks, for each
 * action, the role whose power level equals that action's level, and a tapped role sends
 * `ChangeMinimumRoleForAction`. The title helpers map each enum entry to a string resource.
 */
package io.element.android.features.rolesandpermissions.impl.permissions

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.preferences.impl.labs.LabsViewLambda3
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.designsystem.components.BackScaffold
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton

/**
 * A room's permissions: for each action of each section, the role it takes at least (admins, moderators or
 * everyone), picked here and saved at once into the room's power levels; the screen goes back once saved.
 */
class ChangeRoomPermissionsNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: Presenter<ChangeRoomPermissionsState>,
) : Node(buildContext, plugins = plugins) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        // Calling the presenter inside composition means every state change it emits recomposes
        // this view with a fresh snapshot.
        val state = presenter.present()
        // Keyed on `saveAction`, the effect restarts only when the save state changes, so
        // `navigateUp` runs once per move into Success rather than on every recomposition.
        LaunchedEffect(state.saveAction) {
            if (state.saveAction is AsyncAction.Success) navigateUp()
        }
        // Back calls `navigateUp` directly and sends no event, so leaving this way never triggers
        // a save.
        BackScaffold(
            title = stringResource(R.string.teamchat_permissions_title),
            onBackClick = ::navigateUp,
            modifier = modifier,
            actions = {
                TextButton(
                    text = stringResource(R.string.teamchat_roles_save),
                    enabled = state.hasChanges,
                    showProgress = state.saveAction is AsyncAction.Loading,
                    onClick = { state.eventSink(ChangeRoomPermissionsEvent.Save) },
                )
            },
        ) { padding ->
            @Suppress("UNCHECKED_CAST")
            LazyColumn(Modifier.padding(padding).fillMaxWidth(), content = LabsViewLambda3(19, state) as LazyListScope.() -> Unit)
        }
        // The dialog stays for as long as the presenter keeps `saveAction` at Failure; submitting
        // it only sends ResetPendingActions.
        if (state.saveAction is AsyncAction.Failure) {
            ErrorDialog(
                content = stringResource(R.string.teamchat_permissions_save_failed),
                onSubmit = { state.eventSink(ChangeRoomPermissionsEvent.ResetPendingActions) },
            )
        }
    }

    /** Metro's factory in the form the room graph's node factory reads: the presenter's provider. */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
    ) {
        /**
         * `presenter()` is asked anew on each `create`, and the unchecked cast checks only that
         * the value is a Presenter, since its state type is erased.
         */
        @Suppress("UNCHECKED_CAST")
        fun create(buildContext: BuildContext, plugins: List<Plugin>): ChangeRoomPermissionsNode =
            ChangeRoomPermissionsNode(buildContext, plugins, presenter() as Presenter<ChangeRoomPermissionsState>)
    }
}

/** A section of the list: its title, then each of its [actions] with the roles to pick, once the levels are read. */
@Composable
internal fun ChangeRoomPermissionsSection(section: RoomPermissionsSection, actions: List<RoomPermissionType>, state: ChangeRoomPermissionsState) {
    // While the levels are unread (null), the section renders nothing at all, not even its title.
    val values = state.currentPermissions ?: return
    Column {
        Text(
            stringResource(section.title()),
            color = ElementTheme.colors.textSecondary,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        )
        // Each action gets its title, then a row with one button per role.
        actions.forEach { action ->
            Text(stringResource(action.title()), modifier = Modifier.padding(horizontal = 16.dp))
            Row(Modifier.padding(horizontal = 8.dp)) {
                // Roles appear in enum order: Admin, Moderator, Everyone.
                SelectableRole.entries.forEach { role ->
                    val selected = values.levelOf(action) == role.powerLevel
                    TextButton(
                        text = (if (selected) "✓ " else "") + stringResource(role.title()),
                        onClick = { state.eventSink(ChangeRoomPermissionsEvent.ChangeMinimumRoleForAction(action, role)) },
                    )
                }
            }
        }
    }
}

/**
 * The `when` is exhaustive, so a new section entry fails to compile until it is given a title.
 */
private fun RoomPermissionsSection.title(): Int = when (this) {
    RoomPermissionsSection.MANAGE_MEMBERS -> R.string.teamchat_permissions_section_members
    RoomPermissionsSection.ROOM_DETAILS -> R.string.teamchat_permissions_section_details
    RoomPermissionsSection.MESSAGES_AND_CONTENT -> R.string.teamchat_permissions_section_messages
    RoomPermissionsSection.MANAGE_SPACE -> R.string.teamchat_permissions_section_space
}

/**
 * The `when` is exhaustive over every permission type, so adding one requires a string here as
 * well as in `levelOf` and `withLevel`.
 */
private fun RoomPermissionType.title(): Int = when (this) {
    RoomPermissionType.INVITE -> R.string.teamchat_permissions_invite
    RoomPermissionType.KICK -> R.string.teamchat_permissions_kick
    RoomPermissionType.BAN -> R.string.teamchat_permissions_ban
    RoomPermissionType.ROOM_NAME -> R.string.teamchat_permissions_room_name
    RoomPermissionType.ROOM_AVATAR -> R.string.teamchat_permissions_room_avatar
    RoomPermissionType.ROOM_TOPIC -> R.string.teamchat_permissions_room_topic
    RoomPermissionType.SEND_EVENTS -> R.string.teamchat_permissions_send_messages
    RoomPermissionType.REDACT_EVENTS -> R.string.teamchat_permissions_remove_messages
    RoomPermissionType.SPACE_MANAGE_ROOMS -> R.string.teamchat_permissions_manage_rooms
}

/**
 * Each selectable role needs a title; Everyone uses a permissions string rather than a roles
 * string.
 */
private fun SelectableRole.title(): Int = when (this) {
    SelectableRole.Admin -> R.string.teamchat_roles_admin
    SelectableRole.Moderator -> R.string.teamchat_roles_moderator
    SelectableRole.Everyone -> R.string.teamchat_permissions_everyone
}
