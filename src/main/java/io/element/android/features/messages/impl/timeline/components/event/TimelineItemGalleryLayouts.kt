@file:JvmName("TeamChatViewOnceViewKt")
@file:JvmMultifileClass

package io.element.android.features.messages.impl.timeline.components.event

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemEventContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContent
import io.element.android.libraries.designsystem.components.ProtectedView
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import kotlinx.collections.immutable.ImmutableList

/**
 * A gallery message of four pictures or videos or more, told as [description]: the first four in a 2×2 grid, each
 * hidden behind [protection] when the settings hide its kind; with [hasMore], the fourth shows "+[moreCount]" for the
 * ones left out. A tap opens an item ([onItemClick]); a long press runs [onLongClick].
 */
@Composable
@JvmName("FourPlusItemLayout_hUwTVCw")
internal fun FourPlusItemLayout(
    description: String,
    protection: TeamChatGalleryProtection,
    items: ImmutableList<TimelineItemEventContent>,
    hasMore: Boolean,
    moreCount: Int,
    onItemClick: (TimelineItemEventContent) -> Unit,
    onLongClick: () -> Unit,
) = GalleryRows(description, protection, items.take(4).chunked(2), onItemClick, onLongClick, "+$moreCount".takeIf { hasMore })

/** A gallery message of two pictures or videos side by side, drawn as [FourPlusItemLayout] draws its items. */
@Composable
@JvmName("TwoItemLayout__ZMFLjc")
internal fun TwoItemLayout(
    description: String,
    protection: TeamChatGalleryProtection,
    items: ImmutableList<TimelineItemEventContent>,
    onItemClick: (TimelineItemEventContent) -> Unit,
    onLongClick: () -> Unit,
) = GalleryRows(description, protection, listOf(items.take(2)), onItemClick, onLongClick, null)

/** A gallery message of three pictures or videos: the first over the whole width, the other two below it. */
@Composable
@JvmName("ThreeItemLayout__ZMFLjc")
internal fun ThreeItemLayout(
    description: String,
    protection: TeamChatGalleryProtection,
    items: ImmutableList<TimelineItemEventContent>,
    onItemClick: (TimelineItemEventContent) -> Unit,
    onLongClick: () -> Unit,
) = GalleryRows(description, protection, listOf(items.take(1), items.drop(1).take(2)), onItemClick, onLongClick, null)

/** The gallery's [rows] of items, each row's tiles sharing its width; [lastLabel] is told over the last tile. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun GalleryRows(
    description: String,
    protection: TeamChatGalleryProtection,
    rows: List<List<TimelineItemEventContent>>,
    onItemClick: (TimelineItemEventContent) -> Unit,
    onLongClick: () -> Unit,
    lastLabel: String?,
) {
    Column(Modifier.semantics { contentDescription = description }, verticalArrangement = Arrangement.spacedBy(2.dp)) {
        rows.forEachIndexed { row, items ->
            Row(horizontalArrangement = Arrangement.spacedBy(2.dp)) {
                items.forEachIndexed { column, item ->
                    val isVideo = item is TimelineItemVideoContent
                    val tile = Modifier.weight(1f).aspectRatio(if (items.size == 1) 2f else 1f)
                        .background(ElementTheme.colors.bgSubtleSecondary)
                        .combinedClickable(onLongClick = onLongClick) {}
                    ProtectedView(
                        hideContent = if (isVideo) protection.hideVideos else protection.hidePhotos,
                        onShowClick = protection.onShowContentClick,
                        modifier = tile,
                        onContentClick = { onItemClick(item) },
                    ) {
                        Box(contentAlignment = Alignment.Center) {
                            if (isVideo) Icon(CompoundIcons.PlaySolid(), contentDescription = null)
                            if (lastLabel != null && row == rows.lastIndex && column == items.lastIndex) {
                                Text(lastLabel, style = ElementTheme.typography.fontHeadingMdBold)
                            }
                        }
                    }
                }
            }
        }
    }
}
