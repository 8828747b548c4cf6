/*
 * Runs the folder browser as a back stack that starts at Root, which shows rootPath. Each folder
 * node gets a callback that pushes a Folder target for folder and parent entries and a File target
 * for files, so opening any entry adds a screen. Back from a pushed folder pops the stack, and
 * back from Root tells every Callback plugin it is done. File screens leave through their own
 * navigateUp.
 */
package io.element.android.features.viewfolder.impl.root

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import io.element.android.features.viewfolder.impl.file.ViewFileNode
import io.element.android.features.viewfolder.impl.folder.FolderItem
import io.element.android.features.viewfolder.impl.folder.ViewFolderNode
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.architecture.inputs
import kotlinx.parcelize.Parcelize

/** Browses the app's files from [Inputs.rootPath]: its folders, and the lines of its files. */
class ViewFolderFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
) : BaseFlowNode<ViewFolderFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Root, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    /**
     * rootPath is read only when Root is resolved.
     */
    data class Inputs(val rootPath: String) : NodeInputs

    interface Callback : Plugin {
        fun onDone()
    }

    /**
     * Targets are Parcelable so the back stack can be kept in the build context's savedStateMap.
     */
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Root : NavTarget

        @Parcelize
        data class Folder(val path: String) : NavTarget

        @Parcelize
        data class File(val path: String, val name: String) : NavTarget
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        // Back on Root does not pop; it calls onDone on each Callback plugin given to this node,
        // which may be none.
        NavTarget.Root -> folderNode(buildContext, inputs<Inputs>().rootPath) {
            plugins.filterIsInstance<Callback>().forEach { it.onDone() }
        }
        is NavTarget.Folder -> folderNode(buildContext, navTarget.path) { backstack.pop() }
        is NavTarget.File -> createNode<ViewFileNode>(buildContext, listOf(ViewFileNode.Inputs(navTarget.path, navTarget.name)))
    }

    /**
     * Root and Folder share this builder; they differ only in the path and in what back does.
     */
    private fun folderNode(buildContext: BuildContext, path: String, onBack: () -> Unit): Node {
        val callback = object : ViewFolderNode.Callback {
            override fun onBackClick() = onBack()
            // A Parent entry pushes a new Folder target instead of popping, so going up adds an
            // entry: Root, then Folder(a), then its parent gives three entries.
            override fun navigateToItem(item: FolderItem) = backstack.push(
                when (item) {
                    is FolderItem.Folder, is FolderItem.Parent -> NavTarget.Folder(item.path)
                    is FolderItem.TextFile -> NavTarget.File(item.path, item.name)
                }
            )
        }
        return createNode<ViewFolderNode>(buildContext, listOf(ViewFolderNode.Inputs(path), callback))
    }

    @Composable
    override fun View(modifier: Modifier) {
        // Draws the node on top of the back stack.
        BackstackView(modifier)
    }
}

/** Metro's factory of [ViewFolderFlowNode], which takes nothing from the graph. */
interface ViewFolderFlowNodeAssistedFactory : AssistedNodeFactory<ViewFolderFlowNode> {
    /**
     * classId is kept but never read; create only forwards buildContext and plugins.
     */
    class Impl(@Suppress("unused") private val classId: Int = 0) : ViewFolderFlowNodeAssistedFactory {
        override fun create(buildContext: BuildContext, plugins: List<Plugin>) = ViewFolderFlowNode(buildContext, plugins)
    }
}
