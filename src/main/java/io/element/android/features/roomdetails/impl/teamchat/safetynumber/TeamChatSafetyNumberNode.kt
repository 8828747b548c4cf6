package io.element.android.features.roomdetails.impl.teamchat.safetynumber

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider

import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs

/**
 * Team-chat safety-number screen.
 *
 * Reads the user to verify from [Inputs], builds a [TeamChatSafetyNumberPresenter]
 * for that user and renders its state with [TeamChatSafetyNumberView].
 */
class TeamChatSafetyNumberNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: TeamChatSafetyNumberPresenter.Factory,
) : Node(buildContext, plugins = plugins) {

    data class Inputs(val otherUserId: String) : NodeInputs

    private val inputs: Inputs = inputs<Inputs>()
    /**
     * Created once per node instance, so the presenter keeps the user id read at construction; a
     * different member needs a new node rather than new inputs.
     */
    private val presenter = presenterFactory.create(inputs.otherUserId)

    @Composable
    override fun View(modifier: Modifier) {
        // Called on every recomposition; the state it returns drives the view, and user actions go
        // back through its eventSink.
        val state = presenter.present()
        // Back click only navigates up; it does not reset the scan state.
        TeamChatSafetyNumberView(
            state = state,
            onBack = ::navigateUp,
            modifier = modifier,
        )
    }

    /** Metro's factory in the plain form: the presenter factory's provider. */
    class MetroFactory(@JvmField val presenterFactory: Provider<*>) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>) =
            TeamChatSafetyNumberNode(buildContext, plugins, presenterFactory() as TeamChatSafetyNumberPresenter.Factory)
    }
}
