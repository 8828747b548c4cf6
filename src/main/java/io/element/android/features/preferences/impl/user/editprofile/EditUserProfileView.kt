/*
 * Draws the edit profile form inside a list page with a back action. It shows the user's id, a
 * one-line name field that sends every edit as an event, a failure line while the last save has
 * failed, and a save button whose enabled state and progress come straight from the presenter's
 * state.
 */
package io.element.android.features.preferences.impl.user.editprofile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatTextField
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.core.displayValue

@Composable
fun EditUserProfileView(
    state: EditUserProfileState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TeamChatListPage(
        title = stringResource(R.string.teamchat_settings_edit_profile),
        modifier = modifier,
        onBackClick = onBackClick,
    ) {
        // The id stays read-only here; only the display name below can be edited.
        Text(text = state.userId.displayValue(), modifier = Modifier.padding(horizontal = 16.dp))
        // Each keystroke goes to the presenter, which returns the text as the new displayName, so
        // the field shows only what the state holds.
        TeamChatTextField(
            value = state.displayName,
            onValueChange = { state.eventSink(EditUserProfileEvent.UpdateDisplayName(it)) },
            label = stringResource(R.string.teamchat_edit_profile_display_name),
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        )
        // Shown while the last save failed; a CloseDialog event or the next save replaces the
        // Failure and hides it.
        if (state.saveAction is AsyncAction.Failure) {
            Text(text = stringResource(R.string.teamchat_edit_profile_save_failed), modifier = Modifier.padding(horizontal = 16.dp))
        }
        // The spinner follows Loading, but clicks are gated only by saveButtonEnabled.
        TeamChatPrimaryButton(
            text = stringResource(R.string.teamchat_edit_profile_save),
            onClick = { state.eventSink(EditUserProfileEvent.Save) },
            enabled = state.saveButtonEnabled,
            showProgress = state.saveAction is AsyncAction.Loading,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        )
    }
}
