/*
 * Draws a message's sender as one clickable row: an optional user avatar and a single-line name in
 * the secondary text colour, taken from the profile or else the user id.
 */
package io.element.android.features.messages.impl.timeline.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.timeline.item.event.ProfileDetails

/**
 * The sender above a message: their avatar when [senderAvatar] is known, and their name in the room from
 * [senderProfile], else their id. A tap on it is [onClick] (the sender's profile).
 */
@Composable
fun MessageSenderName(
    senderId: UserId?,
    senderProfile: ProfileDetails?,
    senderAvatar: AvatarData?,
    onClick: () -> Unit,
    modifier: Modifier?,
) {
    // A null modifier becomes the empty Modifier before clickable is added, so a tap anywhere on
    // the row, avatar or name, reaches onClick.
    Row(
        (modifier ?: Modifier).clickable(onClick = onClick),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With no avatar only the name is laid out, and spacedBy puts its 6dp only between
        // children, so no gap is left before the name.
        senderAvatar?.let { Avatar(it, AvatarType.User) }
        // Only a Ready profile's non-blank display name is used; a loading profile or a name such
        // as "  " falls back to the id's value, and with no id the text is empty.
        Text(
            text = (senderProfile as? ProfileDetails.Ready)?.displayName?.takeIf { it.isNotBlank() } ?: senderId?.value.orEmpty(),
            style = ElementTheme.typography.fontBodySmMedium,
            color = ElementTheme.colors.textSecondary,
            maxLines = 1,
        )
    }
}
