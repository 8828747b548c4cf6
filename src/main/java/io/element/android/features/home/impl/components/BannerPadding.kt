/*
 * Holds the shared pieces above the chat list: the spacing every banner uses, the notification
 * sound banner and the row that opens the secret folder. Banners take their spacing from
 * roomListBannerPadding, added after the caller's modifier, and render through TeamChatBanner. The
 * folder row is a plain clickable row that pads itself.
 */
package io.element.android.features.home.impl.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.home.impl.roomlist.RoomListEvent
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text

/** The space around a banner shown above the chat list's rows. */
fun Modifier.roomListBannerPadding(): Modifier = padding(horizontal = 16.dp, vertical = 8.dp)

/** Tells that the notification sound changed; its close button sends [RoomListEvent.DismissNewNotificationSoundBanner]. */
@Composable
fun NewNotificationSoundBanner(onDismiss: (RoomListEvent) -> Unit, modifier: Modifier = Modifier) {
    // One lambda serves both buttons, so the OK action and the close button end the banner the
    // same way, by sending the dismiss event to the list's event sink.
    val dismiss = { onDismiss(RoomListEvent.DismissNewNotificationSoundBanner) }
    // The caller's modifier comes first and the banner padding is added after it, so anything the
    // caller sets applies outside the 16 dp by 8 dp spacing.
    TeamChatBanner(
        title = stringResource(R.string.teamchat_home_notification_sound_banner_title),
        text = stringResource(R.string.teamchat_home_notification_sound_banner_text),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_notifications),
        modifier = modifier.roomListBannerPadding(),
        actionLabel = stringResource(R.string.action_ok),
        onAction = dismiss,
        onDismiss = dismiss,
    )
}

/** The row that opens the session's secret folder, above the chats. */
@Composable
fun TeamChatSecretFolderRow(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Clickable comes before padding, so the whole padded row takes the tap, not just the icon and
    // text.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no description because it is decorative; the text beside it names the row
        // for screen readers.
        Icon(imageVector = ImageVector.vectorResource(R.drawable.ic_compound_folder), contentDescription = null)
        Text(text = stringResource(R.string.teamchat_home_secret_folder), style = ElementTheme.typography.fontBodyLgMedium)
    }
}
