package io.element.android.features.securityandprivacy.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.createNode

/** How the room and space settings open a room's security and privacy: who may join it. Written from its name. */
class DefaultSecurityAndPrivacyEntryPoint {
    fun createNode(parentNode: Node, buildContext: BuildContext): Node =
        parentNode.createNode<SecurityAndPrivacyFlowNode>(buildContext)

    object MetroFactory : Factory<DefaultSecurityAndPrivacyEntryPoint> {
        override fun invoke(): DefaultSecurityAndPrivacyEntryPoint = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): DefaultSecurityAndPrivacyEntryPoint = DefaultSecurityAndPrivacyEntryPoint()
    }
}
