/*
 * Checks DefaultMediaSender end to end in the shared team room. A file is written to app storage
 * and handed to a sender wired as the app wires it: pre-processor, joined room, and an
 * optimization config drawn from preferences, feature flags and the data saver. The receiving
 * member's live timeline is then watched until a file message arrives. The first test compares the
 * received name, caption and downloaded bytes with the picked file. The second makes a send fail
 * by taking the sender out of the room, brings him back and retries the failed local echo; each
 * test creates its own IO scope and cancels it at the end.
 */
package io.element.android.libraries.mediaupload.impl

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.api.timeline.item.event.FileMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.LocalEventSendState
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.features.messages.impl.teamRoom
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore
import io.element.android.libraries.teamchat.DefaultTeamChatDataSaver
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultMediaSenderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a picked file is uploaded and reaches the other member as a file message with its caption`() = runBlocking<Unit> {
        // teamRoom gives the accounts, two signed-in members and the room both have joined;
        // accounts.server is used below to read back uploaded bytes.
        val (accounts, alice, bob, roomId) = teamRoom(context)
        // With a SupervisorJob, one failing child in the preferences store or data saver does not
        // cancel the others; the scope is cancelled by hand at the end of the test.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val dispatchers = CoroutineDispatchers()
        // The sender is built on Alice's joined room, so Bob is the member who must receive the
        // message.
        val factory = DefaultMediaSenderFactory(
            AndroidMediaPreProcessor(context, dispatchers),
            alice.getJoinedRoom(roomId)!!,
            DefaultMediaOptimizationConfigProvider(
                DefaultSessionPreferencesStore(context, alice.sessionId, scope),
                DefaultFeatureFlagService(emptySet()),
                DefaultTeamChatDataSaver(context, dispatchers, scope),
            ),
        )
        // The content only needs a PDF header to pass as a PDF; the same bytes are compared with
        // the download below.
        val picked = File(context.filesDir, "minutes.pdf").apply { writeBytes("%PDF-1.4 minutes".toByteArray()) }
        // Live mode sends into the room's live timeline, the one the receiver watches.
        val sender = factory.create(Timeline.Mode.Live)

        // getOrThrow fails the test here on a failed upload, instead of as a timeout further down.
        sender.sendMedia(Uri.fromFile(picked), "application/pdf", caption = "Minutes").getOrThrow()
        sender.cleanUp()

        // first suspends until one emission of Bob's timeline holds a file message; the
        // five-second timeout turns a message that never arrives into a failure instead of a hang.
        val received = withTimeout(5_000) {
            bob.getJoinedRoom(roomId)!!.liveTimeline.timelineItems.first { items ->
                items.any { ((it as? MatrixTimelineItem.Event)?.event?.content as? MessageContent)?.type is FileMessageType }
            }
        }.filterIsInstance<MatrixTimelineItem.Event>().map { it.event.content }.filterIsInstance<MessageContent>().single().type as FileMessageType
        // Comparing one pair checks both at once: the filename comes from the picked file's name
        // and the body carries the caption.
        assertEquals("minutes.pdf" to "Minutes", received.filename to received.body)
        // The url is the media address assigned on upload; downloading it must give back exactly
        // the bytes written above.
        assertArrayEquals(picked.readBytes(), accounts.server.download(received.url!!))
        scope.cancel()
    }

    @Test
    fun `a view-once file that failed to send is sent again as view-once`() = runBlocking<Unit> {
        val (accounts, alice, bob, roomId) = teamRoom(context)
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val dispatchers = CoroutineDispatchers()
        // Bob sends this time, and his room object is kept because the failed echo and the retry
        // both live in it.
        val bobRoom = bob.getJoinedRoom(roomId)!!
        val sender = DefaultMediaSenderFactory(
            AndroidMediaPreProcessor(context, dispatchers),
            bobRoom,
            DefaultMediaOptimizationConfigProvider(
                DefaultSessionPreferencesStore(context, bob.sessionId, scope),
                DefaultFeatureFlagService(emptySet()),
                DefaultTeamChatDataSaver(context, dispatchers, scope),
            ),
        ).create(Timeline.Mode.Live)
        val picked = File(context.filesDir, "plan.pdf").apply { writeBytes("%PDF-1.4 plan".toByteArray()) }
        // Bob is out of the room while he sends, so the send fails and is kept; back in, he sends it again.
        accounts.server.setMembership(roomId.value, bob.sessionId.value, bob.sessionId.value, "leave")
        // keepFailed leaves the failed send in Bob's timeline as a local echo marked Failed, which
        // the lookup below depends on; isFailure confirms the send really did fail.
        assertTrue(sender.sendMedia(Uri.fromFile(picked), "application/pdf", keepFailed = true, viewOnce = true).isFailure)
        // Alice sends the invite because Bob, having left, cannot invite himself; joinRoom then
        // brings him back so the retry can go through.
        accounts.server.setMembership(roomId.value, alice.sessionId.value, bob.sessionId.value, "invite")
        bob.joinRoom(roomId).getOrThrow()
        // single asserts there is exactly one failed echo, so a duplicate kept copy would fail the
        // test.
        val failed = withTimeout(5_000) {
            bobRoom.liveTimeline.timelineItems.first { items -> items.any { (it as? MatrixTimelineItem.Event)?.event?.localSendState is LocalEventSendState.Failed } }
        }.filterIsInstance<MatrixTimelineItem.Event>().single { it.event.localSendState is LocalEventSendState.Failed }
        // The retry works from the stored echo, not from the picked file, so the view-once choice
        // must have been stored with it.
        bobRoom.liveTimeline.retrySend(failed.uniqueId)

        val received = withTimeout(5_000) {
            alice.getJoinedRoom(roomId)!!.liveTimeline.timelineItems.first { items ->
                items.any { ((it as? MatrixTimelineItem.Event)?.event?.content as? MessageContent)?.type is FileMessageType }
            }
        }.filterIsInstance<MatrixTimelineItem.Event>().map { it.event.content }.filterIsInstance<MessageContent>().single().type as FileMessageType
        // The expected name carries a once_ prefix; seeing it on Alice's side after the retry
        // shows the view-once flag survived the failed send.
        assertEquals("once_plan.pdf", received.filename)
        sender.cleanUp()
        scope.cancel()
    }
}
