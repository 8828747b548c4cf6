/*
 * Lays out a room member as one padded Row: the user avatar, a weighted text column, an optional
 * pending label and the optional trailing slot. The text column has weight 1, so the avatar, label
 * and trailing content keep their natural width while the column takes what is left, and a long
 * name is cut to one line with an ellipsis.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * A member of a room in a list: their avatar, [name] over [userId] (when given), "Invited" while [isPending], and the
 * row's [trailingContent] (a role, a check box...) at the end.
 */
@Composable
fun MemberRow(
    avatarData: AvatarData,
    name: String,
    userId: String?,
    isPending: Boolean,
    modifier: Modifier = Modifier,
    trailingContent: (@Composable () -> Unit)? = null,
) {
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(avatarData, AvatarType.User)
        Column(Modifier.weight(1f)) {
            Text(name, style = ElementTheme.typography.fontBodyLgMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The user ID line is left out entirely when userId is null, so the name alone sets
            // the column's height.
            userId?.let { Text(it, style = ElementTheme.typography.fontBodySmRegular, color = ElementTheme.colors.textSecondary, maxLines = 1) }
        }
        if (isPending) {
            // The pending label comes from a string resource, so it follows the app's language. It
            // sits before any trailing content.
            Text(stringResource(R.string.teamchat_room_member_list_invited), style = ElementTheme.typography.fontBodySmRegular, color = ElementTheme.colors.textSecondary)
        }
        trailingContent?.invoke()
    }
}
