/*
 * Provides Compose pieces for chat appearance: a modifier that paints a wallpaper, a full-screen
 * wallpaper layer, a preview card with two sample bubbles, and pickers for accent and wallpaper.
 * Every wallpaper surface goes through Modifier.teamChatWallpaper. It resolves colours with
 * wallpaper.colors(isLight), then draws the base colour and any pattern behind the content. The
 * pickers hold no state of their own. They take the current selection and report a tap through
 * onSelect, so the caller must store the choice and pass it back for the ring or check to move.
 * Light or dark mode is read from ElementTheme.colors.isLight at composition time.
 */
package io.element.android.libraries.designsystem.teamchat

import io.element.android.libraries.designsystem.theme.SolidBubbleColors as TeamChatSolidBubbleColors
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.teamchat.android.R

import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.TypographyTokens
import io.element.android.libraries.designsystem.theme.colors
import io.element.android.libraries.designsystem.theme.signalBlueAccent
import io.element.android.libraries.designsystem.theme.teamChatAccent
import io.element.android.libraries.designsystem.theme.teamChatAccentColors
import io.element.android.libraries.designsystem.theme.teamChatCardBorder
import io.element.android.libraries.designsystem.theme.teamChatOnAccent
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.preferences.api.store.TeamChatAccent
import io.element.android.libraries.preferences.api.store.TeamChatWallpaper

import kotlin.collections.buildList

/**
 * Has no value unless a provider sets one. Because it is a static local, changing the provided
 * value recomposes the whole provided subtree rather than only the readers.
 */
val LocalTeamChatChatWallpaper = staticCompositionLocalOf<TeamChatWallpaper?> { null }

/**
 * Paints [wallpaper] behind the chat timeline. [TeamChatWallpaper.NONE] paints nothing.
 */
@Composable
fun TeamChatChatWallpaper(
    wallpaper: TeamChatWallpaper,
    modifier: Modifier,
) {
    DisposableEffect(wallpaper) {
        onDispose { }
    }
    // For NONE no Box is emitted at all, so nothing is laid out or drawn in its place.
    if (wallpaper != TeamChatWallpaper.NONE) {
        // isLight is read here during composition, so a theme switch recomposes this Box and
        // repaints with the other palette.
        Box(modifier = modifier.teamChatWallpaper(wallpaper, ElementTheme.colors.isLight))
    }
}

/**
 * Two sample bubbles drawn over [wallpaper]. [accent] overrides the account accent
 * for the own bubble (null keeps the account accent).
 */
@Composable
fun TeamChatChatPreview(
    wallpaper: TeamChatWallpaper,
    modifier: Modifier,
    accent: TeamChatAccent? = null,
) {
    val isLight = ElementTheme.colors.isLight
    val sampleColors = wallpaper.colors(isLight)
    // Falls back when the wallpaper resolves to no colours or has no otherBubble colour: a fixed
    // opaque colour in light mode, the theme's subtle background in dark mode.
    val otherBubble = sampleColors?.otherBubble
        ?: if (isLight) Color(0xFFF0F2F5) else ElementTheme.colors.bgSubtlePrimary
    // A null accent means the account's current accent colours are used.
    val accentColors = accent?.colors()
        ?: teamChatAccentColors()
    // The stored light or dark value goes through toULong into Color's packed-value constructor,
    // so it must hold a packed Compose colour and not a plain ARGB int.
    val accentBubble = Color(if (isLight) accentColors.ownBubbleLight.toULong() else accentColors.ownBubbleDark.toULong())
    // The signal-blue accent uses the solid bubble's content colour on the own bubble.
    val accentContent = if (accentColors == signalBlueAccent) {
        TeamChatSolidBubbleColors.content
    } else {
        ElementTheme.colors.textPrimary
    }
    // Modifier order matters. Clip comes first so the canvas and wallpaper are cut to the card
    // shape. The border follows the wallpaper so it draws on top of the pattern. Padding is last,
    // so only the bubbles are inset and the wallpaper reaches the edges.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(TeamChatShapes.card)
            .background(color = ElementTheme.colors.bgCanvasDefault)
            .teamChatWallpaper(wallpaper, isLight)
            .border(
                width = 1.dp,
                color = ElementTheme.colors.teamChatCardBorder,
                shape = TeamChatShapes.card,
            )
            .padding(horizontal = 14.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Aligning each bubble on its own inside the Column puts the other person's bubble at the
        // start and the own bubble at the end.
        PreviewBubble(
            text = stringResource(R.string.teamchat_appearance_preview_other),
            background = otherBubble,
            modifier = Modifier.align(Alignment.Start),
        )
        PreviewBubble(
            text = stringResource(R.string.teamchat_appearance_preview_own),
            background = accentBubble,
            modifier = Modifier.align(Alignment.End),
            textColor = accentContent,
        )
    }
}

