package io.element.android.features.preferences.impl.about

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.features.licenses.impl.details.DependenciesDetailsNode
import io.element.android.features.linknewdevice.impl.screens.confirmation.CodeConfirmationNode
import io.element.android.features.linknewdevice.impl.screens.error.ErrorNode
import io.element.android.features.login.impl.screens.classic.root.RootNode
import io.element.android.features.login.impl.screens.qrcode.confirmation.QrCodeConfirmationNode
import io.element.android.features.preferences.impl.teamchat.appearance.TeamChatTourAgainNode
import io.element.android.libraries.architecture.AssistedNodeFactory

/**
 * The factory the graph shares between the nodes that take nothing but their build context and
 * plugins; the class id given at construction picks the node, as the graph's calls name them.
 */
interface AboutNodeAssistedFactory : AssistedNodeFactory<Node> {
    class Impl(private val classId: Int) : AboutNodeAssistedFactory {
        /** The graph's other form, whose leading flag picks nothing. */
        constructor(@Suppress("UNUSED_PARAMETER") unused: Boolean, classId: Int) : this(classId)

        override fun create(buildContext: BuildContext, plugins: List<Plugin>): Node = when (classId) {
            1 -> DependenciesDetailsNode(buildContext, plugins)
            2 -> CodeConfirmationNode(buildContext, plugins)
            3 -> ErrorNode(buildContext, plugins)
            4 -> RootNode(buildContext, plugins)
            5 -> QrCodeConfirmationNode(buildContext, plugins)
            7 -> TeamChatTourAgainNode(buildContext, plugins)
            8 -> AboutNode(buildContext, plugins)
            else -> error("No node for class id $classId in this build")
        }
    }
}
