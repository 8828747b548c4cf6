package io.element.android.libraries.designsystem.components.async

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.architecture.AsyncAction

/**
 * A small pill over a page while its [action] runs: a spinner with a loading text, then the
 * error's message when it failed. It shows nothing before the action starts and once it succeeded.
 */
@Composable
fun AsyncActionIndicator(
    action: AsyncAction<*>,
    modifier: Modifier = Modifier,
) {
    when (action) {
        AsyncAction.Loading -> AsyncIndicatorView(
            text = stringResource(R.string.common_loading),
            spacing = 10.dp,
            modifier = modifier,
            elevation = 4.dp,
            leadingContent = asyncLoadingIcon,
        )
        is AsyncAction.Failure -> AsyncIndicatorView(
            text = action.error.message ?: stringResource(R.string.error_unknown),
            spacing = 4.dp,
            modifier = modifier,
            elevation = 4.dp,
            leadingContent = asyncFailureIcon,
        )
        else -> Unit
    }
}
