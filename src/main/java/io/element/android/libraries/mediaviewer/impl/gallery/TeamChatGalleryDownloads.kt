package io.element.android.libraries.mediaviewer.impl.gallery

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.mediaviewer.impl.model.MediaItem
import io.element.android.libraries.mediaviewer.impl.model.eventId
import io.element.android.libraries.mediaviewer.impl.model.mediaInfo
import io.element.android.libraries.teamchat.TeamChatMediaDownloads
import kotlinx.collections.immutable.ImmutableSet

/**
 * Team-chat download-on-tap logic for the gallery.
 *
 * Only images and videos can wait for a tap; any other item never does. An image or video waits for a
 * tap when the download settings don't auto-download it, it has an event id, it was not sent by the
 * user and its media was not downloaded on this device yet.
 */
data class TeamChatGalleryDownloads(
    /** Own user id, or `null`; the user's own media never waits for a tap. */
    val ownUserId: String?,
    val settings: TeamChatMediaDownloads.Settings?,
    /** Event ids whose media this device already downloaded. */
    val downloadedEventIds: ImmutableSet<EventId>,
) {
    fun waitsForTap(event: MediaItem.Event): Boolean {
        val shouldAutoDownload = when (event) {
            is MediaItem.Image -> {
                val settings = settings
                val hasThumbnail = event.thumbnailSource != null
                val isAnimated = event.mediaInfo.mimeType == "image/gif" || event.mediaInfo.mimeType == "image/webp"
                // With no settings a photo never auto-downloads. With previews-only on, only a
                // non-animated photo with a thumbnail auto-downloads; a GIF or WebP always waits.
                settings != null && settings.autoDownloadPhotos && (!settings.photosAsPreviewsOnly || (hasThumbnail && !isAnimated))
            }
            is MediaItem.Video -> {
                settings?.autoDownloadVideos == true
            }
            else -> return false
        }
        // Auto-download wins over every other check, so such an item never waits even without an
        // event id.
        if (shouldAutoDownload) return false

        val eventId = event.eventId
        // Items without an event id never wait for a tap
        if (eventId == null) return false
        // The user's own media never waits for a tap
        if (ownUserId != null && event.mediaInfo.senderId == ownUserId) return false
        // A downloaded id only counts for this device; an empty set makes every eligible item
        // wait.
        return eventId !in downloadedEventIds
    }
}
