/*
 * Lists the four states the usage stats page renders: loading, nothing available, loaded stats, or
 * an error that carries a retry callback.
 */
package io.element.android.features.preferences.impl.teamchat.admin.stats

import io.element.android.libraries.teamchat.TeamChatUsageStats

public sealed interface TeamChatUsageStatsState {
    public data object Loading : TeamChatUsageStatsState
    public data object NotAvailable : TeamChatUsageStatsState
    public data class Loaded(val stats: TeamChatUsageStats) : TeamChatUsageStatsState
    public data class Error(val retry: () -> Unit) : TeamChatUsageStatsState
}
