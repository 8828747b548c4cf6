/*
 * Shows how long until a chat's messages auto-delete, as a small circular badge over the
 * bottom-right corner of an avatar. TeamChatAutoDeleteAvatarBox sizes the badge from the avatar
 * size, places it on the avatar's circle edge, and either cross-fades between durations or draws
 * the badge directly; a null duration shows no badge. TeamChatAutoDeleteBadge turns milliseconds
 * into a count and unit through TeamChatAutoDeleteDuration.of, paints a canvas-coloured ring
 * behind an accent disc, and gives accessibility services only a sentence built by
 * teamChatAutoDeleteDurationText.
 */
package io.element.android.libraries.designsystem.components.avatar

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.coerceIn
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em

import app.teamchat.android.R

import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text

import kotlin.math.sqrt
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlin.time.DurationUnit

/**
 * Day-based lifetimes in milliseconds for previews, e.g. one day is 86,400,000 ms.
 */
internal val previewLifetimesInMillis: List<Long> = listOf(
    1.days.toLong(DurationUnit.MILLISECONDS),
    2.days.toLong(DurationUnit.MILLISECONDS),
    7.days.toLong(DurationUnit.MILLISECONDS),
    30.days.toLong(DurationUnit.MILLISECONDS),
    90.days.toLong(DurationUnit.MILLISECONDS),
    365.days.toLong(DurationUnit.MILLISECONDS),
)

/**
 * Kept apart from the day list; 36 hours here is 129,600,000 ms.
 */
internal val previewOtherLifetimes: List<Long> = listOf(
    5.minutes.toLong(DurationUnit.MILLISECONDS),
    36.hours.toLong(DurationUnit.MILLISECONDS),
    45.days.toLong(DurationUnit.MILLISECONDS),
)

/**
 * Shared avatar wrapper for rendering an Auto Delete corner badge.
 */
@Composable
fun TeamChatAutoDeleteAvatarBox(
    durationMillis: Long?,
    size: Dp,
    modifier: Modifier = Modifier,
    canvasColor: Color = ElementTheme.colors.bgCanvasDefault,
    animate: Boolean,
    content: @Composable () -> Unit,
) {
    // The badge is 42% of the avatar, clamped to 18–32 dp: a 40 dp avatar gives 16.8, raised to 18
    // dp, and a 100 dp avatar gives 42, capped at 32 dp.
    val badgeSize = (size * 0.42f).coerceIn(18.dp, 32.dp)
    // Distance between the avatar's bounding box corner and its circle edge along the diagonal
    val centerDistance = size / 2f * (1f - (1f / sqrt(2f)))
    // BottomEnd alignment puts the badge centre half a badge inside the box corner; this offset
    // moves it back to sit centerDistance from the corner, on the circle edge. For a 48 dp avatar:
    // badge 20.16 dp, centerDistance ≈ 7.03 dp, offset ≈ 3.05 dp.
    val xOffset = badgeSize / 2f - centerDistance
    // Using 0.84 of the badge lifts it vertically by 8% of its size relative to the horizontal
    // placement.
    val yOffset = badgeSize * 0.84f / 2f - centerDistance

    // The badge is emitted after the content, so it draws on top of the avatar.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        content()

        val badgeModifier = Modifier
        .align(Alignment.BottomEnd)
        .offset(
            x = xOffset,
            y = yOffset,
        )

        // The animated path keeps a fixed-size box even for a null target, so switching to null
        // fades the old badge out (180 ms) while an empty box fades in.
        if (animate) {
            AnimatedContent(
                targetState = durationMillis,
                modifier = badgeModifier,
                transitionSpec = { fadeIn(tween(140)) togetherWith fadeOut(tween(180)) },
                contentAlignment = Alignment.Center,
                label = "TeamChatAutoDeleteBadge",
            ) { targetDuration ->
                Box(
                    modifier = Modifier.size(badgeSize),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // A null target leaves the sized box empty.
                    if (targetDuration != null) {
                        TeamChatAutoDeleteBadge(
                            durationMillis = targetDuration,
                            size = badgeSize,
                            canvasColor = canvasColor,
                        )
                    }
                }
            }
        } else if (durationMillis != null) {
            TeamChatAutoDeleteBadge(
                durationMillis = durationMillis,
                modifier = badgeModifier,
                size = badgeSize,
                canvasColor = canvasColor,
            )
        }
    }
}

