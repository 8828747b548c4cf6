package io.element.android.features.lockscreen.impl.decoy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.NavigationBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Text

/*
 * The pieces the decoy home's lowered view (TeamChatDecoyHomeViewKt) composes: R8 merged them into other lambda
 * classes (PinKeypadLambda's cases 3 to 6 hold the avatars and the settings rows). The decoy is a plain app with three
 * empty tabs and a settings page whose rows do nothing.
 */

/** The top bar's avatar, which stands for the settings button (case 3). */
@Composable
fun DecoyTopBarAvatar() {
    val name = stringResource(R.string.teamchat_decoy_profile_name)
    Avatar(AvatarData("decoy", name, null, AvatarSize.CurrentUserTopBar), AvatarType.User, contentDescription = stringResource(R.string.teamchat_decoy_settings))
}

/** The profile row's avatar (case 4). */
@Composable
fun DecoyProfileAvatar() {
    Avatar(AvatarData("decoy", stringResource(R.string.teamchat_decoy_profile_name), null, AvatarSize.UserPreference), AvatarType.User)
}

/** The settings' profile row (case 5). */
@Composable
fun DecoyProfileRow() {
    TeamChatGroupedRow(
        title = stringResource(R.string.teamchat_decoy_profile_name),
        subtitle = null,
        leading = { DecoyProfileAvatar() },
        trailing = null,
        isMissed = false,
        canCall = false,
        height = 72.dp,
        onClick = {},
    )
}

/** The settings' three rows, in this order (case 6). */
@Composable
fun DecoySettingsRows() {
    TeamChatGroupedRow(
        stringResource(R.string.teamchat_decoy_notifications),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_notifications),
        tileColor = TeamChatTileColor.Red,
    )
    TeamChatGroupedRow(
        stringResource(R.string.teamchat_decoy_appearance),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_theme),
        tileColor = TeamChatTileColor.Indigo,
    )
    TeamChatGroupedRow(
        stringResource(R.string.teamchat_decoy_about),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_info),
        tileColor = TeamChatTileColor.Gray,
    )
}

/** The settings page's body: the profile, then the rows. */
@Composable
fun ColumnScope.DecoySettingsContent() {
    TeamChatGroupedSection { DecoyProfileRow() }
    TeamChatGroupedSection { DecoySettingsRows() }
}

/** The home's header: the avatar that opens the settings, at the end. */
@Composable
fun DecoyHomeHeader(onSettingsClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), horizontalArrangement = Arrangement.End) {
        IconButton(onClick = onSettingsClick) { DecoyTopBarAvatar() }
    }
}

/** A tab's page: the decoy holds nothing, so each tab tells it is empty. */
@Composable
fun ColumnScope.DecoyTabPage(tab: DecoyTab) {
    val text = when (tab) {
        DecoyTab.CHATS -> R.string.teamchat_decoy_empty_chats
        DecoyTab.CALLS -> R.string.teamchat_decoy_empty_calls
        DecoyTab.NOTES -> R.string.teamchat_decoy_empty_notes
    }
    Text(
        text = stringResource(text),
        modifier = Modifier.fillMaxWidth().padding(24.dp),
        color = ElementTheme.colors.textSecondary,
        textAlign = TextAlign.Center,
    )
}

/** The bottom navigation bar around the tabs' [items]. */
@Composable
fun DecoyNavigationBar(items: @Composable RowScope.() -> Unit) {
    NavigationBar(content = items)
}
