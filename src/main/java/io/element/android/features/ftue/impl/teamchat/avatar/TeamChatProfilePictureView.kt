/*
 * Renders the team-chat profile-picture step from a TeamChatProfilePictureState and turns every
 * user gesture into an event through state.eventSink, keeping no screen data of its own apart from
 * whether the action sheet is open. The page shows a preview, a default-picture picker and a
 * Continue button. An action bottom sheet, a crop dialog, an async save indicator and a camera
 * permission view are layered on top. Photos flow as URI strings: the chosen action produces
 * avatarToCrop, the crop dialog returns CropAvatar, and Continue starts the save that saveAction
 * reports.
 */
package io.element.android.features.ftue.impl.teamchat.avatar

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.libraries.designsystem.components.ProgressDialog
import io.element.android.libraries.designsystem.components.async.AsyncActionView
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.teamchat.TeamChatFlowPage
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.matrix.ui.components.AvatarActionBottomSheet
import io.element.android.libraries.matrix.ui.components.AvatarPickerState
import io.element.android.libraries.matrix.ui.components.AvatarPickerView
import io.element.android.libraries.matrix.ui.components.TeamChatImageCropDialog
import io.element.android.libraries.permissions.api.PermissionsView
import io.element.android.libraries.ui.strings.CommonStrings

@Composable
fun TeamChatProfilePictureView(
    state: TeamChatProfilePictureState,
    modifier: Modifier = Modifier,
) {
    // Consumes the system back press and does nothing, so back cannot leave this step while it is
    // shown.
    BackHandler(enabled = true, onBack = {})

    // Local UI flag only; the preview click sets it and only the sheet's dismiss callback clears
    // it.
    var showAvatarActions by remember { mutableStateOf(false) }

    TeamChatFlowPage(
        title = stringResource(R.string.teamchat_profile_picture_title),
        modifier = modifier,
        subtitle = stringResource(R.string.teamchat_profile_picture_subtitle),
        content = {
            Preview(
                state = state,
                onSelectPicture = { showAvatarActions = true },
            )
        },
        bottomContent = {
            PictureSourcePicker(
                selectedDefaultIndex = state.selectedDefaultIndex,
                defaultPictures = state.defaultPictures,
                onDefaultSelected = { state.eventSink(TeamChatProfilePictureEvent.SelectDefault(it)) },
                modifier = Modifier.fillMaxWidth(),
            )
        },
        buttons = {
            Button(
                text = stringResource(CommonStrings.action_continue),
                enabled = state.canContinue,
                onClick = { state.eventSink(TeamChatProfilePictureEvent.Continue) },
                modifier = Modifier.fillMaxWidth(),
            )
        },
    )

    // Opening the sheet is purely local, while the chosen action goes to the state holder as
    // HandleAvatarAction.
    AvatarActionBottomSheet(
        actions = state.avatarActions,
        isVisible = showAvatarActions,
        onSelectAction = { state.eventSink(TeamChatProfilePictureEvent.HandleAvatarAction(it)) },
        onDismiss = { showAvatarActions = false },
    )

    // The dialog exists only while avatarToCrop is non-null; a finished crop sends the new URI as
    // a string and cancelling sends CropAvatar(null).
    state.avatarToCrop?.let { croppableUri ->
        TeamChatImageCropDialog(
            selectedMediaUri = Uri.parse(croppableUri),
            onCropFinished = { uri ->
                state.eventSink(TeamChatProfilePictureEvent.CropAvatar(uri.toString()))
            },
            onCancel = {
                state.eventSink(TeamChatProfilePictureEvent.CropAvatar(null))
            },
        )
    }

    // Shows a progress dialog while saving and an error dialog on failure, using the exception's
    // message or its toString when the message is null; retry sends Continue again and success
    // needs no handling here.
    AsyncActionView(
        async = state.saveAction,
        onSuccess = { },
        onErrorDismiss = { state.eventSink(TeamChatProfilePictureEvent.ClearError) },
        progressDialog = { ProgressDialog() },
        errorMessage = { it.message ?: it.toString() },
        onRetry = { state.eventSink(TeamChatProfilePictureEvent.Continue) },
    )

    PermissionsView(
        state = state.cameraPermissionState,
    )
}

/**
 * Chooses between a bundled default image and the user's avatar for the large preview area.
 */
@Composable
fun Preview(
    state: TeamChatProfilePictureState,
    onSelectPicture: () -> Unit,
) {
    Box(
        modifier = Modifier.size(152.dp),
        contentAlignment = Alignment.Center,
    ) {
        val selectedIndex = state.selectedDefaultIndex
        if (selectedIndex != null) {
            // selectedIndex must be a valid position in defaultPictures; with three defaults,
            // index 2 shows the third drawable and index 3 would throw.
            Image(
                painter = painterResource(state.defaultPictures[selectedIndex]),
                contentDescription = null,
                modifier = Modifier
                    .size(96.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop,
            )
        } else {
            // Without a chosen default, the user avatar is built from photoUri, falling back to
            // the id and name when no photo is set; editing is disabled while a save is in
            // progress.
            AvatarPickerView(
                onClick = onSelectPicture,
                avatarPickerState = AvatarPickerState.Selected(
                    avatarData = AvatarData(
                        id = state.userId,
                        name = state.displayName,
                        url = state.photoUri,
                        size = AvatarSize.EditProfileDetails,
                    ),
                    avatarType = AvatarType.User,
                ),
                editButtonEnabled = !state.isSaving,
            )
        }
    }
}
