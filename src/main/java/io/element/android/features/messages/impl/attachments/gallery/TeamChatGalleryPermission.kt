package io.element.android.features.messages.impl.attachments.gallery

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

/** Whether the in-app gallery may read the phone's photos and videos. */
sealed interface TeamChatGalleryPermissionState {
    /** Not read yet. */
    data object Checking : TeamChatGalleryPermissionState

    /** No access: the picker explains why it asks, then asks. */
    data object Requesting : TeamChatGalleryPermissionState

    /** Access was refused: the phone's own picker is used instead. */
    data object Denied : TeamChatGalleryPermissionState

    /** The gallery may read the media: all of them, or only those the user chose ([isPartial]). */
    data class Ready(val isPartial: Boolean) : TeamChatGalleryPermissionState
}

/** What changes the gallery's access. */
sealed interface TeamChatGalleryPermissionEvent {
    /** The picker came back to the foreground with [access] (the user may have changed it in the settings). */
    data class Resumed(val access: TeamChatGalleryPermissionState) : TeamChatGalleryPermissionEvent

    /** The system's permission dialog answered with [access]. */
    data class Answered(val access: TeamChatGalleryPermissionState) : TeamChatGalleryPermissionEvent

    /** The user declined to give access. */
    data object Denied : TeamChatGalleryPermissionEvent
}

/** The permissions that let the app read the phone's photos and videos on [sdkInt]. */
internal fun teamChatGalleryPermissions(sdkInt: Int): Array<String> = when {
    sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> arrayOf(
        Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
    )
    sdkInt >= Build.VERSION_CODES.TIRAMISU -> arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
    else -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
}

/** The access the app holds now on [sdkInt]: all media, only the chosen ones (Android 14 and later), or none yet. */
fun teamChatGalleryPickerCurrentAccess(context: Context, sdkInt: Int): TeamChatGalleryPermissionState {
    fun granted(permission: String) = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    val full = teamChatGalleryPermissions(sdkInt).filter { it != Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED }
    return when {
        full.all(::granted) -> TeamChatGalleryPermissionState.Ready(isPartial = false)
        sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && granted(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) ->
            TeamChatGalleryPermissionState.Ready(isPartial = true)
        else -> TeamChatGalleryPermissionState.Requesting
    }
}

/**
 * Applies [event] to [permissionState]: access read on resume or answered by the system replaces it (an answer without
 * access is a refusal; a refusal stays until access is given in the settings).
 */
@Suppress("UNUSED_PARAMETER")
fun teamChatGalleryPickerOnPermissionEvent(
    permissionState: MutableState<TeamChatGalleryPermissionState>,
    requestCount: MutableIntState,
    event: TeamChatGalleryPermissionEvent,
) {
    permissionState.value = when (event) {
        is TeamChatGalleryPermissionEvent.Resumed -> when {
            event.access is TeamChatGalleryPermissionState.Ready -> event.access
            permissionState.value == TeamChatGalleryPermissionState.Checking -> event.access
            else -> permissionState.value
        }
        is TeamChatGalleryPermissionEvent.Answered ->
            event.access.takeIf { it is TeamChatGalleryPermissionState.Ready } ?: TeamChatGalleryPermissionState.Denied
        TeamChatGalleryPermissionEvent.Denied -> TeamChatGalleryPermissionState.Denied
    }
}

/**
 * Asks the system for the gallery's permissions through [launcher] (registered for `RequestMultiplePermissions`); each
 * request counts in [requestCount], which hides the explanation while the dialog shows and has the grid read the media
 * again. [maxSelection] is the picker's cap, which doesn't change what is asked.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun teamChatGalleryPickerRequestPermissions(
    launcher: ManagedActivityResultLauncher<*, *>,
    maxSelection: Int,
    permissionState: MutableState<TeamChatGalleryPermissionState>,
    requestCount: MutableIntState,
) {
    permissionState.value = TeamChatGalleryPermissionState.Requesting
    requestCount.intValue++
    (launcher as ManagedActivityResultLauncher<Array<String>, *>).launch(teamChatGalleryPermissions(Build.VERSION.SDK_INT))
}
