package io.element.android.features.home.impl.spaces

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.theme.components.Text

/** A space of the spaces tab: its avatar and name; the open one on a highlighted background. */
@Composable
internal fun HomeSpaceRow(
    spaceName: String,
    avatarUrl: String?,
    isSelected: Boolean,
    onSpaceClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isSelected) ElementTheme.colors.bgSubtleSecondary else Color.Transparent)
            .clickable(onClick = onSpaceClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(AvatarData(spaceName, spaceName, avatarUrl, AvatarSize.UserListItem), AvatarType.Space())
        Text(text = spaceName, style = ElementTheme.typography.fontBodyLgMedium, color = ElementTheme.colors.textPrimary)
    }
}
