/*
 * Runs the forward as a flow whose only back-stack entry is the room picker. The picker's
 * selection goes into the presenter's event sink, and the presenter's forward action decides what
 * the view shows. A successful forward is passed to each Callback plugin. A failure shows an error
 * dialog, and dismissing it resets the action.
 */
package io.element.android.features.forward.impl

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import com.bumble.appyx.navmodel.backstack.BackStack
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.roomselect.api.RoomSelectEntryPoint
import io.element.android.libraries.roomselect.api.RoomSelectMode
import io.element.android.libraries.roomselect.impl.DefaultRoomSelectEntryPoint
import kotlinx.parcelize.Parcelize

/**
 * Forwarding a message: the session's chats to pick from (the room picker, through [roomSelectEntryPoint]); the
 * picked ones get the message, and the [Callback] hears which once sent. Leaving the picker leaves the forward.
 */
class ForwardMessagesNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: ForwardMessagesPresenter.Factory,
    private val roomSelectEntryPoint: DefaultRoomSelectEntryPoint,
) : BaseFlowNode<ForwardMessagesNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Root, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    /**
     * The parent attaches this as a plugin. It receives the same room list the picker gave, once
     * the message was sent to all of them.
     */
    interface Callback : Plugin {
        fun onForwarded(roomIds: List<RoomId>)
    }

    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Root : NavTarget
    }

    private val callbacks = plugins<Callback>()
    /**
     * Built once per node from the Params that DefaultForwardEntryPoint put among the node's
     * inputs, so one forward action lives as long as the node.
     */
    private val presenter = presenterFactory.create(inputs<DefaultForwardEntryPoint.Params>())
    /**
     * A no-op until View first runs; after that, each composition replaces it with the current
     * state's sink.
     */
    private var eventSink: (ForwardMessagesEvent) -> Unit = {}

    /**
     * The picker reads eventSink through the field at selection time rather than capturing it
     * here, so a selection reaches the sink of the latest composition.
     */
    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = roomSelectEntryPoint.createNode(
        this,
        buildContext,
        RoomSelectEntryPoint.Params(RoomSelectMode.Forward),
        object : RoomSelectEntryPoint.Callback {
            override fun onRoomSelected(roomIds: List<RoomId>) = eventSink(ForwardMessagesEvent.Forward(roomIds))

            override fun onCancel() = navigateUp()
        },
    )

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        eventSink = state.eventSink
        // Keyed on the action, so each new Success notifies the callbacks once rather than on
        // every recomposition. For example, Loading followed by Success([a, b]) calls
        // onForwarded([a, b]) a single time.
        LaunchedEffect(state.forwardAction) {
            val action = state.forwardAction
            if (action is AsyncAction.Success) callbacks.forEach { it.onForwarded(action.data) }
        }
        BackstackView(modifier)
        // The dialog stays until ClearError sets the action back to Uninitialized.
        if (state.forwardAction is AsyncAction.Failure) {
            ErrorDialog(content = stringResource(R.string.common_error), onSubmit = { state.eventSink(ForwardMessagesEvent.ClearError) })
        }
    }

    /** Metro's factory in the form the graph calls: the presenter's factory and the room picker's entry point. */
    class MetroFactory(
        @JvmField val presenterFactory: Provider<*>,
        @JvmField val roomSelectEntryPoint: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): ForwardMessagesNode = ForwardMessagesNode(
            buildContext,
            plugins,
            presenterFactory() as ForwardMessagesPresenter.Factory,
            roomSelectEntryPoint() as DefaultRoomSelectEntryPoint,
        )
    }
}
