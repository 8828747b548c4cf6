package io.element.android.features.space.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import dev.zacsweers.metro.Provider
import io.element.android.features.invite.api.InviteData
import io.element.android.features.invite.impl.acceptdecline.DefaultAcceptDeclineInviteView
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.spaces.RustSpaceRoomList

/**
 * A space's root screen: [presenter]'s state drawn by [SpaceView]; a joined room opens through the [Callback], a room
 * of the space the user is invited to is accepted or declined (once confirmed) with [acceptDeclineInviteView]. The space's [spaceRoomList] is held as the graph gives it (the presenter reads its own).
 */
class SpaceNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: SpacePresenter,
    @Suppress("unused") private val matrixClient: RustMatrixClient,
    @Suppress("unused") private val spaceRoomList: RustSpaceRoomList,
    private val acceptDeclineInviteView: DefaultAcceptDeclineInviteView,
) : Node(buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun navigateToRoom(roomId: RoomId)

        fun navigateToAddRooms() = Unit

        fun navigateToCreateRoom() = Unit

        fun navigateToSettings() = Unit

        fun navigateToMemberRoles() = Unit

        fun navigateToLeave() = Unit
    }

    private val callbacks = plugins<Callback>()

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        SpaceView(
            state = state,
            onBackClick = ::navigateUp,
            onRoomClick = { roomId -> callbacks.forEach { it.navigateToRoom(roomId) } },
            modifier = modifier,
            onAddRoomsClick = { callbacks.forEach { it.navigateToAddRooms() } },
            onCreateRoomClick = { callbacks.forEach { it.navigateToCreateRoom() } },
            onSettingsClick = { callbacks.forEach { it.navigateToSettings() } },
            onMemberRolesClick = { callbacks.forEach { it.navigateToMemberRoles() } },
            onLeaveClick = { callbacks.forEach { it.navigateToLeave() } },
            inviteActions = { room ->
                acceptDeclineInviteView.Render(
                    inviteData = InviteData(room.roomId, room.displayName, isDm = false),
                    onAccept = { state.eventSink(SpaceEvent.AcceptInvite(room)) },
                    onDecline = { state.eventSink(SpaceEvent.DeclineInvite(room)) },
                )
            },
        )
    }

    /** Metro's factory in the form the space graph's node factory reads: the presenter, the client, the space's rooms and the invite view. */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
        @JvmField val matrixClient: Provider<*>,
        @JvmField val spaceRoomList: Provider<*>,
        @JvmField val acceptDeclineInviteView: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): SpaceNode = SpaceNode(
            buildContext,
            plugins,
            presenter() as SpacePresenter,
            matrixClient() as RustMatrixClient,
            spaceRoomList() as RustSpaceRoomList,
            acceptDeclineInviteView() as DefaultAcceptDeclineInviteView,
        )
    }
}
