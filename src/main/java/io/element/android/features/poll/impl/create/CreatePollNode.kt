/*
 * Hosts the poll-creation screen as an Appyx node: it reads a poll mode and a timeline mode from
 * its inputs, builds a CreatePollPresenter from them, and draws that presenter's state with
 * CreatePollView. The presenter gets onBackClicked as its navigate-up callback, so a back request
 * from the presenter first sets isNavigatingUp and then pops the node. Property initializers run
 * in order, so the inputs must be read before the presenter is created.
 */
package io.element.android.features.poll.impl.create

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.lifecycle.subscribe
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Assisted
import dev.zacsweers.metro.AssistedInject
import dev.zacsweers.metro.Provider
import io.element.android.annotations.ContributesNode
import io.element.android.features.poll.api.create.CreatePollMode
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.services.analytics.api.AnalyticsService
import java.util.concurrent.atomic.AtomicBoolean

@ContributesNode(SessionScope::class)
class CreatePollNode @AssistedInject constructor(
    @Assisted buildContext: BuildContext,
    @Assisted plugins: List<Plugin>,
    presenterFactory: CreatePollPresenter.Factory,
    analyticsService: AnalyticsService,
) : Node(buildContext, plugins = plugins) {
    /**
     * Initializers run top to bottom, so these three must stay above presenter; if they were moved
     * below it, mode and timelineMode would still be null when the factory call reads them.
     */
    private val inputs: Inputs = inputs()
    private val mode: CreatePollMode = inputs.mode
    private val timelineMode: Timeline.Mode = inputs.timelineMode

    data class Inputs(
        val mode: CreatePollMode,
        val timelineMode: Timeline.Mode,
    ) : NodeInputs

    /**
     * Becomes true once a back request has started, and nothing in this class resets it, so it
     * stays true for the rest of this node's life.
     */
    val isNavigatingUp = AtomicBoolean(false)

    /**
     * The flag is set before navigateUp(), so anything that reads isNavigatingUp while the pop
     * runs already sees true.
     */
    private fun onBackClicked() {
        isNavigatingUp.set(true)
        navigateUp()
    }

    /**
     * Because the bound reference ::onBackClicked is passed in, every navigate-up that the
     * presenter asks for goes through the flag set in onBackClicked.
     */
    val presenter: CreatePollPresenter = presenterFactory.create(
        createPollMode = mode,
        timelineMode = timelineMode,
        navigateUp = ::onBackClicked,
    )

    init {
        lifecycle.subscribe(
            onResume = {},
        )
    }

    @Composable
    override fun View(modifier: Modifier) {
        // present() runs on each recomposition and returns the current CreatePollState, which
        // CreatePollView draws with the caller's modifier.
        val state = presenter.present()
        CreatePollView(
            state = state,
            modifier = modifier,
        )
    }

    /** Metro's factory in the form the graph's node factory reads (LabsNodeAssistedFactory's case 4). */
    class MetroFactory(
        @JvmField val presenterFactory: Provider<*>,
        @JvmField val analyticsService: Provider<*>,
    )
}
