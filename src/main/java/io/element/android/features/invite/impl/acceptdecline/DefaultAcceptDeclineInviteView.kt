package io.element.android.features.invite.impl.acceptdecline

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.invite.api.InviteData
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.OutlinedButton

/** The answer to an invite, as the join and space screens show it: Decline and Accept. Written from its name. */
class DefaultAcceptDeclineInviteView {
    @Composable
    fun Render(inviteData: InviteData, onAccept: (InviteData) -> Unit, onDecline: (InviteData) -> Unit, modifier: Modifier = Modifier) {
        Row(modifier = modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            OutlinedButton(text = stringResource(R.string.teamchat_decline_and_block_decline), onClick = { onDecline(inviteData) }, modifier = Modifier.weight(1f))
            Button(text = stringResource(R.string.action_accept), onClick = { onAccept(inviteData) }, modifier = Modifier.weight(1f))
        }
    }

    object MetroFactory : Factory<DefaultAcceptDeclineInviteView> {
        override fun invoke(): DefaultAcceptDeclineInviteView = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): DefaultAcceptDeclineInviteView = DefaultAcceptDeclineInviteView()
    }
}
