/*
 * Runs a back stack of a space's screens, starting at Root. resolve turns each NavTarget into a
 * child node and wires that child's callback so its requests push further targets onto this node's
 * back stack, while opening a room and leaving the space go out to every Callback among the node's
 * plugins. The graph is built during construction, before any child is resolved. MetroFactory
 * holds untyped providers and casts each result to the constructor's parameter type.
 */
package io.element.android.features.space.impl

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import dev.zacsweers.metro.Provider
import io.element.android.features.createroom.impl.CreateRoomFlowNode
import io.element.android.features.createroom.impl.DefaultCreateRoomEntryPoint
import io.element.android.features.rolesandpermissions.impl.roles.DefaultChangeRoomMemberRolesEntyPoint
import io.element.android.features.space.impl.addroom.AddRoomToSpaceNode
import io.element.android.features.space.impl.di.SpaceFlowGraph
import io.element.android.features.space.impl.leave.LeaveSpaceNode
import io.element.android.features.space.impl.root.SpaceNode
import io.element.android.features.space.impl.settings.SpaceSettingsFlowNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.matrix.impl.spaces.RustSpaceService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * A space ([room]) and its screens, created from the space's own graph ([graphFactory] over the space's rooms): its
 * rooms, adding rooms, its settings, its members' roles and leaving it. A room created from here is added to the space
 * on the session's [coroutineScope], so going back doesn't stop it. [Callback] opens a room and hears the space was left.
 */
class SpaceFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val room: JoinedRustRoom,
    private val spaceService: RustSpaceService,
    graphFactory: SpaceFlowGraph.Factory,
    private val createRoomEntryPoint: DefaultCreateRoomEntryPoint,
    private val changeRoomMemberRolesEntryPoint: DefaultChangeRoomMemberRolesEntyPoint,
    private val coroutineScope: CoroutineScope,
) : BaseFlowNode<SpaceFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Root, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
), DependencyInjectionGraphOwner {
    /**
     * Any number of plugins of this type may be present, from none to several, and each one
     * receives every forwarded call.
     */
    interface Callback : Plugin {
        fun navigateToRoom(roomId: RoomId)

        fun onSpaceLeft()
    }

    /**
     * Parcelable so the back stack can be saved and restored through the build context's saved
     * state map.
     */
    sealed interface NavTarget : Parcelable {
        @Parcelize data object Root : NavTarget

        @Parcelize data object AddRooms : NavTarget

        @Parcelize data object CreateRoom : NavTarget

        @Parcelize data object Settings : NavTarget

        @Parcelize data object MemberRoles : NavTarget

        @Parcelize data object Leave : NavTarget
    }

    /**
     * Evaluated once, during construction, so the space's room list is requested before any child
     * node is resolved.
     */
    override val graph: Any = graphFactory.create(spaceService.spaceRoomList(room.roomId))

    /**
     * A getter, so the plugin list is filtered again on every call instead of being cached.
     */
    private val callbacks get() = plugins.filterIsInstance<Callback>()

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        // Each of the root screen's requests pushes one target; only opening a room leaves this
        // flow, through every Callback.
        NavTarget.Root -> createNode<SpaceNode>(buildContext, listOf(object : SpaceNode.Callback {
            override fun navigateToRoom(roomId: RoomId) = callbacks.forEach { it.navigateToRoom(roomId) }

            override fun navigateToAddRooms() = backstack.push(NavTarget.AddRooms)

            override fun navigateToCreateRoom() = backstack.push(NavTarget.CreateRoom)

            override fun navigateToSettings() = backstack.push(NavTarget.Settings)

            override fun navigateToMemberRoles() = backstack.push(NavTarget.MemberRoles)

            override fun navigateToLeave() = backstack.push(NavTarget.Leave)
        }))
        NavTarget.AddRooms -> createNode<AddRoomToSpaceNode>(buildContext)
        // When a room is created, the add-to-space call starts on the session scope and the
        // create-room flow is popped at once, without waiting for that call or looking at its
        // result.
        NavTarget.CreateRoom -> createRoomEntryPoint.createNode(this, buildContext, object : CreateRoomFlowNode.Callback {
            override fun onRoomCreated(roomId: RoomId) {
                coroutineScope.launch { spaceService.addChildToSpace(room.roomId, roomId) }
                backstack.pop()
            }
        })
        // Leaving from settings pushes Leave on top of Settings, so going back from the leave
        // screen returns to settings.
        NavTarget.Settings -> createNode<SpaceSettingsFlowNode>(buildContext, listOf(object : SpaceSettingsFlowNode.Callback {
            override fun navigateToLeaveSpace() = backstack.push(NavTarget.Leave)
        }))
        // The member-roles screen gets the space's room itself and no callback.
        NavTarget.MemberRoles -> changeRoomMemberRolesEntryPoint.createNode(this, buildContext, room)
        // Only the outer callbacks hear that the space was left; this node neither pops nor
        // otherwise changes its own back stack here.
        NavTarget.Leave -> createNode<LeaveSpaceNode>(buildContext, listOf(object : LeaveSpaceNode.Callback {
            override fun onSpaceLeft() = callbacks.forEach { it.onSpaceLeft() }
        }))
    }

    @Composable
    override fun View(modifier: Modifier) {
        // Draws whichever child node is on top of the back stack.
        BackstackView(modifier)
    }

    /** Metro's factory in the form the share node factory's case reads: one provider for each graph-given argument. */
    class MetroFactory(
        @JvmField val room: Provider<*>,
        @JvmField val spaceService: Provider<*>,
        @JvmField val graphFactory: Provider<*>,
        @JvmField val createRoomEntryPoint: Provider<*>,
        @JvmField val changeRoomMemberRolesEntryPoint: Provider<*>,
        @JvmField val coroutineScope: Provider<*>,
    ) {
        /**
         * Each provider is invoked once per create and cast to its parameter's type, so a provider
         * that yields another type fails with a ClassCastException when the node is built.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): SpaceFlowNode = SpaceFlowNode(
            buildContext,
            plugins,
            room() as JoinedRustRoom,
            spaceService() as RustSpaceService,
            graphFactory() as SpaceFlowGraph.Factory,
            createRoomEntryPoint() as DefaultCreateRoomEntryPoint,
            changeRoomMemberRolesEntryPoint() as DefaultChangeRoomMemberRolesEntyPoint,
            coroutineScope() as CoroutineScope,
        )
    }
}
