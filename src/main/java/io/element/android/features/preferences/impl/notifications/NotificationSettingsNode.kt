/*
 * Shows the notification settings screen with the presenter's state. Back navigates up. Each row
 * that leads elsewhere is routed to the single Callback found among the node's plugins.
 */
package io.element.android.features.preferences.impl.notifications

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider

/** The notification settings screen; the screens its rows open are the callback's. */
class NotificationSettingsNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: NotificationSettingsPresenter,
) : Node(buildContext, plugins = plugins) {
    /**
     * The parent node must supply an implementation of this among the plugins.
     */
    interface Callback : Plugin {
        /**
         * Called with false for the group chats row and true for the direct chats row.
         */
        fun editDefaultNotificationMode(isOneToOne: Boolean)
        fun navigateToTroubleshootNotifications()
        fun navigateToPushHistory()
    }

    /**
     * The getter runs on every tap. single() throws if the plugins contain no Callback or more
     * than one.
     */
    private val callback: Callback get() = plugins.filterIsInstance<Callback>().single()

    @Composable
    override fun View(modifier: Modifier) {
        NotificationSettingsView(
            state = presenter.present(),
            onBackClick = ::navigateUp,
            onEditDefault = { callback.editDefaultNotificationMode(it) },
            onTroubleshootClick = { callback.navigateToTroubleshootNotifications() },
            onPushHistoryClick = { callback.navigateToPushHistory() },
            modifier = modifier,
        )
    }

    /** Metro's factory in the form the graph calls: the presenter. */
    class MetroFactory(@JvmField val presenter: Provider<*>) {
        /**
         * The cast fails at runtime if the provider yields anything other than a
         * NotificationSettingsPresenter.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): NotificationSettingsNode =
            NotificationSettingsNode(buildContext, plugins, presenter() as NotificationSettingsPresenter)
    }
}
