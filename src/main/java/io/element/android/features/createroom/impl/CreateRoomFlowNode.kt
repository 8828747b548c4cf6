/*
 * A two-step flow on a back stack. It starts at picking invitees and pushes the naming step. One
 * UserListDataStore owned by the flow carries the picked people from the first node to the second.
 * The first node's callback copies its list into that store before pushing. The second node's
 * callback passes the new room id to the Callback plugins the flow was created with. The assisted
 * factory builds the flow from a build context and plugins alone.
 */
package io.element.android.features.createroom.impl

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.push
import io.element.android.features.createroom.impl.addpeople.AddPeopleNode
import io.element.android.features.createroom.impl.configureroom.ConfigureRoomNode
import io.element.android.features.startchat.impl.userlist.UserListDataStore
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.user.MatrixUser
import kotlinx.parcelize.Parcelize

/** A new room: the people to invite, then its name; [Callback] opens the room made. */
class CreateRoomFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
) : BaseFlowNode<CreateRoomFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.AddPeople, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    /**
     * Listened for among the flow's own plugins; a flow created without one still works but
     * reports no room.
     */
    interface Callback : Plugin {
        fun onRoomCreated(roomId: RoomId)
    }

    /**
     * Parcelable so the back stack can be saved and restored through the build context's
     * savedStateMap.
     */
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object AddPeople : NavTarget

        @Parcelize
        data object ConfigureRoom : NavTarget
    }

    /** The people picked in the first step, for the second. */
    private val userListDataStore = UserListDataStore()

    /**
     * Each target gets a fresh node. The store is the only state the two steps share.
     */
    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.AddPeople -> createNode<AddPeopleNode>(
            buildContext,
            listOf(object : AddPeopleNode.Callback {
                override fun onContinue(invitees: List<MatrixUser>) {
                    // Empties the store first. The current selection is read once and each user is
                    // removed. Going back and continuing again therefore replaces the earlier
                    // picks instead of adding to them. Example: the store holds A and B, and the
                    // user continues with B and C; the store ends with B and C.
                    userListDataStore.selectedUsers().value.forEach(userListDataStore::removeUserFromSelection)
                    invitees.forEach(userListDataStore::selectUser)
                    // Pushing keeps AddPeople below, so back from the naming step returns to
                    // picking.
                    backstack.push(NavTarget.ConfigureRoom)
                }
            }),
        )
        NavTarget.ConfigureRoom -> createNode<ConfigureRoomNode>(
            buildContext,
            listOf(
                ConfigureRoomNode.Inputs(userListDataStore),
                object : ConfigureRoomNode.Callback {
                    // Every Callback plugin hears the room id. With none, the id goes nowhere; the
                    // flow itself does not close or pop.
                    override fun onCreateRoomSuccess(roomId: RoomId) = plugins.filterIsInstance<Callback>().forEach { it.onRoomCreated(roomId) }
                },
            ),
        )
    }

    @Composable
    override fun View(modifier: Modifier) {
        // Draws the node of the target on top of the back stack.
        BackstackView(modifier)
    }
}

interface CreateRoomFlowNodeAssistedFactory : AssistedNodeFactory<CreateRoomFlowNode> {
    class Impl : CreateRoomFlowNodeAssistedFactory {
        /**
         * Builds the flow directly, with no values from the graph.
         */
        override fun create(buildContext: BuildContext, plugins: List<Plugin>): CreateRoomFlowNode = CreateRoomFlowNode(buildContext, plugins)
    }
}
