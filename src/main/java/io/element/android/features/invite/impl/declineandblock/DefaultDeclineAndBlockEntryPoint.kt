package io.element.android.features.invite.impl.declineandblock

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.invite.api.InviteData
import io.element.android.libraries.architecture.createNode

/** How other features decline an invite with the choice to block its sender: the screen, whose [DeclineAndBlockNode.Callback] hears when it is done. */
class DefaultDeclineAndBlockEntryPoint {
    fun createNode(parentNode: Node, buildContext: BuildContext, inviteData: InviteData, callback: DeclineAndBlockNode.Callback): Node =
        parentNode.createNode<DeclineAndBlockNode>(buildContext, listOf(DeclineAndBlockNode.Inputs(inviteData), callback))

    object MetroFactory : Factory<DefaultDeclineAndBlockEntryPoint> {
        override fun invoke(): DefaultDeclineAndBlockEntryPoint = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): DefaultDeclineAndBlockEntryPoint = DefaultDeclineAndBlockEntryPoint()
    }
}
