/*
 * Picks one placeholder for an admin page from three checks made in order: a centred spinner, the
 * server-not-ready empty state, or an error empty state with a retry button. When none of the
 * checks holds, nothing is drawn, and the caller decides what follows.
 */
package io.element.android.features.preferences.impl.teamchat.admin

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.designsystem.teamchat.TeamChatEmptyState
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator

/**
 * What an admin tool page shows before its content: a spinner while [loading], the "server not
 * ready" notice when [notAvailable], and the load error with its retry when [onRetry] is given.
 */
@Composable
fun TeamChatAdminPageStates(loading: Boolean, notAvailable: Boolean, onRetry: (() -> Unit)?) {
    // Order decides: a page that is both loading and not available shows only the spinner, and
    // notAvailable hides the retry.
    when {
        loading -> Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        notAvailable -> TeamChatEmptyState(
            title = stringResource(R.string.teamchat_admin_server_not_ready),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_admin),
            subtitle = stringResource(R.string.teamchat_admin_server_not_ready_subtitle),
        )
        // A non-null onRetry alone is what selects the error state; loading=false,
        // notAvailable=false, onRetry=null draws nothing.
        onRetry != null -> TeamChatEmptyState(
            title = stringResource(R.string.common_error),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_error),
            subtitle = stringResource(R.string.teamchat_adminhub_load_error),
            buttonText = stringResource(R.string.action_retry),
            onButtonClick = onRetry,
        )
    }
}
