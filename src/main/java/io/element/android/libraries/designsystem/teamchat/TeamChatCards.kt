/*
 * Builds tinted cards and grouped settings rows from Compose layouts and the TeamChat tones and
 * shapes. The info card can carry two separate actions: a whole-card click, shown by an action
 * label, and a text button of its own. The avatar grid and dropdown row report choices through
 * callbacks and keep only transient menu state, and the switch row holds no state. Like the
 * buttons file, its functions compile into the shared TeamChatHeroKt facade class.
 */
@file:JvmName("TeamChatHeroKt")
@file:JvmMultifileClass

package io.element.android.libraries.designsystem.teamchat

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.vectorResource
import app.teamchat.android.R
import io.element.android.libraries.designsystem.components.preferences.DropdownOption
import io.element.android.libraries.designsystem.theme.teamChatAccentContent
import io.element.android.libraries.designsystem.theme.teamChatSeparator
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.teamChatAccent

/**
 * A tinted card with [text], an optional bold [title] above it and an optional [icon] in the
 * [tone]'s colour. With [onClick] and [actionLabel] the card ends with that action; with
 * [actionText] and [onActionClick] it ends with a button for it.
 */
@Composable
fun TeamChatInfoCard(
    text: String,
    modifier: Modifier = Modifier,
    title: String? = null,
    icon: ImageVector? = null,
    tone: TeamChatTone = TeamChatTone.Accent,
    actionLabel: String? = null,
    onClick: (() -> Unit)? = null,
    actionText: String? = null,
    onActionClick: (() -> Unit)? = null,
) {
    // Order matters here. Clip comes before background so the tint follows the large shape, and
    // clickable after clip so the ripple stays inside it. Padding comes last so the padded edge is
    // still clickable.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(TeamChatShape.large)
            .background(tone.containerColor)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        if (icon != null) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = tone.contentColor)
        }
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            if (title != null) {
                Text(title, style = ElementTheme.typography.fontBodyMdMedium, color = ElementTheme.colors.textPrimary)
            }
            Text(text, style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textSecondary)
            // The action label is plain text, drawn only when onClick is set, because tapping
            // anywhere on the card is the action. A label without onClick is hidden.
            if (actionLabel != null && onClick != null) {
                Text(actionLabel, style = ElementTheme.typography.fontBodyMdMedium, color = tone.contentColor)
            }
            // A separate button, which appears only when both actionText and onActionClick are
            // given.
            if (actionText != null && onActionClick != null) {
                TextButton(text = actionText, onClick = onActionClick)
            }
        }
    }
}

/**
 * The built-in pictures ([pictures] are drawable ids) in rows of [columns]; the one at
 * [selectedIndex] is ringed in the accent colour. Tapping one reports its index while [enabled].
 */
@Composable
fun TeamChatDefaultAvatarGrid(
    pictures: List<Int>,
    selectedIndex: Int?,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    columns: Int = 5,
    enabled: Boolean = true,
) {
    // Indices are split into rows of columns: seven pictures in five columns give rows 0 to 4 and
    // 5 to 6. chunked throws if columns is not positive.
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        pictures.indices.chunked(columns).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                row.forEach { index ->
                    val selected = index == selectedIndex
                    // Each cell is an equal-width square clipped to a circle, so the ring and the
                    // tap ripple are round. The selectable has the radio-button role, and a
                    // disabled grid draws at half opacity.
                    Box(
                        Modifier
                            .weight(1f)
                            .aspectRatio(1f)
                            .clip(CircleShape)
                            .then(if (selected) Modifier.border(3.dp, ElementTheme.colors.teamChatAccent, CircleShape) else Modifier)
                            .selectable(selected = selected, enabled = enabled, role = Role.RadioButton) { onSelect(index) }
                            .alpha(if (enabled) 1f else 0.5f),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The 3 dp padding keeps the picture inside the 3 dp ring.
                        Image(painterResource(pictures[index]), contentDescription = null, modifier = Modifier.padding(3.dp).clip(CircleShape))
                    }
                }
                // A short last row is filled with weighted spacers so its cells keep the full
                // rows' width. For example, with two pictures and five columns, three spacers
                // follow.
                repeat(columns - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

/** A grouped row with a switch; tapping the row flips it. Rows but the last of a section keep [showDivider]. */
@Composable
fun TeamChatSwitchRow(
    headline: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    supportingText: String? = null,
    enabled: Boolean = true,
    showDivider: Boolean = true,
) {
    Column(modifier) {
        // The checked state and its callback go straight to the row's trailing switch; this
        // composable keeps no state of its own.
        TeamChatGroupedRow(
            title = headline,
            subtitle = supportingText,
            trailing = TeamChatRowTrailing.Switch(checked, onCheckedChange),
            enabled = enabled,
        )
        if (showDivider) {
            // A 1 dp separator inset 16 dp from the start. Pass false on a section's last row.
            Spacer(Modifier.fillMaxWidth().padding(start = 16.dp).height(1.dp).background(ElementTheme.colors.teamChatSeparator))
        }
    }
}

/**
 * A grouped row showing [title] (with an optional [subtitle] and a leading [icon] on a [tileColor]
 * tile) and the [selected] option; tapping it opens a menu of [options], the selected one checked,
 * and choosing one reports it to [onSelectedChange].
 */
@Composable
fun <T : DropdownOption> TeamChatDropdownRow(
    title: String,
    selected: T,
    options: List<T>,
    onSelectedChange: (T) -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    icon: ImageVector? = null,
    tileColor: TeamChatTileColor? = null,
    enabled: Boolean = true,
) {
    // Plain remember, so an open menu closes if the activity is recreated.
    var expanded by remember { mutableStateOf(false) }
    // The Box anchors the DropdownMenu to the row it opens from.
    Box(modifier) {
        // The trailing value shows the selected option's text with a chevron, and a tap opens the
        // menu.
        TeamChatGroupedRow(
            title = title,
            subtitle = subtitle,
            icon = icon,
            tileColor = tileColor,
            trailing = TeamChatRowTrailing.Value(selected.getText(), showChevron = true),
            enabled = enabled,
            onClick = { expanded = true },
        )
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Options are matched to selected with equals, so every option equal to it gets the
            // check mark. Choosing an option closes the menu before reporting it.
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(option.getText(), style = ElementTheme.typography.fontBodyLgRegular) },
                    trailingIcon = if (option == selected) {
                        { Icon(ImageVector.vectorResource(R.drawable.ic_compound_check), null, tint = ElementTheme.colors.teamChatAccentContent) }
                    } else {
                        null
                    },
                    onClick = {
                        expanded = false
                        onSelectedChange(option)
                    },
                )
            }
        }
    }
}

/** A shield on a round tile of the [tone]'s colours, [size] across. */
@Composable
@JvmName("TeamChatShieldBadge_DzVHIIc")
fun TeamChatShieldBadge(
    modifier: Modifier = Modifier,
    size: Dp = 56.dp,
    tone: TeamChatTone = TeamChatTone.Accent,
) {
    // Size comes before clip and background, so the round tile is exactly size across.
    Box(
        modifier = modifier.size(size).clip(CircleShape).background(tone.containerColor),
        contentAlignment = Alignment.Center,
    ) {
        // The shield is half the badge: 28 dp on the default 56 dp.
        Icon(ImageVector.vectorResource(R.drawable.ic_compound_shield), contentDescription = null, modifier = Modifier.size(size * 0.5f), tint = tone.contentColor)
    }
}
