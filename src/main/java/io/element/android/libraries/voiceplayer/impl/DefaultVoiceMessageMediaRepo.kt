package io.element.android.libraries.voiceplayer.impl

import dev.zacsweers.metro.Provider
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.impl.media.RustMediaLoader
import java.io.File
import java.security.MessageDigest

/**
 * The file of one voice message ([mediaSource]): fetched from the server once, then kept in the cache folder
 * ([cacheDir], the system's temporary files folder unless given) under a name made from its url.
 */
class DefaultVoiceMessageMediaRepo(
    private val mediaLoader: RustMediaLoader,
    private val mediaSource: MediaSource,
    private val mimeType: String?,
    private val filename: String?,
    private val cacheDir: File = File(System.getProperty("java.io.tmpdir"), "voice_messages"),
) {
    suspend fun getMediaFile(): Result<File> = runCatching {
        val digest = MessageDigest.getInstance("SHA-256").digest(mediaSource.url.toByteArray()).joinToString("") { "%02x".format(it) }
        val extension = filename?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() } ?: mimeType?.substringAfter('/')?.substringBefore(';') ?: "bin"
        val file = File(cacheDir, "$digest.$extension")
        if (!file.isFile) {
            val bytes = mediaLoader.loadMediaContent(mediaSource).getOrThrow()
            cacheDir.mkdirs()
            val part = File(cacheDir, "${file.name}.part")
            part.writeBytes(bytes)
            check(part.renameTo(file)) { "Could not keep ${mediaSource.url}" }
        }
        file
    }

    fun interface Factory {
        fun create(mediaSource: MediaSource, mimeType: String?, filename: String?): DefaultVoiceMessageMediaRepo

        /** The graph's form: every repo of the room shares the media loader its [delegateFactory] gives. */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(mediaSource: MediaSource, mimeType: String?, filename: String?) =
                delegateFactory.get(mediaSource, mimeType, filename)
        }
    }

    /** Metro's factory of this assisted binding: the media loader comes from the graph, the rest from the caller. */
    class MetroFactory(
        private val mediaLoader: Provider<RustMediaLoader>,
    ) {
        fun get(mediaSource: MediaSource, mimeType: String?, filename: String?) =
            DefaultVoiceMessageMediaRepo(mediaLoader.invoke(), mediaSource, mimeType, filename)
    }
}
