/*
 * Holds the share-location screen. The node builds its presenter once from the timeline mode in
 * its inputs. It presents the state on each composition and goes back as soon as sending succeeds.
 * ShareLocationView renders that state as one status line: missing permission, still finding, or
 * the coordinates. It also shows an error line after a failed send and a share button that fires
 * ShareMyLocation. The button is enabled only when a place is known and no send is running.
 */
package io.element.android.features.location.impl.share

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.services.analytics.api.AnalyticsService

/**
 * Shares the device's place with the room's timeline its [Inputs] name; once sent, goes back. The [analyticsService]
 * is held as the graph gives it (the build kept none of its calls here).
 */
class ShareLocationNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: ShareLocationPresenter.Factory,
    @Suppress("unused") private val analyticsService: AnalyticsService,
) : Node(buildContext, plugins = plugins) {
    /**
     * The node must be built with these inputs; inputs<Inputs>() reads them when the presenter is
     * created.
     */
    data class Inputs(val timelineMode: Timeline.Mode) : NodeInputs

    /**
     * The presenter is created once per node, so the state it remembers belongs to this node and
     * not to each View call.
     */
    private val presenter = presenterFactory.create(inputs<Inputs>().timelineMode)

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        LaunchedEffect(state.sendState) {
            // The effect is keyed on sendState, so it reruns whenever the state changes but
            // navigates only on Success. A failure keeps the screen open so the error line can be
            // seen.
            if (state.sendState is AsyncAction.Success) navigateUp()
        }
        ShareLocationView(state, ::navigateUp, modifier)
    }

    /** Metro's factory in the plain form: the presenter factory's and the analytics' providers. */
    class MetroFactory(@JvmField val presenterFactory: Provider<*>, @JvmField val analyticsService: Provider<*>) {
        /**
         * Both providers are untyped and cast here, so a provider of the wrong type fails with
         * ClassCastException at create.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>) =
            ShareLocationNode(buildContext, plugins, presenterFactory() as ShareLocationPresenter.Factory, analyticsService() as AnalyticsService)
    }
}

/** Where the device is (or why it isn't known) and the action sharing it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShareLocationView(state: ShareLocationState, onBackClick: () -> Unit, modifier: Modifier = Modifier) {
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.screen_share_location_title)) },
                navigationIcon = { BackButton(onClick = onBackClick) },
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxWidth().padding(16.dp)) {
            val location = state.myLocation
            Text(
                when {
                    // The permission is checked first, so without it the finding text never shows,
                    // even though the location is null.
                    !state.hasLocationPermission -> stringResource(R.string.screen_share_location_no_permission)
                    // Otherwise the text is the place to five decimals in the default locale; for
                    // 48.8566, 2.3522 that is "48.85660, 2.35220", or "48,85660, 2,35220" in a
                    // locale with decimal commas.
                    location == null -> stringResource(R.string.screen_share_location_finding)
                    else -> "%.5f, %.5f".format(location.lat, location.lon)
                },
            )
            // The error stays until the next send replaces the failure with Loading.
            if (state.sendState is AsyncAction.Failure) {
                Text(stringResource(R.string.screen_share_location_failed), color = ElementTheme.colors.textCriticalPrimary)
            }
            // The button is disabled while no place is known and during a send, so a second tap
            // cannot start a duplicate message while one is loading.
            TextButton(
                text = stringResource(R.string.screen_share_my_location_action),
                enabled = location != null && state.sendState !is AsyncAction.Loading,
                onClick = { state.eventSink(ShareLocationEvent.ShareMyLocation) },
            )
        }
    }
}