/**
 * Compact corner badge that shows a duration as number + unit.
 */
@Composable
fun TeamChatAutoDeleteBadge(
    durationMillis: Long,
    modifier: Modifier = Modifier,
    size: Dp,
    canvasColor: Color,
    badgeColor: Color = ElementTheme.colors.bgAccentRest,
    textColor: Color = ElementTheme.colors.bgCanvasDefault,
) {
    val displayDuration = TeamChatAutoDeleteDuration.of(durationMillis)
    // The short unit label is formatted with the count as its argument and is the only visible
    // text.
    val unitText = stringResource(displayDuration.unit.shortLabelRes, displayDuration.count)
    // The spoken description wraps the full plural duration phrase.
    val contentDescription = stringResource(
        R.string.teamchat_auto_delete_badge_a11y,
        teamChatAutoDeleteDurationText(durationMillis),
    )
    val density = LocalDensity.current
    // The border is 7.5% of the badge, with a floor of 1.5 dp: a 20 dp badge gets 1.5 dp and a 32
    // dp badge gets 2.4 dp.
    val borderWidth = maxOf(size * 0.075f, 1.5.dp)
    val fontSize = size * 0.38f
    // Longer labels are shrunk so they still fit in the badge
    val textScale = when (unitText.length) {
        in 0..2 -> 1f
        // For a 32 dp badge the base font is 12.16 dp, so a three-character label is drawn at
        // about 9.73 dp.
        3 -> 0.8f
        4 -> 0.66f
        else -> 0.56f
    }
    val effectiveFontSize = fontSize * textScale
    // The line height equals the font size, with font padding removed and trimmed on both sides,
    // so the text box hugs the glyphs and centres them.
    val textStyle = TextStyle(
        fontSize = with(density) { effectiveFontSize.toSp() },
        fontWeight = FontWeight.Bold,
        letterSpacing = (-0.02).em,
        textAlign = TextAlign.Center,
        lineHeight = with(density) { effectiveFontSize.toSp() },
        platformStyle = PlatformTextStyle(includeFontPadding = false),
        lineHeightStyle = LineHeightStyle(
            alignment = LineHeightStyle.Alignment.Center,
            trim = LineHeightStyle.Trim.Both,
        ),
    )
    // A full canvas-coloured circle is drawn first, then the accent circle, smaller by half the
    // border width, leaving a ring that separates the badge from the avatar.
    val paintModifier = Modifier.drawBehind {
        val strokeRadius = this.size.maxDimension / 2f
        drawCircle(color = canvasColor, radius = strokeRadius)
        drawCircle(color = badgeColor, radius = strokeRadius - (borderWidth.toPx() / 2))
    }

    // clearAndSetSemantics hides the short label, so only the description is announced.
    Box(
        modifier = modifier
        .size(size)
        .clearAndSetSemantics { this.contentDescription = contentDescription }
        .then(paintModifier),
        contentAlignment = Alignment.TopStart,
    ) {
        // The text area is 84% of the badge and bottom-aligned, so its centre sits 8% of the badge
        // below the badge centre; wrapContentSize centres the label within it.
        Text(
            text = unitText,
            modifier = Modifier
            .align(Alignment.BottomCenter)
            .size(size * 0.84f)
            .wrapContentSize(),
            style = textStyle,
            color = textColor,
        )
    }
}

/**
 * Returns the plural duration phrase chosen by count, which the badge uses for its accessibility
 * description.
 */
@Composable
fun teamChatAutoDeleteDurationText(durationMillis: Long): String {
    val displayDuration = TeamChatAutoDeleteDuration.of(durationMillis)
    return pluralStringResource(
        id = displayDuration.unit.durationRes,
        count = displayDuration.count,
        displayDuration.count,
    )
}
