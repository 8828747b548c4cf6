/*
 * Holds the immutable snapshot the team-chat profile-picture screen renders, together with the
 * event sink that sends user actions back, and derives the saving, continue and done flags from
 * its fields.
 */
package io.element.android.features.ftue.impl.teamchat.avatar

import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.ui.media.AvatarAction
import io.element.android.libraries.permissions.api.PermissionsState
import kotlinx.collections.immutable.ImmutableList

data class TeamChatProfilePictureState(
    val displayName: String?,
    val userId: String,
    val photoUri: String?,
    val selectedDefaultIndex: Int?,
    val defaultPictures: ImmutableList<Int>,
    val avatarActions: ImmutableList<AvatarAction>,
    val avatarToCrop: String?,
    val saveAction: AsyncAction<Unit>,
    val cameraPermissionState: PermissionsState,
    val alreadyHasPicture: Boolean,
    val eventSink: (TeamChatProfilePictureEvent) -> Unit,
) {
    val isSaving: Boolean = saveAction is AsyncAction.Loading
    
    /**
     * A picture must come from either a photo or a default; for example photoUri null with
     * selectedDefaultIndex 0 gives true unless a save is loading.
     */
    val canContinue: Boolean = (photoUri != null || selectedDefaultIndex != null) && !isSaving
    
    /**
     * True after a successful save, or straight away when a picture already existed.
     */
    val isDone: Boolean = saveAction is AsyncAction.Success || alreadyHasPicture
}
