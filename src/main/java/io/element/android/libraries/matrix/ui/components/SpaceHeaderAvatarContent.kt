package io.element.android.libraries.matrix.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarType

/**
 * Always draws a space avatar with the false flag, the same call as spaceAvatarStateContent, so
 * both show an identical avatar.
 */
internal fun spaceAvatarContent(avatarData: AvatarData): @Composable ColumnScope.() -> Unit = {
    Avatar(avatarData, AvatarType.Space(false))
}

// The boolean argument is ignored; the same space avatar is shown in every state.
internal fun spaceAvatarStateContent(avatarData: AvatarData): @Composable (Boolean) -> Unit = {
    Avatar(avatarData, AvatarType.Space(false))
}
