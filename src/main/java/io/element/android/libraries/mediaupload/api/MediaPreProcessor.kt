package io.element.android.libraries.mediaupload.api

import android.net.Uri
import java.io.File

/** Makes a picked media file ready to upload: a private copy, optimised as [MediaOptimizationConfig] asks. */
interface MediaPreProcessor {
    suspend fun process(
        uri: Uri,
        mimeType: String,
        deleteOriginal: Boolean,
        mediaOptimizationConfig: MediaOptimizationConfig,
    ): Result<MediaUploadInfo>

    /** Removes the copies made for uploads. */
    fun cleanUp()
}

/** A media file ready to upload: the [file] to send and its [mimeType] (which optimising may have changed). */
data class MediaUploadInfo(
    val file: File,
    val mimeType: String,
)

/** How media are optimised before they are sent. */
data class MediaOptimizationConfig(
    val compressImages: Boolean,
)
