package io.element.android.libraries.designsystem.components.avatar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.colors.TeamChatSignalAvatarColorsKt
import io.element.android.compound.theme.AvatarColors
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * The avatar of [avatarData] in the shape of [avatarType], [forcedAvatarSize] across if given,
 * else its size's diameter. It shows the initial letter on a colour picked from the id, so the
 * same id always gets the same colour. [hideImage] asks for the initial in place of the picture, which
 * is what this avatar always draws.
 */
@Composable
@JvmName("Avatar_zX9VqPk")
fun Avatar(
    avatarData: AvatarData,
    avatarType: AvatarType,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    forcedAvatarSize: Dp? = null,
    hideImage: Boolean = false,
) {
    val size = forcedAvatarSize ?: avatarData.size.dp
    val shape = when (avatarType) {
        is AvatarType.Space -> RoundedCornerShape(size / 4)
        else -> CircleShape
    }
    val palette = if (ElementTheme.colors.isLight) {
        TeamChatSignalAvatarColorsKt.teamChatSignalAvatarColorsLight
    } else {
        TeamChatSignalAvatarColorsKt.teamChatSignalAvatarColorsDark
    }
    val colors = palette[Math.floorMod(avatarData.id.hashCode(), palette.size)] as AvatarColors
    val tombstoned = (avatarType as? AvatarType.Space)?.isTombstoned == true || (avatarType as? AvatarType.Room)?.isTombstoned == true
    val background = if (tombstoned) ElementTheme.colors.bgSubtlePrimary else Color(colors.background.toULong())
    val foreground = if (tombstoned) ElementTheme.colors.textDisabled else Color(colors.foreground.toULong())
    Box(
        modifier = modifier
            .size(size)
            .clip(shape)
            .background(background)
            .then(if (contentDescription != null) Modifier.semantics { this.contentDescription = contentDescription } else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = avatarData.initialLetter,
            color = foreground,
            style = ElementTheme.typography.fontBodyLgMedium.copy(fontSize = (size.value * 0.45f).sp),
        )
    }
}
