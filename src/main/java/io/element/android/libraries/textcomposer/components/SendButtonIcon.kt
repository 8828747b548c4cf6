/*
 * Two composer button faces, the send/save button and the voice message bin, whose look comes only
 * from the Booleans the caller passes. Neither handles clicks. The caller's modifier carries any
 * click handling and placement.
 */
package io.element.android.libraries.textcomposer.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Icon

/**
 * The composer's send button face: the send arrow (a check mark while [isEditing]) on a filled
 * circle, greyed while there is nothing to send.
 */
@Composable
fun SendButtonIcon(canSendMessage: Boolean, isEditing: Boolean, modifier: Modifier = Modifier) {
    // With nothing to send the circle has no fill, so only the icon shows, in the disabled tint.
    val background = if (canSendMessage) ElementTheme.colors.iconAccentTertiary else Color.Transparent
    // The enabled tint is meant to sit on the accent fill, and the disabled one on the composer
    // behind a transparent circle.
    val tint = if (canSendMessage) ElementTheme.colors.iconOnSolidPrimary else ElementTheme.colors.iconDisabled
    // Clipping before the background keeps the fill inside the 36dp circle rather than a square.
    Box(
        modifier = modifier.size(36.dp).clip(CircleShape).background(background),
        contentAlignment = Alignment.Center,
    ) {
        // The icon and its spoken description switch together, save with the check and send with
        // the arrow. Only the arrow gets 2dp of start padding, which shifts it toward the end
        // inside the centred box.
        Icon(
            imageVector = ImageVector.vectorResource(if (isEditing) R.drawable.ic_compound_check else R.drawable.ic_compound_send_solid),
            contentDescription = stringResource(if (isEditing) R.string.teamchat_composer_save else R.string.teamchat_composer_send),
            modifier = Modifier.padding(start = if (isEditing) 0.dp else 2.dp).size(20.dp),
            tint = tint,
        )
    }
}

/** The bin beside a recorded voice message, in the critical colour while it can be deleted. */
@Composable
fun VoiceMessageDeleteButtonIcon(enabled: Boolean, modifier: Modifier) {
    // The modifier has no default, so every caller must pass one. The 24dp size is applied after
    // the caller's modifier.
    Icon(
        imageVector = ImageVector.vectorResource(R.drawable.ic_compound_delete),
        contentDescription = stringResource(R.string.teamchat_composer_delete_voice_message),
        modifier = modifier.size(24.dp),
        tint = if (enabled) ElementTheme.colors.iconCriticalPrimary else ElementTheme.colors.iconDisabled,
    )
}
