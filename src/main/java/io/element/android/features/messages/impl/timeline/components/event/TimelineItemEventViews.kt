@file:JvmName("TeamChatViewOnceViewKt")
@file:JvmMultifileClass

package io.element.android.features.messages.impl.timeline.components.event

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.messagecomposer.StickerImage
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemStickerContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemTextBasedContent
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.core.teamChatStickerOf
import io.element.android.libraries.teamchat.TeamChatSticker
import io.element.android.libraries.ui.common.layout.ContentAvoidingLayoutData

// The timeline's message bodies that the first commit's restart lambdas redraw (TimelineItemTextViewKt$$ExternalSyntheticLambda0,
// TimelineItemStickerViewKt$$ExternalSyntheticLambda4, TimelineItemAspectRatioBoxKt$$ExternalSyntheticLambda0).

/**
 * A media message's box: [aspectRatio] wide for its height (unknown: the content's own), between [minHeight] and
 * [maxHeight] dp high, [content] placed by [contentAlignment].
 */
@Composable
fun TimelineItemAspectRatioBox(
    aspectRatio: Float?,
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.TopStart,
    minHeight: Int = 100,
    maxHeight: Int = 360,
    content: @Composable BoxScope.() -> Unit,
) {
    val ratio = if (aspectRatio != null && aspectRatio > 0f) Modifier.aspectRatio(aspectRatio, matchHeightConstraintsFirst = true) else Modifier
    Box(modifier.heightIn(min = minHeight.dp, max = maxHeight.dp).then(ratio), contentAlignment = contentAlignment, content = content)
}

/** One of the app's own stickers (its url names a bundled one), drawn from the app's assets; a tap runs [onClick]. */
@Composable
fun TeamChatBuiltInSticker(content: TimelineItemStickerContent, onClick: () -> Unit, modifier: Modifier) {
    val (pack, id) = content.mediaSource.url.teamChatStickerOf() ?: return
    // Only the pack and id are drawn: the catalog's size and flags are not needed here.
    StickerImage(TeamChatSticker(pack, id, 0, 0, false, 0L), modifier.size(120.dp).clickable(onClick = onClick))
}

private val webLink = Regex("https?://\\S+")

/**
 * A text message's body, read aloud as its plain text; each web address in it is a link going to [onLinkClick]. The
 * body asks nothing to keep off its last line ([onContentLayoutChange]). A long press on a link is not told apart from
 * one on the row, so [onLinkLongClick] is not called here.
 */
@Composable
fun TimelineItemTextView(
    content: TimelineItemTextBasedContent,
    onLinkClick: (String) -> Unit,
    @Suppress("UNUSED_PARAMETER") onLinkLongClick: (String) -> Unit,
    modifier: Modifier,
    onContentLayoutChange: (ContentAvoidingLayoutData) -> Unit,
) {
    val semantics = `TimelineItemTextViewKt$$ExternalSyntheticLambda1`(content, 0)
    Text(
        text = linked(content.body, onLinkClick),
        modifier = modifier.semantics(properties = { semantics.invoke(this) }),
        style = ElementTheme.typography.fontBodyLgRegular,
        onTextLayout = { onContentLayoutChange(ContentAvoidingLayoutData.NotOverlapping) },
    )
}

private fun linked(body: String, onLinkClick: (String) -> Unit): AnnotatedString = buildAnnotatedString {
    var end = 0
    webLink.findAll(body).forEach { match ->
        append(body, end, match.range.first)
        withLink(LinkAnnotation.Clickable(match.value) { onLinkClick(match.value) }) { append(match.value) }
        end = match.range.last + 1
    }
    append(body, end, body.length)
}
