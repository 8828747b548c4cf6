package io.element.android.libraries.teamchat

/**
 * Media auto-download and notification-photo preferences.
 */
class TeamChatMediaDownloads {
    /**
     * Defaults download photos and videos and allow photos in notifications.
     */
    data class Settings(
        val autoDownloadPhotos: Boolean = true,
        val autoDownloadVideos: Boolean = true,
        /** When on, photos are not shown in notifications. */
        val photosAsPreviewsOnly: Boolean = false,
    ) {
        /** Derived: a photo may appear in a notification only if photos download and preview is allowed. */
        val photosInNotifications: Boolean get() = autoDownloadPhotos && !photosAsPreviewsOnly

    }
}
