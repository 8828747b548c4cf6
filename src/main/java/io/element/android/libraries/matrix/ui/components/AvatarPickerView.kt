/*
 * Draws the avatar held by an AvatarPickerState with an edit badge in its bottom-right corner. The
 * whole area is tappable while editing is enabled.
 */
package io.element.android.libraries.matrix.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.theme.components.Icon
import androidx.compose.foundation.background

/** What an avatar picker shows. */
sealed interface AvatarPickerState {
    /** The avatar [avatarData] draws, picked or current. */
    data class Selected(val avatarData: AvatarData, val avatarType: AvatarType) : AvatarPickerState
}

/** An avatar with an edit badge; a tap (while [editButtonEnabled]) asks to pick another one. */
@Composable
fun AvatarPickerView(
    onClick: () -> Unit,
    avatarPickerState: AvatarPickerState,
    editButtonEnabled: Boolean,
    modifier: Modifier = Modifier,
) {
    // The click covers the whole box, avatar and badge alike. With editButtonEnabled false, taps
    // do nothing, yet the badge is still drawn.
    Box(modifier = modifier.clickable(enabled = editButtonEnabled, onClick = onClick)) {
        // Selected is the only state, so this when has one branch, and a new state needs its own
        // branch here before it builds.
        when (avatarPickerState) {
            is AvatarPickerState.Selected -> Avatar(avatarPickerState.avatarData, avatarPickerState.avatarType)
        }
        // The badge is drawn after the avatar, so it lies on top of it. The clip comes before the
        // background, so the canvas-coloured backing is a 28 dp circle rather than a square.
        Icon(
            imageVector = CompoundIcons.Edit(),
            contentDescription = stringResource(R.string.teamchat_avatar_picker_edit),
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .clip(CircleShape)
                .background(ElementTheme.colors.bgCanvasDefault)
                .size(28.dp),
        )
    }
}
