package io.element.android.features.home.impl.components

import io.element.android.libraries.teamchat.TeamChatTorStatus

/**
 * Connection state for the start-page status pill.
 */
sealed interface TeamChatTorPillState {
    /** The proxy is verified. */
    data object Connected : TeamChatTorPillState

    /**
     * Still connecting. [progress] is the bootstrap progress, or null when it is unknown.
     */
    data class Connecting(val progress: Int?) : TeamChatTorPillState

    /**
     * Carries the probe status that was not a successful connection.
     */
    data class NotConnected(val reason: TeamChatTorStatus) : TeamChatTorPillState
}
