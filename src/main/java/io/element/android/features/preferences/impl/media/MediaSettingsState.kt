/*
 * Holds the snapshot that the media settings screen renders, along with the sink through which it
 * sends user events back.
 */
package io.element.android.features.preferences.impl.media

import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.teamchat.TeamChatMediaDownloads
import io.element.android.libraries.teamchat.TeamChatSecurityLevel

/**
 * mediaOptimizationState is null until the preferences load, and in this presenter cacheSize holds
 * a formatted String once it succeeds.
 */
data class MediaSettingsState(
    val mediaOptimizationState: MediaOptimizationState?,
    val autoDownload: TeamChatMediaDownloads.Settings?,
    val securityLevel: TeamChatSecurityLevel.Level,
    val cacheSize: AsyncData<*>,
    val clearCacheAction: AsyncAction<*>,
    val eventSink: (MediaSettingsEvent) -> Unit,
    val saveMobileData: Boolean?,
    val isSystemDataSaverOn: Boolean,
)
