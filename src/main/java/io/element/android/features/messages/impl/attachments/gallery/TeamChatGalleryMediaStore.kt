package io.element.android.features.messages.impl.attachments.gallery

import android.content.ContentResolver

/**
 * Access to the device's photos and videos.
 */
internal class TeamChatGalleryMediaStore(
    val contentResolver: ContentResolver,
)
