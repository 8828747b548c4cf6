package io.element.android.libraries.matrix.api.media

/**
 * Where a media file of an event is fetched from: its `mxc://` [url], with the encrypted file's
 * [json] when the file is encrypted.
 */
data class MediaSource(
    val url: String,
    val json: String? = null,
) {
    /** The url to fetch the file at. */
    val safeUrl: String get() = url
}
