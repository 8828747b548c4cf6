package io.element.android.features.userprofile.impl.media

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.mediaviewer.impl.DefaultMediaGalleryEntryPoint
import io.element.android.x.di.DefaultRoomGraphFactory
import kotlinx.parcelize.Parcelize

/**
 * The media shared in a chat with a person ([Inputs.room]): the room's media gallery, created from the room's own
 * graph, which this node holds. The room is this node's: it is destroyed with the node.
 */
class TeamChatSharedMediaNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    roomGraphFactory: DefaultRoomGraphFactory,
    private val mediaGalleryEntryPoint: DefaultMediaGalleryEntryPoint,
) : BaseFlowNode<TeamChatSharedMediaNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Gallery, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
), DependencyInjectionGraphOwner {
    data class Inputs(val room: JoinedRustRoom) : NodeInputs

    val inputs: Inputs = inputs()

    override val graph: Any = roomGraphFactory.create(inputs.room)

    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Gallery : NavTarget
    }

    override fun onDestroy() = inputs.room.destroy()

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Gallery -> mediaGalleryEntryPoint.createNode(this, buildContext, object : DefaultMediaGalleryEntryPoint.Callback {
            override fun onBackClick() = navigateUp()
        })
    }

    @Composable
    override fun View(modifier: Modifier) = BackstackView(modifier)

    /** Metro's factory of this node's bindings, as the share node's assisted factory reads them. */
    class MetroFactory(
        @JvmField val roomGraphFactory: Provider<*>,
        @JvmField val mediaGalleryEntryPoint: Provider<*>,
    )
}
