/*
 * Decides whether a timeline media item is shown as a tap-to-reveal placeholder. hideMediaContent
 * sorts content into a photo or video kind, then applies the DownloadOnTap flags for that kind and
 * exempts ids listed in that state.
 */
package io.element.android.features.messages.impl.timeline.protection

import io.element.android.features.messages.impl.timeline.model.event.TimelineItemEventContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemImageContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemStickerContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContent
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.teamChatStickerOf

data class TimelineProtectionState(
    val protectionState: ProtectionState,
    val eventSink: (TimelineProtectionEvent) -> Unit,
) {
    /** Whether [content] should be shown as a tap-to-reveal placeholder. */
    fun hideMediaContent(eventId: EventId?, isSaved: Boolean, content: TimelineItemEventContent): Boolean {
        // Saved items are never hidden, whatever the protection settings.
        if (isSaved) return false

        val kind = when (content) {
            is TimelineItemImageContent -> TeamChatMediaKind.Photo
            is TimelineItemVideoContent -> TeamChatMediaKind.Video
            is TimelineItemStickerContent -> {
                // Stickers recognised by teamChatStickerOf are never hidden; other stickers behave like photos
                when (teamChatStickerOf(content.mediaSource.safeUrl)) {
                    // An unrecognised sticker follows the photo rules; a recognised one gives a
                    // null kind, which the elvis below turns into false.
                    null -> TeamChatMediaKind.Photo
                    else -> null
                }
            }
            else -> null
        } ?: return false

        // Any protection state other than DownloadOnTap leaves content visible.
        val s = protectionState as? ProtectionState.DownloadOnTap ?: return false

        val eventHidden = when (kind) {
            TeamChatMediaKind.Photo -> {
                when {
                    s.photosWaitForTap -> true
                    s.photosAsPreviewsOnly -> {
                        when {
                            // In previews-only mode, a sticker, an image without a thumbnail, or a
                            // GIF or WebP image stays hidden, and other images are shown.
                            content !is TimelineItemImageContent -> true
                            content.thumbnailSource == null -> true
                            else -> content.mimeType == "image/gif" || content.mimeType == "image/webp"
                        }
                    }
                    else -> false
                }
            }
            TeamChatMediaKind.Video -> s.videosWaitForTap
        }

        // Even hidden-kind content is shown when its eventId is already in s.eventIds.
        return eventHidden && eventId !in s.eventIds
    }
}
