package io.element.android.features.home.impl.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import app.teamchat.android.R
import io.element.android.features.home.impl.roomlist.RoomListEvent

/** The security banner over the chat list: none, the account's key storage is off, or this phone must enter the recovery key. */
enum class SecurityBannerState {
    None,
    KeyStorageDisabled,
    RecoveryKeyConfirmation,
}

/**
 * Asks to set up recovery while the key storage is off, or to enter the recovery key on this phone;
 * its close button sends [RoomListEvent.DismissBanner]. The PIN actions serve the PIN banners, which
 * no state here shows.
 */
@Composable
fun SecurityBanner(
    state: SecurityBannerState,
    onSetUpRecoveryClick: () -> Unit,
    onConfirmRecoveryKeyClick: () -> Unit,
    onChoosePinClick: () -> Unit,
    onUpdatePinClick: () -> Unit,
    onDismiss: (RoomListEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    val keyStorageDisabled = state == SecurityBannerState.KeyStorageDisabled
    TeamChatBanner(
        title = stringResource(if (keyStorageDisabled) R.string.teamchat_home_key_storage_banner_title else R.string.teamchat_home_recovery_key_banner_title),
        text = stringResource(if (keyStorageDisabled) R.string.teamchat_home_key_storage_banner_text else R.string.teamchat_home_recovery_key_banner_text),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_key),
        modifier = modifier.roomListBannerPadding(),
        actionLabel = stringResource(if (keyStorageDisabled) R.string.teamchat_home_key_storage_banner_action else R.string.teamchat_recovery_key_enter),
        onAction = if (keyStorageDisabled) onSetUpRecoveryClick else onConfirmRecoveryKeyClick,
        critical = !keyStorageDisabled,
        onDismiss = { onDismiss(RoomListEvent.DismissBanner) },
    )
}
