package io.element.android.features.poll.impl.create

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.poll.api.create.CreatePollMode
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.timeline.Timeline

/** How the messages screen opens the poll screen: a new poll, or the edit of one, in the live timeline or a thread's. */
class DefaultCreatePollEntryPoint {
    fun createNode(parentNode: Node, buildContext: BuildContext, mode: CreatePollMode, timelineMode: Timeline.Mode): Node =
        parentNode.createNode<CreatePollNode>(buildContext, listOf(CreatePollNode.Inputs(mode, timelineMode)))

    object MetroFactory : Factory<DefaultCreatePollEntryPoint> {
        override fun invoke(): DefaultCreatePollEntryPoint = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): DefaultCreatePollEntryPoint = DefaultCreatePollEntryPoint()
    }
}
