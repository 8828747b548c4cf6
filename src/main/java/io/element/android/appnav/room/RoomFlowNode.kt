package io.element.android.appnav.room

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.activeElement
import com.bumble.appyx.navmodel.backstack.operation.newRoot
import im.vector.app.features.analytics.plan.JoinedRoom as JoinedRoomEvent
import dev.zacsweers.metro.Provider
import io.element.android.appnav.room.joined.JoinedRoomFlowNode
import io.element.android.appnav.room.joined.JoinedRoomLoadedFlowNode
import io.element.android.appnav.room.joined.LoadingRoomNodeView
import io.element.android.features.joinroom.impl.DefaultJoinRoomEntryPoint
import io.element.android.features.joinroom.impl.JoinRoomFlowNode
import io.element.android.features.roomaliasresolver.impl.RoomAliasResolverNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.matrix.ui.room.LoadingRoomState
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.services.analytics.api.AnalyticsService
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * A room, opened from its id or its alias: an alias is resolved first ([RoomAliasResolverNode]); then the joined room's flow while the user is a
 * member, and the room's join screen while not. The flow closes when the chat is deleted or travel mode hides it.
 */
class RoomFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val client: RustMatrixClient,
    private val joinRoomEntryPoint: DefaultJoinRoomEntryPoint,
    private val deletedChats: DefaultTeamChatDeletedChats,
    private val travelMode: DefaultTeamChatTravelMode,
) : BaseFlowNode<RoomFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Loading, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    /**
     * The form the session graph's assisted factory builds (RootFlowNodeAssistedFactory$Impl's case 5). The room
     * membership observer (an R8 holder in the graph), analytics and the context are not read: the flow follows the
     * membership through the room's own info.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        buildContext: BuildContext,
        plugins: List<Plugin>,
        client: RustMatrixClient,
        joinRoomEntryPoint: DefaultJoinRoomEntryPoint,
        roomMembershipObserver: RoomMembershipObserver,
        deletedChats: DefaultTeamChatDeletedChats,
        analyticsService: AnalyticsService,
        travelMode: DefaultTeamChatTravelMode,
        context: Context,
    ) : this(buildContext, plugins, client, joinRoomEntryPoint, deletedChats, travelMode)

    /** The room to open, the servers that know it, how it was reached, and where it opens. */
    data class Inputs(
        val roomIdOrAlias: RoomIdOrAlias,
        val serverNames: List<String> = emptyList(),
        val trigger: JoinedRoomEvent.Trigger? = null,
        val initialElement: RoomNavigationTarget = Root(eventId = null),
    ) : NodeInputs

    val inputs: Inputs = inputs()

    /** Ids travel as plain strings in the parcel form, as [RootCreator] reads them back. */
    sealed interface NavTarget : Parcelable {
        data object Loading : NavTarget {
            override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeInt(1)

            override fun describeContents(): Int = 0

            @JvmField
            @Suppress("UNCHECKED_CAST")
            val CREATOR: Parcelable.Creator<Loading> = RootCreator(3) as Parcelable.Creator<Loading>
        }

        data class Resolving(val roomAlias: String) : NavTarget {
            override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeSerializable(RoomAlias(roomAlias))

            override fun describeContents(): Int = 0

            companion object {
                @JvmField
                @Suppress("UNCHECKED_CAST")
                val CREATOR: Parcelable.Creator<Resolving> = RootCreator(4) as Parcelable.Creator<Resolving>
            }
        }

        data class JoinRoom(
            val roomId: String,
            val serverNames: List<String>?,
            val trigger: JoinedRoomEvent.Trigger,
        ) : NavTarget {
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeSerializable(RoomId(roomId))
                parcel.writeStringList(serverNames)
                parcel.writeString(trigger.name)
            }

            override fun describeContents(): Int = 0

            companion object {
                @JvmField
                @Suppress("UNCHECKED_CAST")
                val CREATOR: Parcelable.Creator<JoinRoom> = RootCreator(1) as Parcelable.Creator<JoinRoom>
            }
        }

        /** The joined room's flow; the room itself is loaded there and not parceled. */
        data class JoinedRoom(
            val joinedRoom: JoinedRustRoom?,
            val roomId: String,
        ) : NavTarget {
            override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeSerializable(RoomId(roomId))

            override fun describeContents(): Int = 0

            companion object {
                @JvmField
                @Suppress("UNCHECKED_CAST")
                val CREATOR: Parcelable.Creator<JoinedRoom> = RootCreator(2) as Parcelable.Creator<JoinedRoom>
            }
        }
    }

    private var roomInfoJob: Job? = null

    override fun onBuilt() {
        super.onBuilt()
        ResolveRoomIdLambda(this)()
    }

    /** Follows the own membership of [roomId]: the joined room's flow while joined, the join screen otherwise. */
    fun subscribeToRoomInfoFlow(roomId: RoomId, serverNames: List<String>) {
        roomInfoJob?.cancel()
        roomInfoJob = lifecycleScope.launch {
            launch { closeWhenEmitted(RoomInfoFilterFlow(deletedChats.deletedChats as SharedFlow<Any?>, roomId.value, 1)) }
            launch { closeWhenEmitted(TravelModeGuardFlow(travelMode.hiddenRoomIdsFlow(client.sessionId) as Flow<Any?>, roomId.value, 0)) }
            val room = client.getRoom(roomId)
            if (room == null) {
                showRoot(NavTarget.JoinRoom(roomId.value, serverNames, inputs.trigger ?: JoinedRoomEvent.Trigger.RoomPreview))
                return@launch
            }
            room.roomInfoFlow
                .map { it.currentUserMembership == CurrentUserMembership.JOINED }
                .distinctUntilChanged()
                .collect { joined ->
                    showRoot(
                        if (joined) {
                            NavTarget.JoinedRoom(null, roomId.value)
                        } else {
                            NavTarget.JoinRoom(roomId.value, serverNames, inputs.trigger ?: JoinedRoomEvent.Trigger.RoomPreview)
                        }
                    )
                }
        }
    }

    /** Shows [target] as the only screen, unless it is shown already (the join screen's callback may follow the room anew). */
    private fun showRoot(target: NavTarget) {
        if (backstack.activeElement != target) backstack.newRoot(target)
    }

    private suspend fun closeWhenEmitted(flow: Flow<Any?>) {
        flow.first()
        navigateUp()
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Loading -> loadingNode(buildContext)
        is NavTarget.Resolving -> createNode<RoomAliasResolverNode>(
            buildContext,
            listOf(
                RoomAliasResolverNode.Inputs(RoomAlias(navTarget.roomAlias)),
                object : RoomAliasResolverNode.Callback {
                    override fun onAliasResolved(roomId: RoomId) = subscribeToRoomInfoFlow(roomId, inputs.serverNames)
                },
            ),
        )
        is NavTarget.JoinRoom -> joinRoomEntryPoint.createNode(
            this,
            buildContext,
            JoinRoomFlowNode.Inputs(RoomId(navTarget.roomId), RoomIdOrAlias.Id(RoomId(navTarget.roomId))),
            object : JoinRoomFlowNode.Callback {
                override fun onRoomJoined(roomId: RoomId) = subscribeToRoomInfoFlow(roomId, inputs.serverNames)
                override fun onInviteDeclined() = navigateUp()
            },
        )
        is NavTarget.JoinedRoom -> createNode<JoinedRoomFlowNode>(
            buildContext,
            listOf(JoinedRoomFlowNode.Inputs(RoomId(navTarget.roomId), inputs.initialElement)) + plugins.filterIsInstance<JoinedRoomLoadedFlowNode.Callback>(),
        )
    }

    private fun loadingNode(buildContext: BuildContext) = object : Node(buildContext) {
        @Composable
        override fun View(modifier: Modifier) {
            LoadingRoomNodeView(state = LoadingRoomState.Loading, onBackClick = ::navigateUp, modifier = modifier)
        }
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier)
    }

    /**
     * Metro's factory of this node with the session graph's values: the client, the room membership observer (an R8
     * holder in the graph), the deleted chats, analytics, travel mode and the context. The flow reads the client, the
     * deleted chats and travel mode; it follows the membership through the room's own info.
     */
    class MetroFactory(
        @JvmField val client: Provider<out RustMatrixClient>,
        @JvmField val roomMembershipObserver: Provider<*>,
        @JvmField val deletedChats: Provider<out DefaultTeamChatDeletedChats>,
        @JvmField val analyticsService: Provider<out AnalyticsService>,
        @JvmField val travelMode: Provider<out DefaultTeamChatTravelMode>,
        @JvmField val context: Provider<out Context>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>) =
            RoomFlowNode(buildContext, plugins, client.invoke(), DefaultJoinRoomEntryPoint(), deletedChats.invoke(), travelMode.invoke())
    }
}
