/*
 * Checks the banner text that PinnedMessagesBannerItemFactory gives four kinds of pinned content,
 * using the real formatter backed by Android string resources. Every content is wrapped in the
 * same event item, so only the content changes, and all four results are compared as one list.
 */
package io.element.android.features.messages.impl.pinned.banner

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.UniqueId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.EventContent
import io.element.android.libraries.matrix.api.timeline.item.event.EventTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.ImageMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.api.timeline.item.event.ProfileDetails
import io.element.android.libraries.matrix.api.timeline.item.event.RedactedContent
import io.element.android.libraries.matrix.api.timeline.item.event.TimelineItemDebugInfo
import io.element.android.libraries.matrix.api.timeline.item.event.UnknownContent
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PinnedMessagesBannerItemFactoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a pinned photo is told by its kind and caption, a view-once one by its kind alone, a removed one as removed, an unknown one not at all`() =
        runBlocking {
            // Strings resolve through the test context's resources, which is why the expected
            // texts are plain English.
            val factory = PinnedMessagesBannerItemFactory(
                CoroutineDispatchers(), PinnedMessagesBannerFormatter(AndroidStringProvider(context.resources), DefaultPermalinkParser()),
            )
            // Wraps the content as an event item with a fixed unique id, event id, sender and
            // timestamp 0, so the cases differ only by content.
            fun pinned(content: EventContent) = MatrixTimelineItem.Event(
                UniqueId("item"),
                EventTimelineItem(EventId("\$pinned"), null, false, UserId("@bob:teamchat.local"), ProfileDetails.Unavailable, 0, content, null, { TimelineItemDebugInfo(null) }),
            )
            // The file name serves as body, image body and file name. Only the name varies, so
            // "once_cat.jpg" against "cat.jpg" is what the test expects to turn into a view-once
            // photo.
            fun photo(filename: String) = MessageContent(filename, null, false, ImageMessageType(filename, filename, "mxc://teamchat.local/photo"))

            // The unknown content must give null: the safe calls map to null both an item that is
            // not created and one with no formatted text.
            assertEquals(
                listOf("Image: cat.jpg", "View-once photo", "Message removed", null),
                listOf(photo("cat.jpg"), photo("once_cat.jpg"), RedactedContent, UnknownContent("m.custom")).map { factory.create(pinned(it))?.formatted?.text },
            )
        }
}
