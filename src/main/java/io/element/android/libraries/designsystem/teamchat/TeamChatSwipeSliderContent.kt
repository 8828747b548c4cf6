/*
 * Renders a titled slider as a composable lambda object. A Column stacks a large body-text title,
 * an optional medium body-text subtitle, and then a Slider bound to the captured value, callback,
 * enabled flag and step count.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.Composable
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Slider
import io.element.android.libraries.designsystem.theme.components.Text

private class TeamChatSwipeSliderContent(
    private val title: String,
    private val subtitle: String?,
    private val value: Float,
    private val onValueChange: (Float) -> Unit,
    private val enabled: Boolean,
    private val steps: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        androidx.compose.foundation.layout.Column {
            Text(text = title, style = ElementTheme.typography.fontBodyLgRegular)
            // When subtitle is null, nothing is drawn between the title and the slider.
            if (subtitle != null) {
                Text(text = subtitle, style = ElementTheme.typography.fontBodyMdRegular)
            }
            // The slider shows the captured value, so it moves only when a new instance carries
            // the updated value.
            Slider(value = value, onValueChange = onValueChange, enabled = enabled, steps = steps)
        }
    }
}
