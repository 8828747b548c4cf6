/*
 * Draws a full-width row that acts as one switch. The row's toggleable calls onCheckedChange with
 * the opposite of isChecked, while the Switch at the end only displays the state, so the caller
 * must pass the new value back. The file-level JvmName and JvmMultifileClass place its functions
 * in the shared PreferencePageKt facade class.
 */
@file:JvmName("PreferencePageKt")
@file:JvmMultifileClass

package io.element.android.libraries.designsystem.components.preferences

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.preferences.components.PreferenceIcon
import io.element.android.libraries.designsystem.theme.components.Text

/** A preference turned on or off: [title] beside a switch showing [isChecked]; a tap on the row calls [onCheckedChange] with the new value. */
@Composable
fun PreferenceSwitch(
    title: String,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    icon: ImageVector? = null,
) {
    // toggleable comes before padding, so the touch target and ripple also cover the padded edges.
    Row(
        modifier
            .fillMaxWidth()
            .toggleable(value = isChecked, enabled = enabled, role = Role.Switch, onValueChange = onCheckedChange)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // isVisible is false, so without an icon no start space is reserved.
        PreferenceIcon(Modifier.padding(end = 16.dp), icon, enabled, false)
        // weight(1f) lets the title take the free width and pushes the switch to the end.
        Text(
            title,
            modifier = Modifier.weight(1f),
            style = ElementTheme.typography.fontBodyLgRegular,
            color = if (enabled) ElementTheme.colors.textPrimary else ElementTheme.colors.textDisabled,
        )
        // A null onCheckedChange leaves the Switch without click handling of its own, so the row
        // stays the single touch and accessibility target.
        Switch(checked = isChecked, onCheckedChange = null, enabled = enabled)
    }
}
