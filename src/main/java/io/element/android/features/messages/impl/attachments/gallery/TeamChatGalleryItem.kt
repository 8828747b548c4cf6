package io.element.android.features.messages.impl.attachments.gallery

import android.net.Uri

/**
 * One photo or video from the device.
 */
internal data class TeamChatGalleryItem(
    val id: Long,
    val uri: Uri,
    val isVideo: Boolean,
    val mimeType: String?,
    val durationMs: Long,
) {
    /**
     * Unique per row, because the URI ends in the row id.
     */
    val key: String get() = uri.toString()
}
