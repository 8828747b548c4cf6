@file:JvmName("TeamChatHeroKt")
@file:JvmMultifileClass

package io.element.android.libraries.designsystem.teamchat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme

/** A grey bar standing in for text still loading. */
@Composable
private fun SkeletonBar(width: Dp, height: Dp = 12.dp) {
    Box(Modifier.width(width).height(height).clip(RoundedCornerShape(height / 2)).background(ElementTheme.colors.bgSubtlePrimary))
}

/** A grouped row still loading: an icon tile when [showIcon], a title bar [titleWidth] wide and an optional subtitle bar. */
@Composable
@JvmName("TeamChatSkeletonGroupedRow_hc2318Q")
fun TeamChatSkeletonGroupedRow(
    modifier: Modifier = Modifier,
    showIcon: Boolean = true,
    titleWidth: Dp = 140.dp,
    subtitleWidth: Dp? = null,
) {
    Row(
        modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (showIcon) {
            Box(Modifier.size(30.dp).clip(RoundedCornerShape(8.dp)).background(ElementTheme.colors.bgSubtlePrimary))
        }
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            SkeletonBar(titleWidth)
            subtitleWidth?.let { SkeletonBar(it, 10.dp) }
        }
    }
}

/** A grouped section still loading: an optional header bar and [rows] loading rows on a card. */
@Composable
fun TeamChatSkeletonSection(modifier: Modifier = Modifier, rows: Int = 3, showHeader: Boolean = false) {
    Column(modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        if (showHeader) {
            Box(Modifier.padding(start = 16.dp, bottom = 8.dp)) { SkeletonBar(80.dp, 10.dp) }
        }
        Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(ElementTheme.colors.bgCanvasDefaultLevel1)) {
            repeat(rows) { index -> TeamChatSkeletonGroupedRow(titleWidth = if (index % 2 == 0) 140.dp else 100.dp) }
        }
    }
}

/**
 * A placeholder for a screen or part still loading: the skeleton bars of [content], read out as one node told as
 * [contentDescription] (what is loading) rather than as empty shapes.
 */
@Composable
fun TeamChatSkeleton(modifier: Modifier = Modifier, contentDescription: String? = null, content: @Composable () -> Unit) {
    Box(modifier.semantics(mergeDescendants = true) { contentDescription?.let { this.contentDescription = it } }) { content() }
}
