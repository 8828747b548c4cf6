/*
 * Holds whether gallery photos and videos are hidden, plus a reveal callback.
 */
package io.element.android.features.messages.impl.timeline.components.event

internal data class TeamChatGalleryProtection(
    val hidePhotos: Boolean,
    val hideVideos: Boolean,
    val onShowContentClick: () -> Unit,
)
