package io.element.android.features.messages.impl.timeline.protection

import kotlinx.collections.immutable.ImmutableSet

/** How the timeline protects media from being downloaded without the user's consent. */
sealed interface ProtectionState {
    /**
     * Download is gated on a tap, per kind: photos, videos, or photos shown only as previews; the media of [eventIds]
     * were revealed already.
     */
    data class DownloadOnTap(
        val photosWaitForTap: Boolean,
        val videosWaitForTap: Boolean,
        val eventIds: ImmutableSet<io.element.android.libraries.matrix.api.core.EventId>,
        val photosAsPreviewsOnly: Boolean,
    ) : ProtectionState
}
