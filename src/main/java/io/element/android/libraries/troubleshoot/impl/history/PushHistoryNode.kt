package io.element.android.libraries.troubleshoot.impl.history

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId

/** The push history screen; opening the event a push was for is the callback's. */
class PushHistoryNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: PushHistoryPresenter.Factory,
) : Node(buildContext, plugins = plugins) {
    fun interface Callback : Plugin {
        fun navigateToEvent(sessionId: SessionId, roomId: RoomId, eventId: EventId)
    }

    private val presenter = presenterFactory.create { sessionId, roomId, eventId ->
        plugins.filterIsInstance<Callback>().forEach { it.navigateToEvent(sessionId, roomId, eventId) }
    }

    @Composable
    override fun View(modifier: Modifier) {
        PushHistoryView(state = presenter.present(), onBackClick = ::navigateUp, modifier = modifier)
    }

    /** Metro's factory in the form the graph calls: the presenter's factory and the screen tracker (which tracks nothing here). */
    class MetroFactory(
        @JvmField val presenterFactory: Provider<*>,
        @JvmField val screenTracker: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): PushHistoryNode =
            PushHistoryNode(buildContext, plugins, presenterFactory() as PushHistoryPresenter.Factory)
    }
}
