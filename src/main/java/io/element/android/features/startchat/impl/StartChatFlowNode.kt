/*
 * Runs the start chat screens as a back stack that starts at Root. The root screen either opens a
 * room at once or pushes NewRoom, JoinByAddress or RoomDirectory. Each child reports the room it
 * ends with through its own callback type: a new room by its created id, the address screen
 * through a DefaultStartChatNavigator, and the directory by the picked result's id. All of these
 * end in openRoom, which passes the id to the flow's Callback plugins. The flow never pops itself
 * after a room is opened; that is left to whoever receives onOpenRoom.
 */
package io.element.android.features.startchat.impl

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
import io.element.android.features.roomdirectory.api.RoomDescription
import io.element.android.features.roomdirectory.impl.root.RoomDirectoryNode
import io.element.android.features.startchat.DefaultStartChatNavigator
import io.element.android.features.startchat.impl.joinbyaddress.JoinRoomByAddressNode
import io.element.android.features.startchat.impl.root.StartChatNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.core.RoomId
import kotlinx.parcelize.Parcelize

/**
 * Starting a chat: the people list (a direct chat with the one picked), a new room, a room
 * joined by its address, or one found in the room directory (opened on its preview, to join or ask to join);
 * [Callback] opens the room that results. Written from its name.
 */
class StartChatFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val createRoomEntryPoint: DefaultCreateRoomEntryPoint,
) : BaseFlowNode<StartChatFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Root, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    /**
     * The parent that shows this flow implements it and passes it in as a plugin.
     */
    interface Callback : Plugin {
        fun onOpenRoom(roomId: RoomId)
    }

    /**
     * The targets are Parcelable so that the back stack can be saved in buildContext.savedStateMap
     * and restored from it.
     */
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Root : NavTarget

        @Parcelize
        data object NewRoom : NavTarget

        @Parcelize
        data object JoinByAddress : NavTarget

        @Parcelize
        data object RoomDirectory : NavTarget
    }

    /**
     * The room id goes to every Callback among the plugins; when there is none, the id is dropped.
     */
    private fun openRoom(roomId: RoomId) = plugins.filterIsInstance<Callback>().forEach { it.onOpenRoom(roomId) }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        // The root screen's callback opens a room directly or pushes one of the three other
        // targets, so each of those always sits on top of Root.
        NavTarget.Root -> createNode<StartChatNode>(
            buildContext,
            listOf(object : StartChatNode.Callback {
                override fun onOpenRoom(roomId: RoomId) = openRoom(roomId)
                override fun onCreateNewRoom() = backstack.push(NavTarget.NewRoom)
                override fun onJoinRoomByAddress() = backstack.push(NavTarget.JoinByAddress)
                override fun onRoomDirectorySearchClick() = backstack.push(NavTarget.RoomDirectory)
            }),
        )
        // The new room flow comes from its entry point with this flow as parent; the id of the
        // room it creates is opened like any other.
        NavTarget.NewRoom -> createRoomEntryPoint.createNode(
            this,
            buildContext,
            object : CreateRoomFlowNode.Callback {
                override fun onRoomCreated(roomId: RoomId) = openRoom(roomId)
            },
        )
        // The address screen is given a navigator as a plugin: a found room goes to openRoom, and
        // dismissing pops the back stack, which shows Root again because JoinByAddress is only
        // ever pushed from there.
        NavTarget.JoinByAddress -> createNode<JoinRoomByAddressNode>(
            buildContext,
            listOf(DefaultStartChatNavigator(openRoom = ::openRoom, dismissJoinRoomByAddress = { backstack.pop() })),
        )
        // A tap on a directory result opens that result's room id through the same openRoom.
        NavTarget.RoomDirectory -> createNode<RoomDirectoryNode>(
            buildContext,
            listOf(object : RoomDirectoryNode.Callback {
                override fun onResultClick(roomDescription: RoomDescription) = openRoom(roomDescription.roomId)
            }),
        )
    }

    @Composable
    override fun View(modifier: Modifier) {
        // BackstackView draws the node on top of the back stack.
        BackstackView(modifier)
    }

    /** The graph's factory: [createRoomEntryPoint] gives the entry point of the new-room flow. */
    class MetroFactory(@JvmField val createRoomEntryPoint: Provider<*>) {
        /**
         * The provider's value is cast to DefaultCreateRoomEntryPoint each time a node is created,
         * so a provider of any other type fails with a ClassCastException here.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): StartChatFlowNode =
            StartChatFlowNode(buildContext, plugins, createRoomEntryPoint.invoke() as DefaultCreateRoomEntryPoint)
    }
}
