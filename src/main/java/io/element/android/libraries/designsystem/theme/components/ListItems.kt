/*
 * Builds list rows over Material 3's ListItem, turning each leading or trailing ListItemContent
 * into an icon, a switch, a radio button or custom content. The row's enabled state, style and
 * click handler reach both the row and those slots. One text colour and one icon colour are chosen
 * per row and shared by the headline and every icon slot.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.list.ListItemContent

/** Where an icon comes from. */
sealed interface IconSource {
    /**
     * The one icon source: a vector image, which ListItemSlot draws with this package's Icon.
     */
    data class Vector(val vector: ImageVector) : IconSource
}

/** The look of a list item: [Destructive] draws its text and icons in the critical colour. */
enum class ListItemStyle {
    Default,
    Destructive,
}

/**
 * A row of a list: [headlineContent] with optional supporting text and leading / trailing
 * content. With [onClick] the whole row is clickable while [enabled].
 */
@Composable
fun ListItem(
    headlineContent: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    supportingContent: (@Composable () -> Unit)? = null,
    leadingContent: ListItemContent? = null,
    trailingContent: ListItemContent? = null,
    style: ListItemStyle = ListItemStyle.Default,
    enabled: Boolean = true,
    onClick: (() -> Unit)? = null,
) {
    val colors = ElementTheme.colors
    // Disabled beats destructive, so a disabled destructive row is dimmed and not
    // critical-coloured. The icon colour below follows the same order and defaults to the tertiary
    // icon colour.
    val textColor = when {
        !enabled -> colors.textDisabled
        style == ListItemStyle.Destructive -> colors.textCriticalPrimary
        else -> colors.textPrimary
    }
    val iconColor = when {
        !enabled -> colors.iconDisabled
        style == ListItemStyle.Destructive -> colors.iconCriticalPrimary
        else -> colors.iconTertiary
    }
    // The row is clickable only when onClick is given, and the same onClick reaches the slots. The
    // supporting text stays secondary-coloured even when the row is disabled. The transparent
    // container lets whatever is behind the list show through.
    androidx.compose.material3.ListItem(
        headlineContent = headlineContent,
        modifier = if (onClick != null) modifier.clickable(enabled = enabled, onClick = onClick) else modifier,
        supportingContent = supportingContent,
        leadingContent = leadingContent?.let { { ListItemSlot(it, enabled, iconColor, onClick) } },
        trailingContent = trailingContent?.let { { ListItemSlot(it, enabled, iconColor, onClick) } },
        colors = ListItemDefaults.colors(
            containerColor = Color.Transparent,
            headlineColor = textColor,
            supportingColor = colors.textSecondary,
        ),
    )
}

@Composable
private fun ListItemSlot(content: ListItemContent, enabled: Boolean, iconColor: Color, onClick: (() -> Unit)?) {
    val compactModifier = Modifier.size(24.dp)
    // A switch ignores the value Material reports and just calls onClick, so the caller must
    // update content.checked. With no onClick, the switch and radio button get a null handler and
    // do not react. Compact ones are held to 24 dp, and custom content gets no tint.
    when (content) {
        is ListItemContent.Icon -> when (val source = content.iconSource) {
            is IconSource.Vector -> Icon(source.vector, contentDescription = null, tint = iconColor)
        }
        is ListItemContent.Switch -> Switch(
            checked = content.checked,
            onCheckedChange = onClick?.let { { _: Boolean -> it() } },
            enabled = enabled,
            modifier = if (content.compact) compactModifier else Modifier,
        )
        is ListItemContent.RadioButton -> RadioButton(
            selected = content.selected,
            onClick = onClick,
            enabled = enabled,
            modifier = if (content.compact) compactModifier else Modifier,
        )
        is ListItemContent.Custom -> content.content()
    }
}
