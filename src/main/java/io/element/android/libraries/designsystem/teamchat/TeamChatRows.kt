/*
 * Supplies the building blocks of grouped list screens: cards and card segments, icon tiles,
 * grouped rows with trailing controls, sections, lists and pills. Both TeamChatGroupedRow
 * overloads reduce to one private row layout. That layout places a leading slot, a weighted title
 * column and RowTrailing, which draws one TeamChatRowTrailing case. TeamChatGroupedSection puts
 * its rows in a TeamChatCard, with an optional title above and an optional footer below. Colours
 * come from ElementTheme on each composition, and tile colours come from TeamChatTileColor through
 * the color extension.
 */
@file:JvmName("TeamChatHeroKt")
@file:JvmMultifileClass

package io.element.android.libraries.designsystem.teamchat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.teamChatAccentContent
import io.element.android.libraries.designsystem.theme.teamChatCardBackground
import io.element.android.libraries.designsystem.theme.teamChatCardBorder

/** The colour of this tile. */
val TeamChatTileColor.color: Color get() = Color(getColor_0d7_KjU().toULong())

/** A rounded card on the page; [bordered] adds a hairline around it. */
@Composable
fun TeamChatCard(
    modifier: Modifier = Modifier,
    bordered: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) {
    val colors = ElementTheme.colors
    // One shape both clips the background and draws the border, so the hairline follows the same
    // rounded corners.
    val shape = TeamChatShape.large
    // With bordered false, then() adds an empty Modifier and the card is a clipped fill only.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(colors.teamChatCardBackground)
            .then(if (bordered) Modifier.border(1.dp, colors.teamChatCardBorder, shape) else Modifier),
        content = content,
    )
}

/**
 * One segment of a card: the first and last round their outer corners, and every segment but
 * the last draws a separator inset by [inset] on its start side.
 */
@Composable
fun TeamChatCardSegment(
    isFirst: Boolean,
    isLast: Boolean,
    modifier: Modifier = Modifier,
    inset: Dp = 0.dp,
    height: Dp = Dp.Unspecified,
    content: @Composable () -> Unit,
) {
    // The separator uses the card border colour, so lines between segments match the card's
    // hairline.
    val separator = ElementTheme.colors.teamChatCardBorder
    val radius = 16.dp
    // Only outer corners are rounded: a segment that is both first and last rounds all four, and a
    // middle segment rounds none. The 16dp radius is set here rather than taken from
    // TeamChatShape.
    val shape = RoundedCornerShape(
        topStart = if (isFirst) radius else 0.dp,
        topEnd = if (isFirst) radius else 0.dp,
        bottomStart = if (isLast) radius else 0.dp,
        bottomEnd = if (isLast) radius else 0.dp,
    )
    // With the default Dp.Unspecified, heightIn sets no minimum height.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = height)
            .clip(shape)
            .background(ElementTheme.colors.teamChatCardBackground)
            .drawWithContent {
                // The content is drawn first, so the separator lies on top of it along the bottom
                // edge.
                drawContent()
                if (!isLast) {
                    // Half a pixel above the bottom, so a thin stroke centred on y stays inside
                    // the clipped box.
                    val y = size.height - 0.5f
                    // The line runs from inset, converted to pixels and measured from x = 0, to
                    // the full width. The stroke is 1dp but capped at 2px, so on a screen with a
                    // density of 3 it is 2px rather than 3.
                    drawLine(separator, Offset(inset.toPx(), y), Offset(size.width, y), strokeWidth = 1.dp.toPx().coerceAtMost(2f))
                }
            },
    ) {
        content()
    }
}

/** A small rounded square with [vector] on [color]: solid fill, or a soft tint in [style] Soft. */
@Composable
fun TeamChatIconTile(
    vector: ImageVector,
    color: TeamChatTileColor,
    modifier: Modifier = Modifier,
    size: Dp = 30.dp,
    style: TeamChatIconTileStyle = TeamChatIconTileStyle.Solid,
) = TeamChatIconTile(vector, color.color, modifier, size, style)

