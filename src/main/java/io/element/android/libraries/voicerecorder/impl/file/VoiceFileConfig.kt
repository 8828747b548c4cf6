package io.element.android.libraries.voicerecorder.impl.file

/** Where and how recordings are kept: under the cache's [cacheSubdir], with [fileExt] and [mimeType]. */
data class VoiceFileConfig(
    val cacheSubdir: String,
    val fileExt: String,
    val mimeType: String,
)
