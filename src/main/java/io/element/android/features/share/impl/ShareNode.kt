package io.element.android.features.share.impl

import android.os.Parcelable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.composable.PermanentChild
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.navigation.model.permanent.PermanentNavModel
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.ParentNode
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.features.share.api.ShareIntentData
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.roomselect.api.RoomSelectEntryPoint
import io.element.android.libraries.roomselect.api.RoomSelectMode
import io.element.android.libraries.roomselect.impl.DefaultRoomSelectEntryPoint
import kotlinx.parcelize.Parcelize

/**
 * Shares what another app handed over: the user picks the chats in the room picker, the share runs
 * ([SharePresenter]) and [Callback] hears the rooms it went to, or that the picker was left.
 */
class ShareNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: SharePresenter.Factory,
    private val roomSelectEntryPoint: DefaultRoomSelectEntryPoint,
) : ParentNode<ShareNode.NavTarget>(
    navModel = PermanentNavModel(setOf(NavTarget), buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    data class Inputs(val shareIntentData: ShareIntentData) : NodeInputs

    interface Callback : Plugin {
        fun onDone(roomIds: List<RoomId>)
    }

    @Parcelize
    data object NavTarget : Parcelable

    private val presenter = presenterFactory.create(inputs<Inputs>().shareIntentData)

    private val callbacks get() = plugins.filterIsInstance<Callback>()

    /** The picker's mode that lists the regular chats (those of the secret folder are not offered). */
    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = roomSelectEntryPoint.createNode(
        this,
        buildContext,
        RoomSelectEntryPoint.Params(RoomSelectMode.ShareNote),
        object : RoomSelectEntryPoint.Callback {
            override fun onRoomSelected(roomIds: List<RoomId>) = presenter.onEvent(ShareEvent.ShareToRooms(roomIds))

            override fun onCancel() = callbacks.forEach { it.onDone(emptyList()) }
        },
    )

    @Composable
    override fun View(modifier: Modifier) {
        Box(modifier = modifier) {
            PermanentChild(permanentNavModel = navModel as PermanentNavModel<NavTarget>, navTarget = NavTarget)
            ShareView(state = presenter.present(), onShareSuccess = { roomIds -> callbacks.forEach { it.onDone(roomIds) } })
        }
    }

    /** Metro's factory of the node: the graph passes the presenter's factory and the room picker's entry point. */
    class MetroFactory(
        @JvmField val presenterFactory: Provider<*>,
        @JvmField val roomSelectEntryPoint: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): ShareNode = ShareNode(
            buildContext,
            plugins,
            presenterFactory.invoke() as SharePresenter.Factory,
            roomSelectEntryPoint.invoke() as DefaultRoomSelectEntryPoint,
        )
    }
}
