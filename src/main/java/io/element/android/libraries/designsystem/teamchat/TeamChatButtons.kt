/*
 * Every full-size button goes through TeamChatButton, which turns a style and the destructive flag
 * into container and content colours. It then draws a Material Button with an optional spinner or
 * icon before the label; the primary, secondary and text variants only choose the style.
 * TeamChatSmallButton and TeamChatFilterChip draw their own Material components from the tone or
 * accent colours. The shared file-level JvmName places these functions, together with the cards
 * file's, in one TeamChatHeroKt facade class.
 */
@file:JvmName("TeamChatHeroKt")
@file:JvmMultifileClass

package io.element.android.libraries.designsystem.teamchat

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.teamChatAccent
import io.element.android.libraries.designsystem.theme.teamChatAccentContent
import io.element.android.libraries.designsystem.theme.teamChatAccentSoft
import io.element.android.libraries.designsystem.theme.teamChatOnAccent

/**
 * The Team Chat button in one of four [style]s. While [loading] it shows a spinner and ignores
 * taps; [destructive] draws it in the critical colour.
 */
@Composable
fun TeamChatButton(
    text: String,
    onClick: () -> Unit,
    style: TeamChatButtonStyle,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    destructive: Boolean = false,
    startIcon: ImageVector? = null,
) {
    val colors = ElementTheme.colors
    // Only the Primary style uses this accent, as its fill.
    val accent = if (destructive) colors.bgCriticalPrimary else colors.teamChatAccent
    // Outlined and Text share a transparent container and differ only in the border set below.
    val (container, content) = when (style) {
        TeamChatButtonStyle.Primary -> accent to colors.teamChatOnAccent
        // Tonal sits on a light tint. When destructive it uses the critical subtle fill with
        // critical text; otherwise the soft accent with accent text.
        TeamChatButtonStyle.Tonal -> (if (destructive) colors.bgCriticalSubtle else colors.teamChatAccentSoft) to
            (if (destructive) colors.textCriticalPrimary else colors.teamChatAccentContent)
        TeamChatButtonStyle.Outlined, TeamChatButtonStyle.Text -> Color.Transparent to
            (if (destructive) colors.textCriticalPrimary else colors.teamChatAccentContent)
    }
    // While loading, the button stays enabled and keeps its colours, but a tap does nothing. When
    // disabled, only Primary keeps a fill and the other styles fall back to a transparent
    // container. Only Outlined has a border.
    androidx.compose.material3.Button(
        onClick = { if (!loading) onClick() },
        modifier = modifier.heightIn(min = 48.dp),
        enabled = enabled,
        shape = TeamChatShape.medium,
        colors = ButtonDefaults.buttonColors(
            containerColor = container,
            contentColor = content,
            disabledContainerColor = if (style == TeamChatButtonStyle.Primary) colors.bgActionPrimaryDisabled else Color.Transparent,
            disabledContentColor = colors.textDisabled,
        ),
        border = if (style == TeamChatButtonStyle.Outlined) BorderStroke(1.dp, colors.borderInteractiveSecondary) else null,
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 12.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Icon, spinner and label get this colour explicitly, which overrides the Button's
            // content colour, so this line decides their disabled look. It follows enabled, not
            // loading.
            val tint = if (enabled) content else colors.textDisabled
            // The spinner takes the start icon's place rather than appearing beside it; the label
            // always shows.
            if (loading) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), color = tint, strokeWidth = 2.dp)
            } else if (startIcon != null) {
                Icon(startIcon, contentDescription = null, modifier = Modifier.size(18.dp), tint = tint)
            }
            Text(text = text, style = ElementTheme.typography.fontBodyLgMedium, color = tint)
        }
    }
}

/** The main action of a screen: a filled accent button. */
@Composable
fun TeamChatPrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    showProgress: Boolean = false,
    destructive: Boolean = false,
    startIcon: ImageVector? = null,
) {
    // Arguments are positional and must keep TeamChatButton's parameter order; showProgress
    // becomes loading.
    TeamChatButton(text, onClick, TeamChatButtonStyle.Primary, modifier, enabled, showProgress, destructive, startIcon)
}

/** A second action beside the primary one: tonal, or outlined when [outlined]. */
@Composable
fun TeamChatSecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    outlined: Boolean = false,
    loading: Boolean = false,
    destructive: Boolean = false,
    startIcon: ImageVector? = null,
) {
    // Outlined when asked, otherwise Tonal.
    val style = if (outlined) TeamChatButtonStyle.Outlined else TeamChatButtonStyle.Tonal
    TeamChatButton(text, onClick, style, modifier, enabled, loading, destructive, startIcon)
}

/** A low-emphasis action: accent text without a fill. */
@Composable
fun TeamChatTextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    destructive: Boolean = false,
) {
    // The Text style is always drawn without a start icon.
    TeamChatButton(text, onClick, TeamChatButtonStyle.Text, modifier, enabled, loading, destructive, null)
}

/**
 * A compact pill button in the [tone]'s colours, for an action inside a row or a banner: [filled] in the tone's
 * colour for the row's main action (the work apps' install and update), else on the tone's light tint.
 */
@Composable
fun TeamChatSmallButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tone: TeamChatTone = TeamChatTone.Accent,
    filled: Boolean = false,
    icon: ImageVector? = null,
) {
    // Filled swaps the tone's roles: its content colour becomes the fill and the label turns to
    // textOnSolidPrimary. Unfilled uses the tone's container colour with its content colour. There
    // is no enabled parameter, so the button is always active.
    val content = if (filled) ElementTheme.colors.textOnSolidPrimary else tone.contentColor
    androidx.compose.material3.Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = 32.dp),
        shape = TeamChatShape.pill,
        colors = ButtonDefaults.buttonColors(containerColor = if (filled) tone.contentColor else tone.containerColor, contentColor = content),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
    ) {
        // The icon, when given, is tinted like the label and kept to 14 dp to fit within the 32 dp
        // minimum height.
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            if (icon != null) {
                Icon(icon, contentDescription = null, modifier = Modifier.size(14.dp), tint = content)
            }
            Text(text = text, style = ElementTheme.typography.fontBodySmMedium, color = content)
        }
    }
}

/** A pill that picks one of a few values: filled in the accent colour while [selected]. */
@Composable
fun TeamChatFilterChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the label colours and the selected fill are overridden; the unselected container keeps
    // the filter chip's default.
    androidx.compose.material3.FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(text = label, style = ElementTheme.typography.fontBodySmMedium) },
        modifier = modifier,
        shape = TeamChatShape.pill,
        colors = FilterChipDefaults.filterChipColors(
            labelColor = ElementTheme.colors.textPrimary,
            selectedContainerColor = ElementTheme.colors.teamChatAccentSoft,
            selectedLabelColor = ElementTheme.colors.teamChatAccentContent,
        ),
    )
}
