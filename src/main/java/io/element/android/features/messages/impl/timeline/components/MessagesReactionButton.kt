package io.element.android.features.messages.impl.timeline.components

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Icon

/**
 * The icon of the button that adds a reaction to a message. Written from its name for its one caller, the restart
 * lambda of PollFormStateKt$$ExternalSyntheticLambda0 (case 8).
 */
@Composable
fun IconContent() {
    Icon(
        imageVector = CompoundIcons.Plus(),
        contentDescription = stringResource(R.string.teamchat_messages_action_react),
        modifier = Modifier.size(16.dp),
        tint = ElementTheme.colors.iconSecondary,
    )
}
