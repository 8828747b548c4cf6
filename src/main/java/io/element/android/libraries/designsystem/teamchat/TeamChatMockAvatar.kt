@file:JvmName("TeamChatHeroKt")
@file:JvmMultifileClass

package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType

/** The avatar of a made-up person called [name] (no account behind it): the name's initial, [size] across. */
@Composable
@JvmName("MockAvatar_rAjV9yQ")
fun MockAvatar(name: String, size: Dp) = Avatar(AvatarData(name, name, size = AvatarSize.entries.first()), AvatarType.User, forcedAvatarSize = size)
