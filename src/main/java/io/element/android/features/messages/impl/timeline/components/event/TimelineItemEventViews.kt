@file:JvmName("TeamChatViewOnceViewKt")
@file:JvmMultifileClass

package io.element.android.features.messages.impl.timeline.components.event

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import coil3.compose.AsyncImage
import coil3.compose.AsyncImagePainter
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.messagecomposer.StickerImage
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemEventContentWithAttachment
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemImageContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemStickerContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemTextBasedContent
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.core.teamChatStickerOf
import io.element.android.libraries.matrix.ui.media.MediaRequestData
import io.element.android.libraries.matrix.ui.media.contentvalidation.ContentValidationValue
import io.element.android.libraries.matrix.ui.media.contentvalidation.NoopContentValidationState
import io.element.android.libraries.teamchat.TeamChatSticker
import io.element.android.libraries.ui.common.layout.ContentAvoidingLayoutData

// The timeline's message bodies that the first commit's restart lambdas redraw (TimelineItemTextViewKt$$ExternalSyntheticLambda0,
// TimelineItemStickerViewKt$$ExternalSyntheticLambda4, TimelineItemAspectRatioBoxKt$$ExternalSyntheticLambda0), and the
// image message drawn through the first commit's box content TimelineItemImageViewKt$$ExternalSyntheticLambda0.

/**
 * An image message: its picture in a box of at most 360 dp high or, while the settings hide media until asked
 * ([hideMediaContent]), a cover telling its size with a Show button ([onShowContentClick]). A tap on the picture runs
 * [onContentClick], a long press [onLongClick].
 */
@Composable
fun TimelineItemImageView(
    content: TimelineItemImageContent,
    hideMediaContent: Boolean,
    onShowContentClick: () -> Unit,
    onContentClick: (() -> Unit)?,
    onLongClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val description = stringResource(R.string.common_image)
    val validationState = remember { NoopContentValidationState() }
    // The block's first flag draws a spinner in place of the picture while its file is checked; no check runs here.
    val block = `TimelineItemImageViewKt$$ExternalSyntheticLambda0`(
        false, hideMediaContent, onShowContentClick, content, onLongClick, onContentClick, description, validationState,
    )
    @Suppress("UNCHECKED_CAST")
    TimelineItemAspectRatioBox(aspectRatio = null, modifier = modifier) { (block as (Any?, Any?, Any?) -> Any?)(this, currentComposer, 0) }
}

/**
 * A sticker: one of the app's own as [TeamChatBuiltInSticker] draws it, any other as its picture through the first commit's
 * box content (case 1), covered while the settings hide media until asked ([hideMediaContent], [onShowContentClick]).
 * A tap runs [onContentClick], a long press [onLongClick].
 */
@Composable
fun TimelineItemStickerView(
    content: TimelineItemStickerContent,
    hideMediaContent: Boolean,
    onShowContentClick: () -> Unit,
    onContentClick: () -> Unit,
    onLongClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    if (content.mediaSource.url.teamChatStickerOf() != null) return TeamChatBuiltInSticker(content, onContentClick, modifier)
    val validationState = remember { NoopContentValidationState() }
    val block = `TimelineItemImageViewKt$$ExternalSyntheticLambda0`(
        hideMediaContent, onShowContentClick, false, onContentClick, onLongClick, content, stringResource(R.string.common_sticker), validationState,
    )
    @Suppress("UNCHECKED_CAST")
    TimelineItemAspectRatioBox(aspectRatio = null, modifier = modifier) { (block as (Any?, Any?, Any?) -> Any?)(this, currentComposer, 0) }
}

/**
 * An image message's or a sticker's picture (the box content's cases 9 and 10 of the first commit's merged HomeFlowNode
 * lambdas): through the session's image loader, an image's thumbnail as wide as the message, a sticker's file filling the
 * box, cropped, on white once loaded; a tap runs [onClick] (on a sticker, read aloud as opening its menu), a long press
 * [onLongClick]. A loaded file is told valid to [validationState].
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TimelineItemImageBody(
    onClick: (() -> Unit)?,
    onLongClick: () -> Unit,
    content: TimelineItemEventContentWithAttachment,
    description: String?,
    validationState: NoopContentValidationState,
) {
    var isLoaded by remember { mutableStateOf(false) }
    val isSticker = content is TimelineItemStickerContent
    val clickLabel = if (isSticker) stringResource(R.string.action_open_context_menu) else null
    val clicks = if (onClick != null) Modifier.combinedClickable(onClickLabel = clickLabel, onLongClick = onLongClick, onClick = onClick) else Modifier
    AsyncImage(
        model = (content as? TimelineItemImageContent)?.thumbnailMediaRequestData ?: MediaRequestData(content.mediaSource, MediaRequestData.Kind.Content),
        contentDescription = description,
        modifier = (if (isSticker) Modifier.fillMaxSize() else Modifier.fillMaxWidth()).then(if (isLoaded) Modifier.background(Color.White) else Modifier).then(clicks),
        contentScale = ContentScale.Crop,
        onState = { state ->
            isLoaded = state is AsyncImagePainter.State.Success
            if (isLoaded) `TimelineItemImageViewKt$$ExternalSyntheticLambda5`(validationState, content.mediaSource.url, 0).invoke(ContentValidationValue.Valid)
        },
    )
}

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
