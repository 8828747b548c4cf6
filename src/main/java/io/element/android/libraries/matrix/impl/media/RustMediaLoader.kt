package io.element.android.libraries.matrix.impl.media

import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.impl.RustMatrixClient

/** Fetches the session's media files from the server by their `mxc://` url. */
class RustMediaLoader(
    private val client: RustMatrixClient,
) {
    suspend fun loadMediaContent(source: MediaSource): Result<ByteArray> = runCatching {
        check(source.url.startsWith("mxc://")) { "Not a media url: ${source.url}" }
        client.innerClient.homeserver.download(source.url) ?: error("No media at ${source.url}")
    }
}