/**
 * A small chat-bubble sample for [TeamChatChatPreview].
 */
@Composable
fun PreviewBubble(
    text: String,
    background: Color,
    modifier: Modifier,
    textColor: Color = ElementTheme.colors.textPrimary,
) {
    // The width is capped at 260dp before clipping. Background comes after clip so the colour is
    // rounded, and padding comes after background so the inset area is also coloured.
    Text(
        text = text,
        modifier = modifier
            .widthIn(max = 260.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(background)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        color = textColor,
        style = TypographyTokens.fontBodyMdRegular,
    )
}

/** The check drawn on a selected wallpaper tile. */
@Composable
fun SelectedMark() {
    // A 24dp accent disc holding a 16dp check in the on-accent colour. It is used as the selection
    // mark on wallpaper tiles.
    Box(
        modifier = Modifier
            .size(24.dp)
            .clip(CircleShape)
            .background(ElementTheme.colors.teamChatAccent),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_compound_check),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = ElementTheme.colors.teamChatOnAccent,
        )
    }
}

/**
 * The accent swatches with their name captions. The selected swatch gets a ring
 * in its own colour and a check.
 */
@Composable
fun TeamChatAccentPicker(
    accent: TeamChatAccent,
    onSelect: (TeamChatAccent) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    val isLight = ElementTheme.colors.isLight
    // When disabled, the whole row is dimmed to 38% opacity, and each swatch's selectable also
    // gets enabled = false, so taps are ignored.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .alpha(if (enabled) 1f else 0.38f)
            .padding(horizontal = 8.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ) {
        // Swatches follow enum declaration order. Each gets weight(1f), so all columns share the
        // row width equally.
        TeamChatAccent.entries.forEach { candidate ->
            val isSelected = candidate == accent
            // The click reports the candidate even when it is already selected, so onSelect may be
            // called with the current value.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .selectable(
                        selected = isSelected,
                        enabled = enabled,
                        role = Role.RadioButton,
                    ) { onSelect(candidate) },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                val accentColors = candidate.colors()
                val buttonColor = Color(if (isLight) accentColors.buttonLight.toULong() else accentColors.buttonDark.toULong())
                // Ring geometry: the box is 40dp, the 2dp ring sits on its outer edge, and the 4dp
                // padding then shrinks the clipped disc to 32dp. That leaves a 2dp gap between
                // ring and fill.
                val ringedModifier = if (isSelected) {
                    Modifier.border(
                        width = 2.dp,
                        color = buttonColor,
                        shape = CircleShape,
                    )
                }
                else Modifier
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .then(ringedModifier)
                        .padding(4.dp)
                        .clip(CircleShape)
                        .background(buttonColor),
                    contentAlignment = Alignment.Center,
                ) {
                    if (isSelected) {
                        // The check is always white, whatever the theme or accent.
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.ic_compound_check),
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = Color.White,
                        )
                    }
                }
                Spacer(Modifier.height(6.dp))
                // Used as a value, this when must cover every enum entry. A new accent will not
                // compile until it has a caption here.
                val nameRes = when (candidate) {
                    TeamChatAccent.BLUE -> R.string.teamchat_accent_blue
                    TeamChatAccent.TEAL -> R.string.teamchat_accent_teal
                    TeamChatAccent.INDIGO -> R.string.teamchat_accent_indigo
                    TeamChatAccent.COFFEE -> R.string.teamchat_accent_coffee
                    TeamChatAccent.SLATE -> R.string.teamchat_accent_slate
                }
                Text(
                    text = stringResource(nameRes),
                    color = if (isSelected) ElementTheme.colors.textPrimary else ElementTheme.colors.textSecondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TypographyTokens.fontBodySmRegular,
                )
            }
        }
    }
}

