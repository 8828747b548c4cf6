package io.element.android.features.userprofile.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.core.UserId

/** How other features open a person's profile ([userId]); [callback] is told when the profile opens their direct chat. */
class DefaultUserProfileEntryPoint {
    fun createNode(parentNode: Node, buildContext: BuildContext, userId: UserId, callback: UserProfileFlowNode.Callback): Node =
        parentNode.createNode<UserProfileFlowNode>(buildContext, listOf(UserProfileFlowNode.Inputs(userId), callback))
}
