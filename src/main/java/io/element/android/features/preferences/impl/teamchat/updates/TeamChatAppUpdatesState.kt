/*
 * Snapshot of the updates screen's values plus the callback receiving its user events.
 */
package io.element.android.features.preferences.impl.teamchat.updates

data class TeamChatAppUpdatesState(
    val currentVersion: String,
    val availableUpdate: String?,
    val isBetaEnabled: Boolean,
    val appSignature: String?,
    val eventSink: (TeamChatAppUpdatesEvent) -> Unit,
)