/**
 * The wallpaper tiles, four to a row. [onSelect] receives null for the Default tile.
 */
@Composable
fun TeamChatWallpaperPicker(
    wallpaper: TeamChatWallpaper?,
    onSelect: (TeamChatWallpaper?) -> Unit,
    modifier: Modifier = Modifier,
    /**
     * What the null ("Default") option previews. A null [defaultWallpaper]
     * hides the Default tile entirely.
     */
    defaultWallpaper: TeamChatWallpaper? = null,
) {
    // The Default option, when present, comes first as a null key. It is followed by every
    // wallpaper entry in declaration order.
    val options: List<Pair<TeamChatWallpaper?, String>> = buildList {
        if (defaultWallpaper != null) add(null to stringResource(R.string.teamchat_wallpaper_default))
        TeamChatWallpaper.entries.forEach { candidate ->
            val labelRes = when (candidate) {
                TeamChatWallpaper.NONE -> R.string.teamchat_wallpaper_plain
                TeamChatWallpaper.MIST -> R.string.teamchat_wallpaper_mist
                TeamChatWallpaper.SAND -> R.string.teamchat_wallpaper_sand
                TeamChatWallpaper.SAGE -> R.string.teamchat_wallpaper_sage
                TeamChatWallpaper.DOTS -> R.string.teamchat_wallpaper_dots
                TeamChatWallpaper.GRID -> R.string.teamchat_wallpaper_grid
                TeamChatWallpaper.WAVES -> R.string.teamchat_wallpaper_waves
                TeamChatWallpaper.LINES -> R.string.teamchat_wallpaper_lines
            }
            add(candidate to stringResource(labelRes))
        }
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // There are eight wallpaper entries. With a Default tile that makes nine options, so the
        // rows are 4, 4 and 1. Without it there are two full rows.
        options.chunked(4).forEach { rowOptions ->
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The selection match uses the nullable option. A null wallpaper highlights the
                // Default tile, and if that tile is hidden, nothing is highlighted.
                rowOptions.forEach { (option, label) ->
                    // The null (Default) entry previews the wallpaper it resolves to.
                    WallpaperTile(
                        wallpaper = option ?: defaultWallpaper ?: TeamChatWallpaper.NONE,
                        label = label,
                        isSelected = option == wallpaper,
                        onClick = { onSelect(option) },
                        modifier = Modifier.weight(1f),
                    )
                }
                // Pad a short final row so its tiles keep the same width.
                repeat(4 - rowOptions.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

/**
 * One selectable wallpaper thumbnail with a caption underneath. The selected tile gets an accent
 * border and a centred check.
 */
@Composable
fun WallpaperTile(
    wallpaper: TeamChatWallpaper,
    label: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    val tileShape = RoundedCornerShape(12.dp)
    val borderColor = if (isSelected) {
        ElementTheme.colors.teamChatAccent
    } else {
        ElementTheme.colors.teamChatCardBorder
    }
    // No enabled flag is passed here, so tiles are always clickable.
    Column(
        modifier = modifier.selectable(
            selected = isSelected,
            role = Role.RadioButton,
            onClick = onClick,
        ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // An aspect ratio of 0.75 is width over height, so tiles are taller than wide: a 60dp-wide
        // tile is 80dp tall. The canvas background is drawn before the wallpaper, so a wallpaper
        // with no colours still shows the canvas.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.75f)
                .clip(tileShape)
                .background(color = ElementTheme.colors.bgCanvasDefault)
                .teamChatWallpaper(wallpaper, ElementTheme.colors.isLight)
                .border(
                    width = if (isSelected) 2.dp else 1.dp,
                    color = borderColor,
                    shape = tileShape,
                ),
            contentAlignment = Alignment.Center,
        ) {
            if (isSelected) SelectedMark()
        }
        Spacer(Modifier.height(6.dp))
        Text(
            text = label,
            color = if (isSelected) ElementTheme.colors.textPrimary else ElementTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TypographyTokens.fontBodySmRegular,
        )
    }
}

/**
 * Draws [wallpaper] behind the content: the base colour, then the pattern if it has one.
 * Returns the modifier unchanged when the wallpaper has no colours.
 */
fun Modifier.teamChatWallpaper(wallpaper: TeamChatWallpaper, isLight: Boolean): Modifier {
    // With no colours, no draw modifier is added at all, and the content behind stays visible.
    val colors = wallpaper.colors(isLight) ?: return this
    // The pattern path is built in the cache block. It is reused across frames and rebuilt only
    // when the size or the values read in the block change.
    return drawWithCache {
        // density is pixels per dp, so the stroke is 1dp wide and the step is 22dp. At density 2
        // the step is 44px.
        val scale = density
        val patternColor = colors.ink
        val stroke = Stroke(width = scale)
        val step = 22f * scale
        val path = when (wallpaper) {
            // Lines start one step in from the edges, so none are drawn on the edges at 0.
            // Example: a width of 100px with a 44px step gives vertical lines at 44 and 88.
            TeamChatWallpaper.GRID -> Path().apply {
                var x = step
                while (x < size.width) {
                    moveTo(x, 0f)
                    lineTo(x, size.height)
                    x += step
                }
                var y = step
                while (y < size.height) {
                    moveTo(0f, y)
                    lineTo(size.width, y)
                    y += step
                }
            }
            // Each row is a chain of quadratic segments, each one step wide. The control point is
            // raised a quarter step at the segment's midpoint. The loop stops once x reaches the
            // width, so the last segment may end past the right edge.
            TeamChatWallpaper.WAVES -> Path().apply {
                var y = step
                while (y < size.height) {
                    moveTo(0f, y)
                    var x = 0f
                    while (x < size.width) {
                        relativeQuadraticTo(step / 2f, -step / 4f, step, 0f)
                        x += step
                    }
                    y += step
                }
            }
            // Each line rises at 45 degrees, from (start, height) to (start + height, 0). Starting
            // at -height lets lines whose bottom lies left of the canvas still cross the top-left
            // area. Example: with a height of 300 and a step of 44, start runs -300, -256 and
            // onward until it reaches the width.
            TeamChatWallpaper.LINES -> Path().apply {
                var start = -size.height
                while (start < size.width) {
                    moveTo(start, size.height)
                    lineTo(start + size.height, 0f)
                    start += step
                }
            }
            else -> null
        }
        // Draws behind the content. The base rect fills the whole area first, so the path or dots
        // land on top of it.
        onDrawBehind {
            drawRect(color = colors.base)
            if (path != null) {
                drawPath(path = path, color = patternColor, style = stroke)
            }
            // Dots are drawn in every draw pass rather than cached as a path. The spacing matches
            // the step of the other patterns.
            if (wallpaper == TeamChatWallpaper.DOTS) {
                val dotSpacing = 22f * scale
                val dotRadius = 1.4f * scale
                var y = dotSpacing / 2f
                var row = 0
                // Offset every other row by half a spacing for a staggered grid.
                val xStart = dotSpacing / 2f
                while (y < size.height) {
                    // Even rows start at half a spacing and odd rows at a full spacing, which
                    // shifts alternate rows by half. At density 2: even rows get x = 22, 66 and so
                    // on, odd rows x = 44, 88, with rows at y = 22, 66 and so on.
                    var x = if (row % 2 == 0) xStart else dotSpacing
                    while (x < size.width) {
                        drawCircle(
                            color = patternColor,
                            radius = dotRadius,
                            center = Offset(x, y),
                        )
                        x += dotSpacing
                    }
                    y += dotSpacing
                    row++
                }
            }
        }
    }
}
