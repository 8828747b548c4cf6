/*
 * Wraps the appearance settings in a scrolling list page; the back button only calls onBackClick,
 * and the state goes to the content unchanged.
 */
package io.element.android.features.preferences.impl.teamchat.appearance

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage

/** The appearance screen: a scrolling settings page with a back button around [TeamChatAppearanceContent]. */
@Composable
fun TeamChatAppearanceView(
    state: TeamChatAppearanceState,
    onBackClick: () -> Unit,
    modifier: Modifier,
) {
    TeamChatListPage(
        title = stringResource(R.string.teamchat_appearance_title),
        modifier = modifier,
        onBackClick = onBackClick,
        scrollable = true,
    ) {
        TeamChatAppearanceContent(state)
    }
}
