/*
 * Fills the common banner with the full screen intent texts and spacing, and hands its action and
 * close buttons to callbacks over state.
 */
package io.element.android.features.home.impl.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import io.element.android.libraries.fullscreenintent.api.FullScreenIntentPermissionsState

/** Asks for the permission to show incoming calls over the lock screen. */
@Composable
fun FullScreenIntentPermissionBanner(state: FullScreenIntentPermissionsState, modifier: Modifier = Modifier) {
    // Both callbacks are keyed on state in remember, so a new state object rebuilds them while an
    // unchanged one keeps them; the action and the dismissal come from the same helper, told apart
    // only by their second argument.
    TeamChatBanner(
        title = stringResource(R.string.teamchat_home_full_screen_intent_banner_title),
        text = stringResource(R.string.teamchat_home_full_screen_intent_banner_text),
        icon = ImageVector.vectorResource(R.drawable.ic_compound_notifications),
        modifier = modifier.roomListBannerPadding(),
        actionLabel = stringResource(R.string.teamchat_home_full_screen_intent_banner_action),
        onAction = remember(state) { `FullScreenIntentPermissionBannerKt$$ExternalSyntheticLambda0`(state, 0) as () -> Unit },
        onDismiss = remember(state) { `FullScreenIntentPermissionBannerKt$$ExternalSyntheticLambda0`(state, 1) as () -> Unit },
    )
}
