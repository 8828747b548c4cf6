package io.element.android.features.preferences.impl.notifications.edit

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs

/** Changes the default notification mode of the direct chats or of the group chats, as [Inputs] say. */
class EditDefaultNotificationSettingNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: EditDefaultNotificationSettingPresenter.Factory,
) : Node(buildContext, plugins = plugins) {
    data class Inputs(val isOneToOne: Boolean) : NodeInputs

    private val presenter = presenterFactory.create(inputs<Inputs>().isOneToOne)

    @Composable
    override fun View(modifier: Modifier) {
        EditDefaultNotificationSettingView(state = presenter.present(), onBackClick = ::navigateUp, modifier = modifier)
    }

    /** Metro's factory in the form the graph calls: the presenter's factory. */
    class MetroFactory(@JvmField val presenterFactory: Provider<*>) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): EditDefaultNotificationSettingNode =
            EditDefaultNotificationSettingNode(buildContext, plugins, presenterFactory() as EditDefaultNotificationSettingPresenter.Factory)
    }
}
