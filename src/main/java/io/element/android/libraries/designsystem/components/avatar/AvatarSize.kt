package io.element.android.libraries.designsystem.components.avatar

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Where an avatar is shown, which fixes its diameter. */
enum class AvatarSize(val dp: Dp) {
    ComposerAlert(32.dp),
    CurrentUserTopBar(32.dp),
    EditProfileDetails(96.dp),
    OtherAccountItem(36.dp),
    TimelineSender(32.dp),
    UserHeader(96.dp),
    UserListItem(36.dp),
    UserPreference(56.dp),
}
