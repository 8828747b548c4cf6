/*
 * Shows one room's poll history. On each composition it runs the presenter and hands the state to
 * PollHistoryView. Back calls navigateUp, and an edit goes to the Callback that the parent flow
 * placed among the plugins.
 */
package io.element.android.features.poll.impl.history

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.callback
import io.element.android.libraries.matrix.api.core.EventId

/** The poll history screen of a room; editing a poll is its flow's ([Callback]). */
class PollHistoryNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: PollHistoryPresenter,
) : Node(buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun onEditPoll(pollStartId: EventId)
    }

    /**
     * Read once, at construction, so the Callback must already be in plugins when the node is
     * built.
     */
    private val callback: Callback = callback()

    @Composable
    override fun View(modifier: Modifier) {
        // present() runs on every composition, and its result is cast to PollHistoryState.
        PollHistoryView(
            state = presenter.present() as PollHistoryState,
            onEditPoll = callback::onEditPoll,
            goBack = ::navigateUp,
            modifier = modifier,
        )
    }

    /** Metro's factory in the plain form: the presenter's provider. */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): PollHistoryNode =
            PollHistoryNode(buildContext, plugins, presenter() as PollHistoryPresenter)
    }
}