/** A small rounded square with [vector] on [color]: solid fill, or a soft tint in [style] Soft. */
@Composable
@JvmName("TeamChatIconTile_71WW8_c")
fun TeamChatIconTile(
    vector: ImageVector,
    color: Color,
    modifier: Modifier = Modifier,
    size: Dp = 30.dp,
    style: TeamChatIconTileStyle = TeamChatIconTileStyle.Solid,
) {
    // Soft keeps the hue at 16% alpha for the fill and draws the glyph in the full colour. Solid
    // fills with the full colour and draws the glyph white.
    val fill = if (style == TeamChatIconTileStyle.Solid) color else color.copy(alpha = 0.16f)
    val tint = if (style == TeamChatIconTileStyle.Solid) Color.White else color
    // The corner radius is 28% of size: 8.4dp at the 30dp default.
    Box(
        modifier = modifier
            .size(size)
            .clip(RoundedCornerShape(size * 0.28f))
            .background(fill),
        contentAlignment = Alignment.Center,
    ) {
        // The glyph is 60% of the tile: 18dp at the 30dp default.
        Icon(vector, contentDescription = null, modifier = Modifier.size(size * 0.6f), tint = tint)
    }
}

/**
 * A row of a grouped section: an optional icon tile, [title] with an optional [subtitle] or
 * [description] under it, and a [trailing] value, chevron, check, switch, spinner or badge.
 * A [destructive] row is drawn in the critical colour. The row is tappable when [onClick] is set
 * (a switch row toggles its switch on tap).
 */
@Composable
@JvmName("TeamChatGroupedRow_AB3OxVY")
fun TeamChatGroupedRow(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    icon: ImageVector? = null,
    tileColor: TeamChatTileColor? = null,
    iconColor: Color? = null,
    trailing: TeamChatRowTrailing? = null,
    destructive: Boolean = false,
    enabled: Boolean = true,
    description: String? = null,
    onClick: (() -> Unit)? = null,
) {
    val colors = ElementTheme.colors
    // A Switch trailing is picked out so that a tap on the whole row can toggle it.
    val switch = trailing as? TeamChatRowTrailing.Switch
    // An explicit onClick takes priority. Otherwise a switch row's tap calls onCheckedChange with
    // the flipped value: checked true sends false. A row with neither gets no clickable.
    val click: (() -> Unit)? = onClick ?: switch?.let { { it.onCheckedChange(!it.checked) } }
    // The subtitle takes priority over the description, so only one of them is shown. When the row
    // is disabled, clickable(enabled = false) ignores taps.
    TeamChatGroupedRowLayout(
        title = title,
        titleColor = when {
            // Disabled takes priority over destructive: a disabled destructive row shows the
            // disabled text colour, not the critical one.
            !enabled -> colors.textDisabled
            destructive -> colors.textCriticalPrimary
            else -> colors.textPrimary
        },
        subtitle = subtitle ?: description,
        enabled = enabled,
        trailing = trailing,
        modifier = modifier.then(if (click != null) Modifier.clickable(enabled = enabled, onClick = click) else Modifier),
        leading = if (icon == null) null else {
            {
                // A tileColor draws the icon in a filled TeamChatIconTile and ignores iconColor.
                // Without a tileColor, the bare 24dp icon uses iconColor, or the critical colour
                // for destructive rows, or the secondary colour.
                if (tileColor != null) {
                    TeamChatIconTile(icon, tileColor)
                } else {
                    Icon(
                        icon,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = iconColor ?: if (destructive) colors.iconCriticalPrimary else colors.iconSecondary,
                    )
                }
            }
        },
    )
}

/**
 * A row of the call list: [leading] (the chat's avatar) in place of the icon tile, a missed call's
 * title in the critical colour, and a tap that calls again only while [canCall].
 */
@Composable
fun TeamChatGroupedRow(
    title: String,
    subtitle: String?,
    leading: @Composable () -> Unit,
    trailing: TeamChatRowTrailing?,
    isMissed: Boolean,
    canCall: Boolean,
    height: Dp,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A missed call's title uses the critical text colour. The row always gets a clickable, but
    // taps fire only while canCall is true.
    TeamChatGroupedRowLayout(
        title = title,
        titleColor = if (isMissed) ElementTheme.colors.textCriticalPrimary else ElementTheme.colors.textPrimary,
        subtitle = subtitle,
        trailing = trailing,
        modifier = modifier.heightIn(min = height).clickable(enabled = canCall, onClick = onClick),
        leading = leading,
    )
}

/**
 * Shared by both overloads. Since enabled defaults to true, the call-list overload never disables
 * its trailing switch.
 */
@Composable
private fun TeamChatGroupedRowLayout(
    title: String,
    titleColor: Color,
    subtitle: String?,
    trailing: TeamChatRowTrailing?,
    modifier: Modifier,
    leading: (@Composable () -> Unit)?,
    enabled: Boolean = true,
) {
    // Because heightIn comes before padding, the 52dp minimum covers the padded row. Leading, text
    // and trailing are spaced 12dp apart and centred vertically.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 52.dp)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        leading?.invoke()
        // The text column takes all the width that leading and trailing leave, so long titles wrap
        // instead of pushing the trailing item out of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, style = ElementTheme.typography.fontBodyLgRegular, color = titleColor)
            subtitle?.let {
                Text(text = it, style = ElementTheme.typography.fontBodySmRegular, color = ElementTheme.colors.textSecondary)
            }
        }
        // enabled is passed on so that a trailing switch is disabled together with the row.
        RowTrailing(trailing, enabled)
    }
}

