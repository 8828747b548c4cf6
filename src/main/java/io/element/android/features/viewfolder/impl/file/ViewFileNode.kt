package io.element.android.features.viewfolder.impl.file

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs

class ViewFileNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: ViewFilePresenter.Factory,
) : Node(buildContext = buildContext, plugins = plugins) {
    data class Inputs(val path: String, val name: String) : NodeInputs

    private val presenter = inputs<Inputs>().let { presenterFactory.create(it.path, it.name) }

    @Composable
    override fun View(modifier: Modifier) {
        ViewFileView(state = presenter.present(), onBackClick = ::navigateUp, modifier = modifier)
    }
}
