/*
 * Hosts a back stack that starts on the libraries list and pushes a details screen when a row is
 * picked. The picked item travels inside the nav target, and the details node receives it as node
 * input. The nav targets are Parcelable so the stack can be saved into the build context's saved
 * state and restored. The factory builds the node from the build context and plugins alone.
 */
package io.element.android.features.licenses.impl

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.push
import io.element.android.features.licenses.impl.details.DependenciesDetailsNode
import io.element.android.features.licenses.impl.list.DependencyLicensesListNode
import io.element.android.features.licenses.impl.model.DependencyLicenseItem
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import kotlinx.parcelize.Parcelize

/** The open source licences: the list of the app's libraries, then one library's licences. */
class DependenciesFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
) : BaseFlowNode<DependenciesFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.LicensesList, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    /**
     * Every target must stay Parcelable because the back stack is saved through savedStateMap, so
     * LicenseDetails carries the whole item rather than a reference to it.
     */
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object LicensesList : NavTarget

        @Parcelize
        data class LicenseDetails(val license: DependencyLicenseItem) : NavTarget
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.LicensesList -> {
            // This callback goes to the list node as a plugin, and the list node looks it up by
            // type.
            val listCallback = object : DependencyLicensesListNode.Callback {
                // Pushing keeps the list under the details, so going back from a licence returns
                // to the list.
                override fun navigateToLicense(license: DependencyLicenseItem) = backstack.push(NavTarget.LicenseDetails(license))
            }
            createNode<DependencyLicensesListNode>(buildContext, listOf(listCallback))
        }
        is NavTarget.LicenseDetails -> createNode<DependenciesDetailsNode>(buildContext, listOf(DependenciesDetailsNode.Inputs(navTarget.license)))
    }

    @Composable
    override fun View(modifier: Modifier) {
        // Draws whichever node is on top of the back stack.
        BackstackView(modifier)
    }
}

/** Metro's factory of [DependenciesFlowNode], which takes nothing from the graph. */
interface DependenciesFlowNodeAssistedFactory : AssistedNodeFactory<DependenciesFlowNode> {
    class Impl(@Suppress("unused") private val classId: Int = 0) : DependenciesFlowNodeAssistedFactory {
        override fun create(buildContext: BuildContext, plugins: List<Plugin>) = DependenciesFlowNode(buildContext, plugins)
    }
}
