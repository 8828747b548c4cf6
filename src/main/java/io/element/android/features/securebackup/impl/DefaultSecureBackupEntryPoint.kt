package io.element.android.features.securebackup.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.createNode

/** How other features open the secure backup: its encryption screen, the recovery's setup or the entering of the key. */
class DefaultSecureBackupEntryPoint {
    enum class InitialTarget { Root, SetUpRecovery, EnterRecoveryKey }

    fun createNode(parentNode: Node, buildContext: BuildContext, initialTarget: InitialTarget): Node =
        parentNode.createNode<SecureBackupFlowNode>(buildContext, listOf(SecureBackupFlowNode.Inputs(initialTarget)))

    object MetroFactory : Factory<DefaultSecureBackupEntryPoint> {
        override fun invoke(): DefaultSecureBackupEntryPoint = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): DefaultSecureBackupEntryPoint = DefaultSecureBackupEntryPoint()
    }
}
