/*
 * Shows one folder. Its Inputs give the canonical path, and the injected factory builds the
 * presenter once for it. ViewFolderView is drawn from each presented state, and taps and back are
 * passed to a Callback plugin, so the parent decides where navigation goes.
 */
package io.element.android.features.viewfolder.impl.folder

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.callback
import io.element.android.libraries.architecture.inputs

class ViewFolderNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: ViewFolderPresenter.Factory,
) : Node(buildContext = buildContext, plugins = plugins) {
    data class Inputs(val canonicalPath: String) : NodeInputs

    /**
     * A Callback must be among the node's plugins, because callback() resolves it at construction;
     * ViewFolderFlowNode supplies one for each folder node.
     */
    interface Callback : Plugin {
        fun onBackClick()
        fun navigateToItem(item: FolderItem)
    }

    /**
     * The presenter is fixed to this path for the node's life, so opening another folder needs a
     * new node.
     */
    private val presenter = presenterFactory.create(inputs<Inputs>().canonicalPath)
    private val callback: Callback = callback()

    @Composable
    override fun View(modifier: Modifier) {
        ViewFolderView(
            state = presenter.present(),
            onItemClick = callback::navigateToItem,
            onBackClick = callback::onBackClick,
            modifier = modifier,
        )
    }

    /**
     * Each invoke takes the presenter factory from the Provider and builds a new node with it.
     */
    class MetroFactory(@JvmField val presenterFactory: Provider<out ViewFolderPresenter.Factory>) {
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>): ViewFolderNode = newInstance(buildContext, plugins, presenterFactory.invoke())

        companion object {
            fun create(presenterFactory: Provider<out ViewFolderPresenter.Factory>) = MetroFactory(presenterFactory)

            fun newInstance(buildContext: BuildContext, plugins: List<Plugin>, presenterFactory: ViewFolderPresenter.Factory) =
                ViewFolderNode(buildContext, plugins, presenterFactory)
        }
    }
}
