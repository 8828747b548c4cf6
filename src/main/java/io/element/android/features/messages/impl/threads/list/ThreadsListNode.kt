package io.element.android.features.messages.impl.threads.list

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.matrix.api.core.ThreadId

/** The screen listing a room's threads; a tap on one hands it to the [Callback]s. */
class ThreadsListNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: ThreadsListPresenter,
) : Node(buildContext, plugins = plugins) {
    /** Where the list leads. */
    interface Callback : Plugin {
        fun onOpenThread(threadId: ThreadId)
    }

    private val callbacks = plugins.filterIsInstance<Callback>()

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        ThreadsListView(
            state = state,
            onBackClick = ::navigateUp,
            onThreadClick = { threadId -> callbacks.forEach { it.onOpenThread(threadId) } },
            modifier = modifier,
        )
    }

    /** Metro's factory of this node, as the graph creates it. */
    class MetroFactory(@JvmField val presenter: Provider<out ThreadsListPresenter>) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>) = ThreadsListNode(buildContext, plugins, presenter.invoke())
    }
}
