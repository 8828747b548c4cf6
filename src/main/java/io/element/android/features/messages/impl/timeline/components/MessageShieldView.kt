/*
 * Draws a message's security shield as one warning row: a critical-tinted warning icon beside a
 * fixed unverified-message string in the critical text colour, whatever shield is passed in.
 */
package io.element.android.features.messages.impl.timeline.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text

/** A message's security shield, under the message: a warning that its authenticity can't be guaranteed. */
@Suppress("UNUSED_PARAMETER")
@Composable
fun MessageShieldView(shield: MessageShieldData, modifier: Modifier = Modifier) {
    // Icon and text sit 8dp apart and are centred vertically; the caller's modifier applies to the
    // row as a whole.
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        // The icon has no content description, so accessibility services read only the text beside
        // it.
        Icon(CompoundIcons.Warning(), contentDescription = null, modifier = Modifier.size(16.dp), tint = ElementTheme.colors.iconCriticalPrimary)
        // The text comes from a string resource, so its wording follows the app's localised
        // strings.
        Text(
            text = stringResource(R.string.teamchat_message_shield_unverified),
            style = ElementTheme.typography.fontBodySmRegular,
            color = ElementTheme.colors.textCriticalPrimary,
        )
    }
}
