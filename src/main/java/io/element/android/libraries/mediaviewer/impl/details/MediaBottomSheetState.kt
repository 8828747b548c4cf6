package io.element.android.libraries.mediaviewer.impl.details

import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.mediaviewer.api.MediaInfo

/** Which bottom sheet the media viewer or gallery shows over its media: none, a delete confirmation, or an item's details. */
sealed interface MediaBottomSheetState {
    data object Hidden : MediaBottomSheetState

    data class DeleteConfirmation(
        val eventId: EventId,
        val mediaInfo: MediaInfo,
        val thumbnailSource: MediaSource?,
    ) : MediaBottomSheetState

    data class Details(
        val eventId: EventId,
        val mediaInfo: MediaInfo,
        val thumbnailSource: MediaSource?,
    ) : MediaBottomSheetState
}
