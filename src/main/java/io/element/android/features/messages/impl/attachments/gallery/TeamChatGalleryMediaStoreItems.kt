/*
 * Queries the device media store for either images or videos, newest first, and turns each row
 * into a gallery item with its own content URI. The returned flow emits growing snapshots while
 * reading: after 60 rows, then 480, then 3840, and so on, and finally the full list once the
 * cursor is done. If access is denied or the query returns null, the flow emits a single empty
 * list.
 */
package io.element.android.features.messages.impl.attachments.gallery

import android.content.ContentUris
import android.os.Build
import android.provider.MediaStore
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import timber.log.Timber

internal fun TeamChatGalleryMediaStore.items(
    videos: Boolean,
): Flow<List<TeamChatGalleryItem>> = flow {
    // From Android Q the external volume is named explicitly. Older versions use the fixed
    // external content URIs.
    val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        if (videos) {
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        }
    } else {
        if (videos) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }

    val projection = buildList {
        add(MediaStore.MediaColumns._ID)
        add(MediaStore.MediaColumns.MIME_TYPE)
        // Duration is only requested for videos, so image rows never carry it.
        if (videos) add(MediaStore.Video.VideoColumns.DURATION)
    }.toTypedArray()

    // DATE_ADDED is in seconds, so the id breaks ties between items added in the same second.
    val sortOrder = "${MediaStore.MediaColumns.DATE_ADDED} DESC, ${MediaStore.MediaColumns._ID} DESC"

    val chunkSize = 60
    val result = buildList {
        // Partial results are emitted when the list reaches the threshold, which then grows eightfold.
        var progressThreshold = chunkSize
        try {
            contentResolver.query(uri, projection, null, null, sortOrder)
        } catch (exception: SecurityException) {
            Timber.w(exception, "No access to the media of the phone")
            null
        }?.use { cursor ->
            val idIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
            val mimeTypeIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)
            // getColumnIndex returns -1 for a missing column, so the duration then falls back to 0
            // instead of throwing.
            val durationIndex = if (videos) cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION) else -1

            while (cursor.moveToNext()) {
                val id = cursor.getLong(idIndex)
                val durationMs = if (durationIndex >= 0 && !cursor.isNull(durationIndex)) {
                    cursor.getLong(durationIndex)
                } else {
                    0L
                }
                add(
                    TeamChatGalleryItem(
                        id = id,
                        uri = ContentUris.withAppendedId(uri, id),
                        isVideo = videos,
                        mimeType = cursor.getString(mimeTypeIndex),
                        durationMs = durationMs,
                    ),
                )
                // Each partial emit is a copy, so later adds do not change it. Cancellation is
                // checked first, so a cancelled collector stops the scan.
                if (size == progressThreshold) {
                    currentCoroutineContext().ensureActive()
                    emit(this@buildList.toList())
                    progressThreshold = progressThreshold * 8
                }
            }
        }
    }
    // This is emitted even when the query failed. When the row count equals a threshold, the same
    // list is emitted twice.
    emit(result)
}
