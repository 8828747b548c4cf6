package io.element.android.libraries.voiceplayer.api

import io.element.android.libraries.matrix.api.media.MediaSource

/** A voice message of the timeline that may play on its own after the one before it. */
data class VoiceMessageAutoPlayItem(
    val eventId: String,
    val mediaSource: MediaSource,
    val mimeType: String?,
    val filename: String?,
    val isMine: Boolean,
)
