/*
 * Shows a first-run screen that asks whether to share analytics and reports the tap to the node's
 * plugins. The DI graph builds the node through MetroFactory, which pulls the presenter from a
 * provider; View reads the presenter's state on each composition to put the app's name in the
 * title. Either button calls answer, which hands the boolean to every Callback plugin; the node
 * itself stores nothing.
 */
package io.element.android.features.analytics.impl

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

/** The first run's analytics prompt: the user shares usage data or not; [Callback] is told the answer. */
class AnalyticsOptInNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: AnalyticsOptInPresenter,
) : Node(buildContext = buildContext, plugins = plugins) {
    /** Metro's factory of the node: the graph passes the presenter's factory. */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
    ) {
        /**
         * The provider is untyped, so this cast throws ClassCastException if the graph ever
         * supplies something else.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): AnalyticsOptInNode =
            AnalyticsOptInNode(buildContext, plugins, presenter() as AnalyticsOptInPresenter)
    }

    interface Callback : Plugin {
        fun onAnalyticsAnswered(accepted: Boolean)
    }

    /**
     * Plugins that are not Callbacks are skipped; with none the tap has no effect, and with
     * several each one is called in list order.
     */
    private fun answer(accepted: Boolean) = plugins.filterIsInstance<Callback>().forEach { it.onAnalyticsAnswered(accepted) }

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        Column(modifier = modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(stringResource(R.string.teamchat_ftue_analytics_title, state.applicationName), style = ElementTheme.typography.fontHeadingMdBold)
            Text(stringResource(R.string.teamchat_ftue_analytics_subtitle))
            // Accept sends true; the text button below sends false.
            Button(text = stringResource(R.string.teamchat_ftue_analytics_accept), onClick = { answer(true) }, modifier = Modifier.fillMaxWidth())
            TextButton(text = stringResource(R.string.teamchat_ftue_not_now), onClick = { answer(false) }, modifier = Modifier.fillMaxWidth())
        }
    }
}
