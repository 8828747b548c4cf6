package io.element.android.features.messages.impl.timeline.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.timeline.model.event.RtcNotificationState
import io.element.android.features.roomcall.api.RoomCallState
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.notification.CallIntent

/** The call icon of a voice ([isAudioCall]) or a video call, 20dp. */
@Composable
private fun CallIcon(isAudioCall: Boolean) {
    val icon = if (isAudioCall) R.drawable.ic_compound_voice_call_solid else R.drawable.ic_compound_video_call_solid
    Icon(ImageVector.vectorResource(icon), contentDescription = null, modifier = Modifier.size(20.dp))
}

/** The ringing call a direct chat's notification announces ([active]): its kind's icon and "Incoming call" or "Incoming video call". */
@Composable
fun DirectMessageCallBody(active: RtcNotificationState.Active, modifier: Modifier) {
    val isAudioCall = active.callIntent == CallIntent.AUDIO
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        CallIcon(isAudioCall)
        Spacer(Modifier.width(8.dp))
        Text(stringResource(if (isAudioCall) R.string.teamchat_calls_incoming else R.string.teamchat_calls_incoming_video))
    }
}

/** The room's running call ([state]) in the top bar: a Join button with the call's icon, which calls [onClick]. */
@Composable
fun OnGoingCallMenuItem(state: RoomCallState.OnGoing, onClick: () -> Unit) {
    Button(onClick = onClick) {
        CallIcon(state.isAudioCall)
        Spacer(Modifier.width(8.dp))
        Text(stringResource(R.string.action_join), style = ElementTheme.typography.fontBodyMdMedium)
    }
}
