package io.element.android.features.teamchatnotes.impl

import dev.zacsweers.metro.internal.Factory

/**
 * The way into the notes flow that home and the settings are given. The flow itself
 * (TeamChatNotesFlowNode) is not in the build yet, so the entry point offers no node so far.
 */
class DefaultTeamChatNotesEntryPoint {
    object MetroFactory : Factory<DefaultTeamChatNotesEntryPoint> {
        override fun invoke(): DefaultTeamChatNotesEntryPoint = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): DefaultTeamChatNotesEntryPoint = DefaultTeamChatNotesEntryPoint()
    }
}
