package io.element.android.libraries.designsystem.teamchat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * How strong a new password is: three bars filled up to [level] in its tone, and a line naming the
 * level, or what is wrong with the password ([tooShort] first, then [issue]).
 */
@Composable
fun TeamChatPasswordMeter(
    level: TeamChatPasswordMeterLevel,
    issue: TeamChatPasswordMeterIssue?,
    tooShort: Boolean,
    modifier: Modifier = Modifier,
) {
    // Compared one by one: a when over the enum would make the Kotlin compiler emit its own
    // TeamChatPasswordMeterKt$WhenMappings, which the first commit's Java class of that name replaces.
    val tone = when {
        level == TeamChatPasswordMeterLevel.Weak -> TeamChatTone.Critical
        level == TeamChatPasswordMeterLevel.Okay -> TeamChatTone.Warning
        else -> TeamChatTone.Success
    }
    val text = when {
        tooShort -> stringResource(R.string.teamchat_password_meter_too_short)
        issue == TeamChatPasswordMeterIssue.Common -> stringResource(R.string.teamchat_password_meter_common)
        issue == TeamChatPasswordMeterIssue.Pattern -> stringResource(R.string.teamchat_password_meter_pattern)
        issue == TeamChatPasswordMeterIssue.ContainsUsername -> stringResource(R.string.teamchat_password_meter_contains_username)
        level == TeamChatPasswordMeterLevel.Weak -> stringResource(R.string.teamchat_password_meter_weak)
        level == TeamChatPasswordMeterLevel.Okay -> stringResource(R.string.teamchat_password_meter_okay)
        else -> stringResource(R.string.teamchat_password_meter_strong)
    }
    Column(modifier = modifier.fillMaxWidth().padding(horizontal = 4.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            repeat(3) { index ->
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .height(4.dp)
                        .clip(CircleShape)
                        .background(if (index <= level.ordinal) tone.contentColor else tone.containerColor),
                ) {}
            }
        }
        Text(
            text = text,
            color = tone.contentColor,
            style = ElementTheme.typography.fontBodySmRegular,
            modifier = Modifier.padding(top = 4.dp),
        )
    }
}
