package io.element.android.features.preferences.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.libraries.designsystem.teamchat.TeamChatPill
import io.element.android.libraries.designsystem.teamchat.TeamChatTone

/** The "New" pill at the end of a settings row that the user has not opened yet. */
@Composable
fun NewBadge(modifier: Modifier = Modifier) {
    TeamChatPill(
        text = stringResource(R.string.common_new),
        modifier = modifier,
        tone = TeamChatTone.Accent,
    )
}
