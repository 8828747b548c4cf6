/*
 * Holds a joined room taken from its Inputs, builds that room's graph lazily, and renders
 * `RoomMemberRolesView`. The view collects the room's info and member flows and asks for fresh
 * members whenever the info changes. It lists the joined members with the role `roleOf` derives
 * for each. Tapping another member opens a dialog of every role. Choosing one launches
 * `updateUserRole` in a scope tied to the composition, and a failure is logged and shown in a
 * second dialog. Which member is being chosen for and the error text are local remembered state,
 * so they reset when the view leaves composition.
 */
package io.element.android.features.rolesandpermissions.impl.roles

import androidx.compose.foundation.clickable
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.components.dialogs.AlertDialog
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.RoomMembershipState
import io.element.android.libraries.matrix.api.room.getBestName
import io.element.android.libraries.matrix.api.room.roomMembers
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.x.di.DefaultRoomGraphFactory
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Changes the roles of the room's members: each joined member with the role their power level gives (admin,
 * moderator, member; the creators are admins); picking another member offers the roles, and the chosen one is set in the room's power levels.
 * Written from its name: the graph alone names this screen. The session's graph creates it for the room its
 * [Inputs] give, so it holds that room's graph (from [roomGraphFactory], made once asked for) for what it opens.
 */
class ChangeRoomMemberRolesRootNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    roomGraphFactory: DefaultRoomGraphFactory,
) : Node(buildContext, plugins = plugins), DependencyInjectionGraphOwner {
    data class Inputs(val room: JoinedRustRoom) : NodeInputs

    /**
     * The room is read once, at construction, and is used both for the graph and for the view.
     */
    private val room = inputs<Inputs>().room

    /**
     * The graph is created on first access and reused afterwards; if nothing reads `graph`,
     * `roomGraphFactory` is never called.
     */
    override val graph: Any by lazy { roomGraphFactory.create(room) }

    @Composable
    override fun View(modifier: Modifier) {
        RoomMemberRolesView(room, ::navigateUp, modifier)
    }

    /** Metro's factory of this node, as the session graph creates it. */
    class MetroFactory(
        @JvmField val roomGraphFactory: Provider<*>,
    ) {
        /**
         * Each call asks the provider for the room graph factory and casts it to
         * `DefaultRoomGraphFactory`.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>) =
            ChangeRoomMemberRolesRootNode(buildContext, plugins, roomGraphFactory() as DefaultRoomGraphFactory)
    }
}

/** The members of [room] with their roles; picking another member offers the roles, and the chosen one is set. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun RoomMemberRolesView(room: JoinedRustRoom, onBackClick: () -> Unit, modifier: Modifier = Modifier) {
    // The scope follows this composition, so a role change still in flight is cancelled if the
    // view leaves composition.
    val scope = rememberCoroutineScope()
    // `collectAsState` without an initial value takes the flow's current value, so `info` is
    // available from the first frame.
    val info by room.roomInfoFlow.collectAsState()
    val membersState by room.membersStateFlow.collectAsState()
    // Keyed on `info`, each new room info, for example after a power level change, triggers
    // another member refresh, so both the list and the roles follow it.
    androidx.compose.runtime.LaunchedEffect(info) { room.updateMembers() }
    // Before members are loaded, `roomMembers()` can be null and `orEmpty` gives an empty list;
    // invited, left or banned members are dropped.
    val members = membersState.roomMembers().orEmpty().filter { it.membership == RoomMembershipState.JOIN }
    // A non-null value means the role dialog is open for that member.
    var choosingFor by remember { mutableStateOf<RoomMember?>(null) }
    var roleError by remember { mutableStateOf<String?>(null) }
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.teamchat_room_details_roles_and_permissions)) },
                navigationIcon = { BackButton(onClick = onBackClick) },
            )
        },
    ) { padding ->
        LazyColumn(Modifier.padding(padding).fillMaxWidth()) {
            // The user's own row is disabled by comparing against `room.sessionId`, so their own
            // role cannot be changed from this list.
            items(members, key = { it.userId.value }) { member ->
                androidx.compose.foundation.layout.Column(
                    Modifier.fillMaxWidth().clickable(enabled = member.userId != room.sessionId) { choosingFor = member }
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                ) {
                    Text(member.getBestName())
                    // The role is recomputed from the current `info` on each recomposition rather
                    // than stored per member.
                    Text(stringResource(info.roleOf(member.userId).titleRes()), color = ElementTheme.colors.textSecondary)
                }
            }
        }
    }
    choosingFor?.let { member ->
        AlertDialog(
            onDismissRequest = { choosingFor = null },
            title = { Text(member.getBestName()) },
            confirmButton = {
                androidx.compose.foundation.layout.Column {
                    // Every role is offered, including the member's current one, and picking that
                    // role still calls `updateUserRole`.
                    RoomMember.Role.entries.forEach { role ->
                        TextButton(text = stringResource(role.titleRes()), onClick = {
                            choosingFor = null
                            scope.launch {
                                // The dialog closes before the update starts. A success shows
                                // nothing here, and the row updates only when the room info flow
                                // emits.
                                room.updateUserRole(member.userId, role).onFailure {
                                    Timber.e(it, "Could not change the role of ${member.userId}")
                                    // A failure without a message falls back to the throwable's
                                    // `toString`, so the dialog never gets a null title.
                                    roleError = it.message ?: it.toString()
                                }
                            }
                        })
                    }
                }
            },
        )
    }
    // Both OK and dismissing the dialog clear `roleError`, which closes it.
    roleError?.let { message ->
        AlertDialog(
            onDismissRequest = { roleError = null },
            title = { Text(message) },
            confirmButton = {
                TextButton(text = stringResource(android.R.string.ok), onClick = { roleError = null })
            },
        )
    }
}

/**
 * The `when` is exhaustive over the member roles, so adding a role requires a title here; the
 * change-roles bar and the member rows both use it.
 */
internal fun RoomMember.Role.titleRes(): Int = when (this) {
    RoomMember.Role.Admin -> R.string.teamchat_roles_admin
    RoomMember.Role.Moderator -> R.string.teamchat_roles_moderator
    RoomMember.Role.User -> R.string.teamchat_roles_member
}
