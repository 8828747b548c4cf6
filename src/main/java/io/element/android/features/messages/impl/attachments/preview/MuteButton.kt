package io.element.android.features.messages.impl.attachments.preview

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton

/** The video's sound toggle: shows whether it is muted and asks for the other state on a tap. */
@Composable
fun MuteButton(muted: Boolean, onMutedChange: (Boolean) -> Unit) {
    IconButton(onClick = { onMutedChange(!muted) }) {
        Icon(
            imageVector = if (muted) CompoundIcons.VolumeOffSolid() else CompoundIcons.VolumeOnSolid(),
            contentDescription = stringResource(if (muted) R.string.teamchat_room_details_unmute else R.string.teamchat_room_details_mute),
        )
    }
}
