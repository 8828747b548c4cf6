package io.element.android.features.share.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import io.element.android.features.share.api.ShareIntentData
import io.element.android.libraries.architecture.createNode

/** How the signed-in flow shares what another app sent: the share screen for [shareIntentData]; [ShareNode.Callback] hears where it went. */
class DefaultShareEntryPoint {
    fun createNode(parentNode: Node, buildContext: BuildContext, shareIntentData: ShareIntentData, callback: ShareNode.Callback): Node =
        parentNode.createNode<ShareNode>(buildContext, listOf(ShareNode.Inputs(shareIntentData), callback))
}
