/*
 * Stacks user avatars left to right in a fixed-size Box, each shifted by part of the diameter so
 * that they overlap. Every entry is drawn as a round user avatar at the same forced size.
 */
package io.element.android.libraries.designsystem.components.avatar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import kotlinx.collections.immutable.ImmutableList

/** [avatarDataList] as overlapping round avatars [size] wide; with [lastOnTop] each one covers the one before it. */
@Composable
@JvmName("AvatarRow")
fun AvatarRow(
    avatarDataList: ImmutableList<AvatarData>,
    modifier: Modifier = Modifier,
    size: Dp = 28.dp,
    lastOnTop: Boolean = false,
) {
    // Each avatar sits 60% of the diameter after the previous one, so neighbours overlap by 40%;
    // for example, 28dp gives a 16.8dp step.
    val step = size * 0.6f
    // The width is one diameter plus one step per extra avatar: three avatars at 28dp give 28 + 2
    // × 16.8 = 61.6dp. coerceAtLeast(0) keeps an empty list at one diameter wide instead of
    // shrinking below it.
    Box(modifier.size(width = size + step * (avatarDataList.size - 1).coerceAtLeast(0), height = size)) {
        // zIndex is index when lastOnTop, so later avatars cover earlier ones. Otherwise it is
        // -index, so the first avatar stays on top.
        avatarDataList.forEachIndexed { index, avatarData ->
            Avatar(
                avatarData = avatarData,
                avatarType = AvatarType.User,
                modifier = Modifier
                    .offset(x = step * index)
                    .zIndex(if (lastOnTop) index.toFloat() else -index.toFloat()),
                forcedAvatarSize = size,
            )
        }
    }
}
