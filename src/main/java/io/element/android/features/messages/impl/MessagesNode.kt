package io.element.android.features.messages.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.features.messages.impl.timeline.di.LocalTimelineItemPresenterFactories
import io.element.android.features.messages.impl.timeline.di.TimelineItemPresenterFactories

/**
 * A room's messages screen: the [presenter]'s state drawn by [MessagesView]; back leaves the room. The timeline's rows
 * get their items' own presenters (a voice message's player) from [timelineItemPresenterFactories].
 */
class MessagesNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: MessagesPresenter,
    private val timelineItemPresenterFactories: TimelineItemPresenterFactories,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        CompositionLocalProvider(LocalTimelineItemPresenterFactories provides timelineItemPresenterFactories) {
            MessagesView(
                state = state,
                onBackClick = { presenter.navigator.close() },
                modifier = modifier,
            )
        }
    }
}
