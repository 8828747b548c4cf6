/*
 * Shows a required-update screen that cannot be dismissed. Back sends the whole task to the
 * background instead of popping the screen. Tapping update switches the content to its working
 * state and then runs the caller's onClick.
 */
package io.element.android.x

import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.libraries.designsystem.teamchat.TeamChatUpdateRequiredContent

@Composable
fun TeamChatRequiredUpdateScreen(
    version: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val activity = LocalActivity.current
    var isLaunchingUpdate by remember { mutableStateOf(false) }
    // Keyed on activity so the lambda is rebuilt when the activity changes. With no activity, back
    // does nothing.
    val moveToBackground = remember(activity) {
        {
            activity?.moveTaskToBack(true)
            Unit
        }
    }
    val launchUpdate = remember(onClick) {
        {
            // Set before onClick so the working status shows as soon as the update starts. Nothing
            // here resets it to false, so the content stays in the working state.
            isLaunchingUpdate = true
            onClick()
            Unit
        }
    }
    BackHandler(onBack = moveToBackground)
    Box(modifier) {
        TeamChatUpdateRequiredContent(
            title = stringResource(R.string.teamchat_update_required_title),
            message = stringResource(R.string.teamchat_update_required_text, version),
            buttonText = stringResource(R.string.teamchat_update_required_action),
            statusText = stringResource(R.string.teamchat_update_required_working),
            isUpdating = isLaunchingUpdate,
            onUpdateClick = launchUpdate,
        )
    }
}
