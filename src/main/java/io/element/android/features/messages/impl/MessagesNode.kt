package io.element.android.features.messages.impl

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin

/**
 * A room's messages screen: the [presenter]'s state drawn by [MessagesView]; back leaves the room.
 */
class MessagesNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: MessagesPresenter,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        MessagesView(
            state = state,
            onBackClick = { presenter.navigator.close() },
            modifier = modifier,
        )
    }
}
