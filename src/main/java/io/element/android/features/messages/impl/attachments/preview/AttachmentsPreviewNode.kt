package io.element.android.features.messages.impl.attachments.preview

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.messages.impl.attachments.Attachment
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.timeline.Timeline

/**
 * The preview of the media picked in a room before they are sent: the [Inputs]' attachments, sent into the inputs'
 * timeline (the room's, or a thread's); sending them or back closes it.
 */
class AttachmentsPreviewNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: AttachmentsPreviewPresenter.Factory,
    // The graph's fourth value is an R8 holder of a class the tree doesn't name; the preview reads nothing of it.
    @Suppress("unused") private val mediaSelectorHolder: Any?,
    // The session and the organisation's settings; no part of this screen reads them yet.
    @Suppress("unused") private val sessionId: String,
    @Suppress("unused") private val enterpriseService: DefaultEnterpriseService,
) : Node(buildContext, plugins = plugins) {
    data class Inputs(val attachments: List<Attachment.Media>, val timelineMode: Timeline.Mode) : NodeInputs

    private val inputs: Inputs = plugins.filterIsInstance<Inputs>().firstOrNull()
        ?: error("Make sure to actually pass NodeInputs plugin to your node")

    private val presenter = presenterFactory.create(inputs.attachments, inputs.timelineMode)

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        AttachmentsPreviewView(state, ::navigateUp, modifier)
    }

    /** Metro's factory of this node: the presenter factory, the graph's holder value, the session id and the enterprise service. */
    class MetroFactory(
        @JvmField val presenterFactory: Provider<out AttachmentsPreviewPresenter.Factory.Impl>,
        @JvmField val mediaSelectorHolder: Provider<*>,
        @JvmField val sessionId: Provider<out UserId>,
        @JvmField val enterpriseService: Provider<out DefaultEnterpriseService>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>) = AttachmentsPreviewNode(
            buildContext, plugins, presenterFactory.invoke(), mediaSelectorHolder.invoke(), sessionId.invoke().value, enterpriseService.invoke(),
        )
    }
}
