package io.element.android.features.poll.api.pollcontent

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text

/** Under an anonymous poll that still runs: its results show only once it has ended. */
@Composable
fun UndisclosedPollBottomNotice(modifier: Modifier = Modifier) {
    Text(
        text = stringResource(R.string.common_poll_undisclosed_text),
        modifier = modifier,
        style = ElementTheme.typography.fontBodyXsRegular,
        color = ElementTheme.colors.textSecondary,
    )
}
