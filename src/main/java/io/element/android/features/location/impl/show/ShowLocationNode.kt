package io.element.android.features.location.impl.show

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.features.location.api.Location
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.designsystem.components.BackScaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.services.analytics.api.AnalyticsService

/**
 * Shows the place of the location message its [Inputs] give (its coordinates; the map renderer can't be had here).
 * The [analyticsService] is held as the graph gives it (the build kept none of its calls here).
 */
class ShowLocationNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: ShowLocationPresenter.Factory,
    @Suppress("unused") private val analyticsService: AnalyticsService,
) : Node(buildContext, plugins = plugins) {
    data class Inputs(val location: Location, val description: String?) : NodeInputs

    private val presenter = inputs<Inputs>().let { presenterFactory.create(it.location, it.description) }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        BackScaffold(
            title = stringResource(R.string.screen_view_location_title),
            onBackClick = ::navigateUp,
            modifier = modifier,
        ) { padding ->
            Column(Modifier.padding(padding).fillMaxWidth().padding(16.dp)) {
                state.description?.let { Text(it) }
                Text("%.5f, %.5f".format(state.location.lat, state.location.lon))
            }
        }
    }

    /** Metro's factory in the plain form: the presenter factory's and the analytics' providers. */
    class MetroFactory(@JvmField val presenterFactory: Provider<*>, @JvmField val analyticsService: Provider<*>) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>) =
            ShowLocationNode(buildContext, plugins, presenterFactory() as ShowLocationPresenter.Factory, analyticsService() as AnalyticsService)
    }
}
