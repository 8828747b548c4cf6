package io.element.android.libraries.matrix.ui.media

import coil3.ImageLoader
import coil3.decode.DataSource
import coil3.decode.ImageSource
import coil3.fetch.FetchResult
import coil3.fetch.Fetcher
import coil3.fetch.SourceFetchResult
import coil3.request.Options
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.media.RustMediaLoader
import okio.Buffer

/** An image that a screen asks the session's image loader for: the media file at [source], fetched as [kind] says. */
data class MediaRequestData(
    val source: MediaSource?,
    val kind: Kind,
) {
    sealed interface Kind {
        /** The whole file. */
        data object Content : Kind
    }
}

/** Fetches a [MediaRequestData]'s file from the session's server for the session's image loader. */
class MediaRequestDataFetcher(
    private val mediaLoader: RustMediaLoader,
    private val data: MediaRequestData,
    private val options: Options,
) : Fetcher {
    override suspend fun fetch(): FetchResult {
        val bytes = mediaLoader.loadMediaContent(data.source ?: error("No media source")).getOrThrow()
        return SourceFetchResult(ImageSource(Buffer().write(bytes), options.fileSystem), null, DataSource.NETWORK)
    }

    class Factory(private val client: RustMatrixClient) : Fetcher.Factory<MediaRequestData> {
        override fun create(data: MediaRequestData, options: Options, imageLoader: ImageLoader): Fetcher =
            MediaRequestDataFetcher(RustMediaLoader(client), data, options)
    }
}
