package io.element.android.appnav.room.joined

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
import io.element.android.appnav.room.RoomNavigationTarget
import io.element.android.appnav.room.Root
import io.element.android.features.forward.impl.DefaultForwardEntryPoint
import io.element.android.features.forward.impl.ForwardMessagesNode
import io.element.android.features.messages.impl.DefaultMessagesEntryPoint
import io.element.android.features.roomdetails.impl.DefaultRoomDetailsEntryPoint
import io.element.android.features.space.impl.DefaultSpaceEntryPoint
import io.element.android.features.space.impl.SpaceFlowNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.services.analytics.api.AnalyticsService
import io.element.android.services.appnavstate.impl.DefaultActiveRoomsHolder
import io.element.android.services.appnavstate.impl.DefaultAppNavigationStateService
import io.element.android.x.di.DefaultRoomGraphFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.parcelize.Parcelize

/**
 * A loaded joined room: it holds the room's graph, from which its screens are created, and opens at the messages (a
 * space at its rooms) or the room's details as [Inputs.initialElement] says. The room counts as active (for its
 * notifications) while open.
 */
class JoinedRoomLoadedFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val messagesEntryPoint: DefaultMessagesEntryPoint,
    private val roomDetailsEntryPoint: DefaultRoomDetailsEntryPoint,
    private val spaceEntryPoint: DefaultSpaceEntryPoint,
    private val forwardEntryPoint: DefaultForwardEntryPoint,
    private val activeRoomsHolder: DefaultActiveRoomsHolder,
    roomGraphFactory: DefaultRoomGraphFactory,
) : BaseFlowNode<JoinedRoomLoadedFlowNode.NavTarget>(
    backstack = BackStack(
        initialElement = when (plugins.filterIsInstance<Inputs>().first().initialElement) {
            is Root -> if (plugins.filterIsInstance<Inputs>().first().room.baseRoom.info().isSpace) NavTarget.Space else NavTarget.Messages
            // The notification settings of a room are shown among its details.
            RoomNavigationTarget.Details, RoomNavigationTarget.NotificationSettings -> NavTarget.RoomDetails
        },
        savedStateMap = buildContext.savedStateMap,
    ),
    buildContext = buildContext,
    plugins = plugins,
), DependencyInjectionGraphOwner {
    /**
     * The form the session graph's assisted factory builds (RootFlowNodeAssistedFactory$Impl's case 7). The navigation
     * state, the session scope, the client and analytics are not read here.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        buildContext: BuildContext,
        plugins: List<Plugin>,
        messagesEntryPoint: DefaultMessagesEntryPoint,
        roomDetailsEntryPoint: DefaultRoomDetailsEntryPoint,
        spaceEntryPoint: DefaultSpaceEntryPoint,
        forwardEntryPoint: DefaultForwardEntryPoint,
        appNavigationStateService: DefaultAppNavigationStateService,
        sessionCoroutineScope: CoroutineScope,
        matrixClient: RustMatrixClient,
        activeRoomsHolder: DefaultActiveRoomsHolder,
        analyticsService: AnalyticsService,
        roomGraphFactory: DefaultRoomGraphFactory,
    ) : this(buildContext, plugins, messagesEntryPoint, roomDetailsEntryPoint, spaceEntryPoint, forwardEntryPoint, activeRoomsHolder, roomGraphFactory)

    data class Inputs(val room: JoinedRustRoom, val initialElement: RoomNavigationTarget) : NodeInputs

    /** Opens another room (a room link or the predecessor room tapped in this one) over this room. */
    interface Callback : Plugin {
        fun navigateToRoom(roomId: RoomId, eventId: EventId?, serverNames: List<String>)
    }

    private val inputs: Inputs = inputs()
    private val callbacks = plugins.filterIsInstance<Callback>()

    override val graph: Any = roomGraphFactory.create(inputs.room)

    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Messages : NavTarget

        @Parcelize
        data object RoomDetails : NavTarget

        /** The room is a space: its rooms, from the space's flow. */
        @Parcelize
        data object Space : NavTarget

        /** The forward screen of the message [eventId]. */
        @Parcelize
        data class Forward(val eventId: String) : NavTarget
    }

    override fun onBuilt() {
        super.onBuilt()
        activeRoomsHolder.addRoom(inputs.room)
    }

    override fun onDestroy() {
        activeRoomsHolder.removeRoom(inputs.room.sessionId, inputs.room.roomId)
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Messages -> messagesEntryPoint.createNode(this, buildContext, object : DefaultMessagesEntryPoint.Callback {
            override fun navigateToCurrentLiveLocation() = Unit

            override fun close() = navigateUp()

            override fun forwardEvent(eventId: EventId) = backstack.push(NavTarget.Forward(eventId.value))

            override fun navigateToRoom(roomId: RoomId, eventId: EventId?, serverNames: List<String>) =
                callbacks.forEach { it.navigateToRoom(roomId, eventId, serverNames) }

            override fun navigateToEditPoll(eventId: EventId) = Unit

            override fun navigateToThread(threadRootId: EventId, focusedEventId: EventId?) = Unit

            override fun navigateToRoomDetails() = backstack.push(NavTarget.RoomDetails)
        }, (inputs.initialElement as? Root)?.eventId?.let(::EventId))
        NavTarget.RoomDetails -> roomDetailsEntryPoint.createNode(this, buildContext, callbacks)
        NavTarget.Space -> spaceEntryPoint.createNode(this, buildContext, object : SpaceFlowNode.Callback {
            override fun navigateToRoom(roomId: RoomId) = callbacks.forEach { it.navigateToRoom(roomId, null, emptyList()) }

            override fun onSpaceLeft() = navigateUp()
        })
        // Once forwarded, the room's messages show again.
        is NavTarget.Forward -> forwardEntryPoint.createNode(this, buildContext, DefaultForwardEntryPoint.Params(EventId(navTarget.eventId), inputs.room), object : ForwardMessagesNode.Callback {
            override fun onForwarded(roomIds: List<RoomId>) = backstack.pop()
        })
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier)
    }

    /**
     * Metro's factory of this node's bindings, as the root's assisted node factory reads them; R8 shares its form
     * with the room list search's data source factory, which hands it other providers.
     */
    class MetroFactory(
        @JvmField val messagesEntryPoint: Provider<*>,
        @JvmField val forwardEntryPoint: Provider<*>,
        @JvmField val appNavigationStateService: Provider<*>,
        @JvmField val sessionCoroutineScope: Provider<*>,
        @JvmField val matrixClient: Provider<*>,
        @JvmField val activeRoomsHolder: Provider<*>,
        @JvmField val analyticsService: Provider<*>,
        @JvmField val roomGraphFactory: Provider<*>,
    )
}
