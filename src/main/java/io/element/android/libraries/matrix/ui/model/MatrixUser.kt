package io.element.android.libraries.matrix.ui.model

import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.matrix.api.user.MatrixUser

/** The display name, or the user id when there is none. */
fun MatrixUser.getBestName(): String = displayName?.takeIf { it.isNotEmpty() } ?: userId.value

fun MatrixUser.getAvatarData(size: AvatarSize): AvatarData = AvatarData(
    id = userId.value,
    name = displayName,
    url = avatarUrl,
    size = size,
)
