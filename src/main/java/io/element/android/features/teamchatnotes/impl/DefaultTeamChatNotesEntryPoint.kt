package io.element.android.features.teamchatnotes.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.createNode

/** The way into the notes flow ([TeamChatNotesFlowNode]) that home and the settings are given. */
class DefaultTeamChatNotesEntryPoint {
    /** The notes flow, starting as [inputs] say (the list, a note, or a new note; behind the PIN or not). */
    fun createNode(parentNode: Node, buildContext: BuildContext, inputs: TeamChatNotesFlowNode.Inputs): Node =
        parentNode.createNode<TeamChatNotesFlowNode>(buildContext, listOf(inputs))

    object MetroFactory : Factory<DefaultTeamChatNotesEntryPoint> {
        override fun invoke(): DefaultTeamChatNotesEntryPoint = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): DefaultTeamChatNotesEntryPoint = DefaultTeamChatNotesEntryPoint()
    }
}
