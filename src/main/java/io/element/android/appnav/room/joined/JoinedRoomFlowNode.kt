package io.element.android.appnav.room.joined

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.newRoot
import dev.zacsweers.metro.Provider
import io.element.android.appnav.room.RoomNavigationTarget
import io.element.android.features.joinroom.impl.di.DefaultKnockRoom
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.ui.room.LoadingRoomState
import io.element.android.services.analytics.api.AnalyticsService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * A room the user is in, while it loads: the loading screen until the session hands the joined room over, then the
 * loaded room's flow (its messages and the screens it opens). The session graph's assisted factory builds it
 * (RootFlowNodeAssistedFactory$Impl's case 6) with the session's [DefaultKnockRoom], whose client loads the room, and
 * analytics, which this flow doesn't report to yet.
 */
class JoinedRoomFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val knockRoom: DefaultKnockRoom,
    @Suppress("unused") private val analyticsService: AnalyticsService,
) : BaseFlowNode<JoinedRoomFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Loading, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    data class Inputs(val roomId: RoomId, val initialElement: RoomNavigationTarget) : NodeInputs

    private val inputs: Inputs = inputs()

    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Loading : NavTarget

        @Parcelize
        data object Loaded : NavTarget
    }

    private val loadingRoomState = MutableStateFlow<LoadingRoomState>(LoadingRoomState.Loading)
    val loadingRoomStateStateFlow: StateFlow<LoadingRoomState> = loadingRoomState

    override fun onBuilt() {
        super.onBuilt()
        lifecycleScope.launch {
            // A back stack restored at Loaded (its node built while the room was not loaded) waits on Loading again.
            backstack.newRoot(NavTarget.Loading)
            val room = runCatching { knockRoom.client.getJoinedRoom(inputs.roomId) }
            loadingRoomState.value = room.getOrNull()?.let(LoadingRoomState::Loaded)
                ?: LoadingRoomState.Error(room.exceptionOrNull())
            if (loadingRoomState.value is LoadingRoomState.Loaded) backstack.newRoot(NavTarget.Loaded)
        }
    }

    override fun onDestroy() {
        (loadingRoomState.value as? LoadingRoomState.Loaded)?.room?.destroy()
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Loading -> node(buildContext) {}
        NavTarget.Loaded -> {
            val room = (loadingRoomState.value as? LoadingRoomState.Loaded)?.room
            if (room == null) {
                node(buildContext) {}
            } else {
                createNode<JoinedRoomLoadedFlowNode>(
                    buildContext,
                    listOf(JoinedRoomLoadedFlowNode.Inputs(room, inputs.initialElement)) + plugins.filterIsInstance<JoinedRoomLoadedFlowNode.Callback>(),
                )
            }
        }
    }

    @Composable
    override fun View(modifier: Modifier) {
        val state by loadingRoomStateStateFlow.collectAsState()
        if (state is LoadingRoomState.Loaded) {
            BackstackView(modifier)
        } else {
            LoadingRoomNodeView(state = state, onBackClick = ::navigateUp, modifier = modifier)
        }
    }

    /** Metro's factory of this node: the session graph's knock room and analytics, as case 6 reads them. */
    class MetroFactory(
        @JvmField val knockRoom: Provider<out DefaultKnockRoom>,
        @JvmField val analyticsService: Provider<out AnalyticsService>,
    )
}
