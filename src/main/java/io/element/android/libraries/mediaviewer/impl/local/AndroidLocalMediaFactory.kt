package io.element.android.libraries.mediaviewer.impl.local

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.mediaviewer.api.MediaInfo
import io.element.android.libraries.mediaviewer.api.local.LocalMedia
import io.element.android.libraries.mediaviewer.impl.util.FileExtensionExtractorWithValidation

/**
 * Makes the [LocalMedia] of a file on this phone (a downloaded media file, a file picked to send): its name, from
 * the caller or else the system's, and its type, from the caller or the system or else its name's known extension
 * ([fileExtensionExtractor]).
 */
class AndroidLocalMediaFactory(
    private val context: Context,
    private val fileExtensionExtractor: FileExtensionExtractorWithValidation,
) {
    fun createFromUri(uri: Uri, mimeType: String?, name: String?, senderId: String?): LocalMedia {
        val fileName = name ?: displayName(uri) ?: uri.lastPathSegment ?: "file"
        val type = mimeType
            ?: runCatching { context.contentResolver.getType(uri) }.getOrNull()
            ?: fileExtensionExtractor.extractFromName(fileName).takeIf { it != "bin" }?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) }
            ?: "application/octet-stream"
        return LocalMedia(uri, MediaInfo(fileName, type, senderId))
    }

    private fun displayName(uri: Uri): String? = if (uri.scheme == "content") {
        runCatching {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            }
        }.getOrNull()
    } else {
        null
    }

    /**
     * Metro's factory of this binding, as the room graph creates it. The graph also passes the file size formatter
     * (androidutils' AndroidFileSizeFormatter); nothing this factory makes holds a size.
     */
    class MetroFactory(
        private val context: Provider<Context>,
        @Suppress("unused") private val fileSizeFormatter: Provider<*>,
        private val fileExtensionExtractor: Provider<FileExtensionExtractorWithValidation>,
    ) : Factory<AndroidLocalMediaFactory> {
        override fun invoke() = AndroidLocalMediaFactory(context.invoke(), fileExtensionExtractor.invoke())
    }
}
