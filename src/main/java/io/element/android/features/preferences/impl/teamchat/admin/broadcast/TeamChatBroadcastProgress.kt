package io.element.android.features.preferences.impl.teamchat.admin.broadcast

/**
 * Live, per-org broadcast state shown by the dialog. Produced by
 * [TeamChatBroadcastRunner] from the persisted job plus a running flag.
 */
data class TeamChatBroadcastProgress(
    /** The persisted job with current counters, or null if none exists yet. */
    val job: TeamChatBroadcastJob?,
    /** True while the runner is actively sending for this org. */
    val isRunning: Boolean,
    /** True when the runner stopped because the device went offline (not finished). */
    val stoppedOffline: Boolean,
)
