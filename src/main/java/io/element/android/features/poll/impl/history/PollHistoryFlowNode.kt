/*
 * Runs one room's poll screens as a back stack. The stack starts on the history list. When the
 * list's callback reports an edit, the node pushes EditPoll. resolve turns that target into the
 * poll form in edit mode on the live timeline. The list's node is given a Callback plugin so it
 * can ask for this push without knowing the flow.
 */
package io.element.android.features.poll.impl.history

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.push
import dev.zacsweers.metro.Provider
import io.element.android.features.poll.api.create.CreatePollMode
import io.element.android.features.poll.impl.create.DefaultCreatePollEntryPoint
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.timeline.Timeline
import kotlinx.parcelize.Parcelize

/** A room's poll history: the list of its polls, and the poll screen when one of the user's polls is edited. */
class PollHistoryFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val createPollEntryPoint: DefaultCreatePollEntryPoint,
) : BaseFlowNode<PollHistoryFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Root, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    /**
     * The targets are Parcelable so the back stack can be saved through the build context's
     * savedStateMap and brought back with it.
     */
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Root : NavTarget

        /**
         * The editor needs only the poll's start event id; the poll form looks up the rest.
         */
        @Parcelize
        data class EditPoll(val pollStartId: EventId) : NavTarget
    }

    /**
     * Called for each target on the stack to build its node.
     */
    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Root -> createNode<PollHistoryNode>(
            buildContext,
            listOf(object : PollHistoryNode.Callback {
                // This callback is the only place that pushes EditPoll; the history list stays on
                // the stack below the editor.
                override fun onEditPoll(pollStartId: EventId) = backstack.push(NavTarget.EditPoll(pollStartId))
            }),
        )
        is NavTarget.EditPoll -> createPollEntryPoint.createNode(
            this,
            buildContext,
            CreatePollMode.EditPoll(navTarget.pollStartId),
            Timeline.Mode.Live,
        )
    }

    /**
     * The back stack's top node is what the screen shows.
     */
    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier)
    }

    /** Metro's factory in the form the room graph calls: the poll screen's entry point. */
    class MetroFactory(
        @JvmField val createPollEntryPoint: Provider<*>,
    ) {
        /**
         * The provider is untyped, so its value is cast to DefaultCreatePollEntryPoint; a provider
         * of any other type fails here when the flow is created.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): PollHistoryFlowNode =
            PollHistoryFlowNode(buildContext, plugins, createPollEntryPoint() as DefaultCreatePollEntryPoint)
    }
}
