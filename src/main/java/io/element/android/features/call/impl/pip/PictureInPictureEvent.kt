package io.element.android.features.call.impl.pip

sealed interface PictureInPictureEvent {
    /** Shrinks the call's activity into a small window. */
    data object EnterPictureInPicture : PictureInPictureEvent

    /** The system put the activity into (or took it out of) picture-in-picture. */
    data class OnPictureInPictureModeChanged(val isInPip: Boolean) : PictureInPictureEvent
}
