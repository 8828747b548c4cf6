/*
 * Checks when TimelineProtectionState hides a timeline item's media behind a tap under the
 * DownloadOnTap protection state. The hides helper builds a state from the given flags, with an
 * empty callback, and asks hideMediaContent about one fixed event id. The single test then walks
 * the cases in turn: hiding by media kind, the saved and revealed exceptions, the previews-only
 * rule, and stickers.
 */
package io.element.android.features.messages.impl.timeline.protection

import io.element.android.features.messages.impl.timeline.model.event.TimelineItemEventContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemImageContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemStickerContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContent
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.media.MediaSource
import kotlinx.collections.immutable.toImmutableSet
import org.junit.Assert.assertEquals
import org.junit.Test

class TimelineProtectionStateTest {
    private val id = EventId("\$event")
    private val file = MediaSource("mxc://chat.test/file")

    /**
     * Builds a new DownloadOnTap state on each call, so no reveal carries over from one assertion
     * to the next. The revealed set is turned into an immutable set, and the content lambda runs
     * only after the state exists.
     */
    private fun hides(
        photos: Boolean = false,
        videos: Boolean = false,
        previewsOnly: Boolean = false,
        revealed: Set<EventId> = emptySet(),
        saved: Boolean = false,
        content: () -> TimelineItemEventContent,
    ): Boolean = TimelineProtectionState(ProtectionState.DownloadOnTap(photos, videos, revealed.toImmutableSet(), previewsOnly)) {}
        .hideMediaContent(id, saved, content())

    @Test
    fun `media waits for a tap by its kind unless saved or revealed, and previews-only hides what has no still preview`() {
        val photo = { TimelineItemImageContent(file, MediaSource("mxc://chat.test/thumb"), "image/jpeg") }
        val video = { TimelineItemVideoContent(file, null, "video/mp4") }
        assertEquals(true, hides(photos = true, content = photo))
        assertEquals(false, hides(photos = true, saved = true, content = photo))
        assertEquals(false, hides(photos = true, revealed = setOf(id), content = photo))
        // Only the kind whose flag is set waits for a tap: with photos on and videos off, a video
        // shows.
        assertEquals(false, hides(photos = true, content = video))
        assertEquals(true, hides(videos = true, content = video))

        // Under previews-only, a JPEG that has a thumbnail shows. The next two cases hide an image
        // with no thumbnail and a GIF even when it has one.
        assertEquals(false, hides(previewsOnly = true, content = photo))
        assertEquals(true, hides(previewsOnly = true) { TimelineItemImageContent(file, null, "image/jpeg") })
        assertEquals(true, hides(previewsOnly = true) { TimelineItemImageContent(file, MediaSource("mxc://chat.test/thumb"), "image/gif") })

        // The app's own stickers always show; other stickers count as photos.
        assertEquals(false, hides(photos = true) { TimelineItemStickerContent(MediaSource("mxc://teamchat-stickers/cats-1")) })
        assertEquals(true, hides(photos = true) { TimelineItemStickerContent(file) })
    }
}