@Composable
fun RowTrailing(trailing: TeamChatRowTrailing?, enabled: Boolean = true) {
    val colors = ElementTheme.colors
    // Draws one element per case. Null and an unselected Check draw nothing, so in a selection
    // list only the chosen row shows a check.
    when (trailing) {
        null -> Unit
        is TeamChatRowTrailing.Value -> Row(verticalAlignment = Alignment.CenterVertically) {
            // Kept to one line with an ellipsis, so a long value does not make the row taller.
            Text(
                text = trailing.text,
                style = ElementTheme.typography.fontBodyMdRegular,
                color = colors.textSecondary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The chevron follows the value only when showChevron is set.
            if (trailing.showChevron) TeamChatChevron()
        }
        TeamChatRowTrailing.Chevron -> TeamChatChevron()
        is TeamChatRowTrailing.Check -> if (trailing.selected) {
            Icon(
                ImageVector.vectorResource(R.drawable.ic_compound_check),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = colors.teamChatAccentContent,
            )
        }
        is TeamChatRowTrailing.Switch -> Switch(checked = trailing.checked, onCheckedChange = trailing.onCheckedChange, enabled = enabled)
        // A 20dp spinner, the same size as the chevron and the check.
        TeamChatRowTrailing.Progress -> CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
        // A plain 10dp dot in the critical icon colour, with no count.
        TeamChatRowTrailing.Badge -> Box(Modifier.size(10.dp).clip(TeamChatShape.pill).background(colors.iconCriticalPrimary))
        is TeamChatRowTrailing.Custom -> trailing.content()
    }
}

@Composable
private fun TeamChatChevron() {
    // A decorative chevron in the tertiary icon colour, with no description.
    Icon(
        ImageVector.vectorResource(R.drawable.ic_compound_chevron_right),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = ElementTheme.colors.iconTertiary,
    )
}

/**
 * A titled group of rows on one card, with an optional [footer] note under it. Rows placed in
 * [content] are separated by the card's lines.
 */
@Composable
fun TeamChatGroupedSection(
    modifier: Modifier = Modifier,
    title: String? = null,
    footer: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The 16dp horizontal padding insets the card from the page. The title and footer add another
    // 16dp at the start so that they line up with the rows' own 16dp start padding.
    Column(modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        title?.let {
            Text(
                text = it,
                modifier = Modifier.padding(start = 16.dp, bottom = 6.dp),
                style = ElementTheme.typography.fontBodySmMedium,
                color = ElementTheme.colors.textSecondary,
            )
        }
        // The card adds the fill, clip and border only; lines between rows come from
        // TeamChatCardSegment when the content uses it.
        TeamChatCard(content = content)
        footer?.let {
            Text(
                text = it,
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 6.dp),
                style = ElementTheme.typography.fontBodySmRegular,
                color = ElementTheme.colors.textSecondary,
            )
        }
    }
}

/** A column of grouped sections. */
@Composable
fun TeamChatGroupedList(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Only vertical padding, since each section brings its own horizontal inset.
    Column(modifier = modifier.fillMaxWidth().padding(vertical = 8.dp), content = content)
}

/** A small rounded label in [tone]'s colour, with an optional [icon]. */
@Composable
fun TeamChatPill(
    text: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    tone: TeamChatTone = TeamChatTone.Neutral,
) {
    // The same content colour tints both the icon and the text.
    val content = tone.contentColor
    Row(
        modifier = modifier
            .clip(TeamChatShape.pill)
            .background(tone.containerColor)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The icon is 14dp and sits 4dp from the text; without it the pill is text alone.
        icon?.let { Icon(it, contentDescription = null, modifier = Modifier.size(14.dp), tint = content) }
        Text(text = text, style = ElementTheme.typography.fontBodySmMedium, color = content)
    }
}

/** The pill that says a conversation is end-to-end encrypted. */
@Composable
fun TeamChatEncryptedPill(modifier: Modifier = Modifier) {
    // Always uses the Success tone and the lock icon; only the modifier can vary.
    TeamChatPill(
        text = stringResource(R.string.teamchat_design_encrypted),
        modifier = modifier,
        icon = ImageVector.vectorResource(R.drawable.ic_compound_lock_solid),
        tone = TeamChatTone.Success,
    )
}
