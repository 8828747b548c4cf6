/*
 * Shows a single file. The node reads path and name from its Inputs and has the injected
 * ViewFilePresenter.Factory build a presenter for them when the node is constructed. ViewFileView
 * is then drawn from that presenter on each composition, and back leaves through navigateUp.
 */
package io.element.android.features.viewfolder.impl.file

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs

class ViewFileNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: ViewFilePresenter.Factory,
) : Node(buildContext = buildContext, plugins = plugins) {
    data class Inputs(val path: String, val name: String) : NodeInputs

    /**
     * Built once per node, from the Inputs given when the node is created (ViewFolderFlowNode
     * passes them in createNode); recompositions reuse this presenter.
     */
    private val presenter = inputs<Inputs>().let { presenterFactory.create(it.path, it.name) }

    @Composable
    override fun View(modifier: Modifier) {
        ViewFileView(state = presenter.present(), onBackClick = ::navigateUp, modifier = modifier)
    }

    /**
     * Each invoke takes the presenter factory from the Provider, then hands it to newInstance.
     */
    class MetroFactory(@JvmField val presenterFactory: Provider<out ViewFilePresenter.Factory>) {
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>): ViewFileNode = newInstance(buildContext, plugins, presenterFactory.invoke())

        companion object {
            fun create(presenterFactory: Provider<out ViewFilePresenter.Factory>) = MetroFactory(presenterFactory)

            fun newInstance(buildContext: BuildContext, plugins: List<Plugin>, presenterFactory: ViewFilePresenter.Factory) =
                ViewFileNode(buildContext, plugins, presenterFactory)
        }
    }
}
