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
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.teamChatAccent

/**
 * A tinted card with [text], an optional bold [title] above it and an optional [icon] in the
 * [tone]'s colour. With [onClick] and [actionLabel] the card ends with that action.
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
) {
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
            if (actionLabel != null && onClick != null) {
                Text(actionLabel, style = ElementTheme.typography.fontBodyMdMedium, color = tone.contentColor)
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
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        pictures.indices.chunked(columns).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                row.forEach { index ->
                    val selected = index == selectedIndex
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
                        Image(painterResource(pictures[index]), contentDescription = null, modifier = Modifier.padding(3.dp).clip(CircleShape))
                    }
                }
                repeat(columns - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}
