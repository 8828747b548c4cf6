/*
 * Renders the usage stats page. With Loaded stats it shows three count rows and three bar charts;
 * otherwise TeamChatAdminPageStates handles loading, not-available and retry. Chart data flows
 * from the stats lists into ChartSection, which adds a title and accessibility text, then into
 * BarChart, which draws scaled rounded bars on a Canvas.
 */
package io.element.android.features.preferences.impl.teamchat.admin.stats

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatAdminPageStates
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.teamchat.TeamChatUsageStats
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.teamChatAccentContent

/** The usage page: the org's accounts and media, and the daily active people, messages and weekly newcomers as charts. */
@Composable
fun TeamChatUsageStatsView(
    state: TeamChatUsageStatsState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TeamChatListPage(title = stringResource(R.string.teamchat_adminhub_stats), onBackClick = onBackClick, modifier = modifier, scrollable = true) {
        if (state is TeamChatUsageStatsState.Loaded) {
            val stats = state.stats
            TeamChatGroupedSection {
                TeamChatGroupedRow(title = stringResource(R.string.teamchat_adminhub_stats_active, stats.activeAccounts))
                TeamChatGroupedRow(title = stringResource(R.string.teamchat_adminhub_stats_locked, stats.lockedAccounts))
                TeamChatGroupedRow(title = stringResource(R.string.teamchat_adminhub_stats_media, stats.mediaFiles))
            }
            // After the cast, filterIsInstance drops any element that is not a Day, so the charts
            // only see typed entries.
            val days = (stats.days as List<*>).filterIsInstance<TeamChatUsageStats.Day>()
            val activeTitle = stringResource(R.string.teamchat_adminhub_stats_daily_active)
            // The title doubles as the chart label, so the accessibility text is the title
            // followed by every daily value.
            ChartSection(activeTitle, activeTitle, ArrayList(days.map { it.activeUsers }))
            val messagesTitle = stringResource(R.string.teamchat_adminhub_stats_daily_messages)
            ChartSection(messagesTitle, messagesTitle, ArrayList(days.map { it.messages }))
            val weeksTitle = stringResource(R.string.teamchat_adminhub_stats_weekly_new)
            // Weekly newcomer counts go through the same type filtering as the days.
            ChartSection(weeksTitle, weeksTitle, ArrayList((stats.weeks as List<*>).filterIsInstance<TeamChatUsageStats.Week>().map { it.newUsers }))
        } else {
            // For each non-Loaded state exactly one signal is set: Loading and NotAvailable set
            // their flag, while Error passes its retry lambda and the others pass null.
            TeamChatAdminPageStates(
                loading = state is TeamChatUsageStatsState.Loading,
                notAvailable = state is TeamChatUsageStatsState.NotAvailable,
                onRetry = (state as? TeamChatUsageStatsState.Error)?.retry,
            )
        }
    }
}

/**
 * Titles one chart and builds its description from every value; e.g. label "Messages" with [3, 0,
 * 5] reads "Messages: 3, 0, 5".
 */
@Composable
private fun ChartSection(
    title: String,
    label: String,
    list: ArrayList<Int>,
) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(
            text = title,
            style = ElementTheme.typography.fontBodyMdMedium,
            color = ElementTheme.colors.textPrimary,
        )
        val barAccent = ElementTheme.colors.teamChatAccentContent
        // The track colour is the secondary text colour at 12% opacity, kept faint behind the
        // accent bars.
        val barBackground = ElementTheme.colors.textSecondary.copy(alpha = 0.12f)
        BarChart(
            values = list,
            barColor = barAccent,
            backgroundColor = barBackground,
            modifier = Modifier
                .fillMaxWidth()
                .height(96.dp)
                .padding(top = 12.dp)
                .semantics { contentDescription = "$label: ${list.joinToString(", ")}" },
        )
    }
}

/**
 * Gives each value an equal horizontal slot and draws a full-height track plus a bar scaled
 * against the largest value.
 */
@Composable
private fun BarChart(
    values: List<Int>,
    barColor: Color,
    backgroundColor: Color,
    modifier: Modifier,
) {
    Canvas(modifier = modifier) {
        // Nothing is drawn for an empty list, which also keeps the slot width from dividing by
        // zero.
        if (values.isEmpty()) return@Canvas
        // max is at least 1, so an all-zero series divides by 1: [0, 0] gives max 1 and zero
        // heights, leaving only tracks.
        val max = (values.maxOrNull() ?: 0).coerceAtLeast(1)
        // Each value gets an equal share of the width: 300px across 10 values gives 30px slots.
        val slot = size.width / values.size
        // Bars fill 70% of their slot but never go under 1px, so a 30px slot gives 21px bars.
        val barWidth = (slot * 0.7f).coerceAtLeast(1f)
        // This centres the bar in its slot, with (30 − 21) / 2 = 4.5px on each side.
        val inset = (slot - barWidth) / 2f
        val trackHeight = size.height
        // The corner radius is a third of the bar width, 7px for a 21px bar.
        val radius = CornerRadius(barWidth / 3f, barWidth / 3f)
        values.forEachIndexed { i, v ->
            val x = i * slot + inset
            // full-height background track behind each bar
            drawRoundRect(
                color = backgroundColor,
                topLeft = Offset(x, 0f),
                size = Size(barWidth, trackHeight),
                cornerRadius = radius,
            )
            // Float math keeps the scaling exact: the canvas is 84dp tall after the 12dp top
            // padding within 96dp, so v 3 with max 6 gives 42dp.
            val h = trackHeight * v / max
            // A zero value draws no bar, only its track; negative values also give h ≤ 0 and are
            // skipped.
            if (h > 0f) {
                // The bar starts h above the bottom, so it grows upward from the track's base.
                drawRoundRect(
                    color = barColor,
                    topLeft = Offset(x, trackHeight - h),
                    size = Size(barWidth, h),
                    cornerRadius = radius,
                )
            }
        }
    }
}
