/*
 * Defines a closed set of events, so a when over them can be exhaustive: an avatar action, a
 * possibly null cropped URI, a default chosen by index, continue, and clearing an error.
 */
package io.element.android.features.ftue.impl.teamchat.avatar

import io.element.android.libraries.matrix.ui.media.AvatarAction

sealed interface TeamChatProfilePictureEvent {
    data class HandleAvatarAction(val action: AvatarAction) : TeamChatProfilePictureEvent
    data class CropAvatar(val croppedUri: String?) : TeamChatProfilePictureEvent
    data class SelectDefault(val index: Int) : TeamChatProfilePictureEvent
    data object Continue : TeamChatProfilePictureEvent
    data object ClearError : TeamChatProfilePictureEvent
}
