/*
 * Shows the first run's notifications prompt and hands both buttons' clicks to the presenter,
 * which decides when the prompt is over. The node gives the presenter its own Callback, which
 * passes the end on to each Callback plugin the parent attached. In this way the presenter never
 * deals with the plugin list. PermissionsView is drawn after the column from the permissions state
 * the presenter returns.
 */
package io.element.android.features.ftue.impl.notifications

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.permissions.api.PermissionsView

/** The first run's notifications prompt: "Allow" asks the system for the permission, "Not now" goes on without. */
class NotificationsOptInNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: NotificationsOptInPresenter.Factory,
) : Node(buildContext = buildContext, plugins = plugins) {
    /**
     * FtueFlowNode attaches this to move to its next step. It can be reached through Allow, once
     * answered or not needed, or through Not now.
     */
    interface Callback : Plugin {
        fun onNotificationsOptInFinished()
    }

    /**
     * Created once per node; the object passed in forwards the end to every Callback plugin
     * present in the node's plugins.
     */
    private val presenter = presenterFactory.create(object : Callback {
        override fun onNotificationsOptInFinished() = plugins.filterIsInstance<Callback>().forEach { it.onNotificationsOptInFinished() }
    })

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        Column(modifier = modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(stringResource(R.string.teamchat_ftue_notifications_title), style = ElementTheme.typography.fontHeadingMdBold)
            Text(stringResource(R.string.teamchat_ftue_notifications_subtitle))
            Button(
                text = stringResource(R.string.teamchat_ftue_notifications_allow),
                onClick = { state.eventSink(NotificationsOptInEvent.ContinueClicked) },
                modifier = Modifier.fillMaxWidth(),
            )
            TextButton(
                text = stringResource(R.string.teamchat_ftue_not_now),
                onClick = { state.eventSink(NotificationsOptInEvent.NotNowClicked) },
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // Placed outside the column so that it takes no part in the prompt's layout. It acts only
        // on what notificationsPermissionState holds.
        PermissionsView(state = state.notificationsPermissionState)
    }

    /** Metro's factory of the node: the graph passes the presenter's factory. */
    class MetroFactory(
        @JvmField val presenterFactory: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): NotificationsOptInNode =
            NotificationsOptInNode(buildContext, plugins, presenterFactory() as NotificationsOptInPresenter.Factory)
    }
}
