package io.element.android.features.rageshake.impl.bugreport

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.features.rageshake.impl.teamchat.TeamChatReportProblemPresenter
import io.element.android.features.rageshake.impl.teamchat.TeamChatReportProblemView
import io.element.android.libraries.architecture.callback

/** The bug report screen: the user's problem report to the team's server. */
class BugReportNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: TeamChatReportProblemPresenter,
) : Node(buildContext = buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun onDone()
    }

    private val callback: Callback = callback()

    @Composable
    override fun View(modifier: Modifier) {
        TeamChatReportProblemView(
            state = presenter.present(),
            onDone = callback::onDone,
            onBackClick = callback::onDone,
            modifier = modifier,
        )
    }
}
