package io.element.android.libraries.designsystem.components.preferences.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Icon

/** The icon at the start of a preference row; without one, an empty area of its size when [isVisible]. */
@Composable
fun PreferenceIcon(modifier: Modifier, icon: ImageVector?, enabled: Boolean, isVisible: Boolean) {
    if (icon != null) {
        Icon(
            icon,
            contentDescription = null,
            modifier = modifier.size(24.dp),
            tint = if (enabled) ElementTheme.colors.iconSecondary else ElementTheme.colors.iconDisabled,
        )
    } else if (isVisible) {
        Spacer(modifier.size(24.dp))
    }
}
