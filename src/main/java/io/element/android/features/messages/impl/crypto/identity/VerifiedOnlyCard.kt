package io.element.android.features.messages.impl.crypto.identity

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.designsystem.teamchat.TeamChatInfoCard
import io.element.android.libraries.designsystem.teamchat.TeamChatTone
import io.element.android.libraries.teamchat.TeamChatVerifiedOnlyBlock

/**
 * Why sending is stopped in the verified-only chat of [state]: this phone is not verified, or the people named are not;
 * a tap hands the block to [onClick]. Nothing shows while sending is allowed or still being checked.
 */
@Composable
fun VerifiedOnlyCard(state: TeamChatVerifiedOnlyChatState, onClick: (TeamChatVerifiedOnlyBlock) -> Unit) {
    val block = state.block
    val text = when (block) {
        TeamChatVerifiedOnlyBlock.VerifyThisPhone -> stringResource(R.string.teamchat_verified_only_verify_this_phone)
        is TeamChatVerifiedOnlyBlock.UnverifiedMembers ->
            stringResource(R.string.teamchat_verified_only_sending_stopped) + ": " + state.unverifiedNames.joinToString()
        else -> return
    }
    TeamChatInfoCard(text = text, tone = TeamChatTone.Critical, onClick = { onClick(block) }, modifier = Modifier.padding(horizontal = 16.dp))
}
