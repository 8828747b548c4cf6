package io.element.android.features.securebackup.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import io.element.android.features.securebackup.impl.setup.SecureBackupSetupNode
import io.element.android.libraries.architecture.createNode

/** Opens the making of the recovery key, first or a new one, for the flows that hold it. */
class DefaultSecureBackupSetupEntryPoint {
    fun createNode(parentNode: Node, buildContext: BuildContext, isChangeRecoveryKeyUserStory: Boolean, callback: SecureBackupSetupNode.Callback): Node =
        parentNode.createNode<SecureBackupSetupNode>(buildContext, listOf(SecureBackupSetupNode.Inputs(isChangeRecoveryKeyUserStory), callback))
}
