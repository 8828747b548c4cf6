/*
 * Shows a padded row with a small label in the secondary text colour, followed by a right chevron
 * whose rotation follows the enabled flag. The class is a composable function object: the
 * constructor fixes the label and the flag, and each call to invoke draws the row with them. An
 * instance can therefore be passed wherever a @Composable () -> Unit slot is expected.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import app.teamchat.android.R

import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text

internal class TeamChatOnboardingTourChevronRow(
    private val label: String,
    private val enabled: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = label,
                color = ElementTheme.colors.textSecondary,
                style = ElementTheme.typography.fontBodySmRegular
            )
            // The chevron turns to point down while the row is open
            val targetAngle = (if (enabled) 90.0f else 0.0f)
            // animateFloatAsState starts at the first target angle. Each time enabled changes, it
            // eases from its current angle to the new one over 300 ms, so toggling mid-turn
            // reverses smoothly. contentDescription is null, so the text is the row's only spoken
            // label.
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.ic_compound_chevron_right),
                contentDescription = null,
                modifier = Modifier.size(18.dp).rotate(animateFloatAsState(
                    targetValue = targetAngle,
                    animationSpec = tween(300),
                    label = "chevron"
                ).value),
                tint = ElementTheme.colors.iconSecondary
            )
        }
    }
}
