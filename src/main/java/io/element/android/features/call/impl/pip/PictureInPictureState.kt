package io.element.android.features.call.impl.pip

/** Whether the device can show the call in a small window over other apps, and whether it does now. */
data class PictureInPictureState(
    val supportPip: Boolean,
    val isInPictureInPicture: Boolean,
    val eventSink: (PictureInPictureEvent) -> Unit,
)
