/*
 * Draws the avatar of a tombstoned room: a tile in the caller's shape, filled with the subtle
 * background, with a disabled-tinted block icon in the middle.
 */
package io.element.android.libraries.designsystem.components.avatar.internal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Icon

/** The avatar of a room that was replaced (tombstoned): a greyed tile in [avatarShape], [size] wide, with a closed sign. */
@Composable
@JvmName("TombstonedRoomAvatar_AjpBEmI")
fun TombstonedRoomAvatar(
    size: Dp,
    avatarShape: Shape,
    modifier: Modifier,
    contentDescription: String?,
) {
    // Clipping comes before the background so the grey fill takes the caller's shape. The
    // description is set only when it is non-null.
    Box(
        modifier = modifier
            .size(size)
            .clip(avatarShape)
            .background(ElementTheme.colors.bgSubtlePrimary)
            .semantics { contentDescription?.let { this.contentDescription = it } },
        contentAlignment = Alignment.Center,
    ) {
        // The icon is half the diameter (a 32dp avatar gets a 16dp icon). Its own description is
        // null, so the Box's description is the only text read for the avatar.
        Icon(ImageVector.vectorResource(R.drawable.ic_compound_block), contentDescription = null, tint = ElementTheme.colors.iconDisabled, modifier = Modifier.size(size / 2))
    }
}
