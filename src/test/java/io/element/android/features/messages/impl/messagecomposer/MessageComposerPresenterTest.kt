/*
 * Tests the message composer presenter, built by messageComposerPresenter, against a real teamRoom
 * for Alice and Bob. Scheduling, drafts, gallery sends, message timers, refused file names and
 * edits are each driven through eventSink, and the outcome is read from the editor's text, the
 * composer context, the snackbar messages, the room's stored draft or the other member's timeline.
 * Most tests take only the first presented state and then poll with short delays until the
 * expected change appears, each within 5 s; tests that need later states collect in a launched
 * coroutine and cancel it at the end.
 */
package io.element.android.features.messages.impl.messagecomposer

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.messages.impl.messageComposerPresenter
import io.element.android.features.teamchatoutbox.impl.DefaultTeamChatScheduledMessages
import io.element.android.features.teamchatoutbox.impl.TeamChatScheduledMessageScheduler
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.core.TeamChatMessageExpiry
import io.element.android.libraries.teamchat.TeamChatMessageTimer
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import android.net.Uri
import app.teamchat.android.R
import io.element.android.features.messages.impl.attachments.gallery.TeamChatGalleryItem
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.ImageMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import java.io.File
import io.element.android.features.messages.impl.teamRoom
import io.element.android.libraries.textcomposer.model.MarkdownTextEditorState
import io.element.android.libraries.matrix.api.room.draft.ComposerDraft
import io.element.android.libraries.textcomposer.model.MessageComposerMode
import io.element.android.libraries.textcomposer.model.TextEditorState
import kotlinx.coroutines.launch
import io.element.android.libraries.matrix.api.core.EventId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageComposerPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a message scheduled in the composer is kept on the device to be sent at its time, and the app woken then, until it is cancelled`() = runBlocking<Unit> {
        // Installed before the scheduled-message store is created.
        StandInAndroidKeyStore.install()
        val (_, alice, _, roomId) = teamRoom(context)
        val wakeUps = mutableListOf<Long?>()
        // The scheduler records the time of every wake-up request, including null, which the
        // cancel step below expects last, and ignores cancelFor.
        val store = DefaultTeamChatScheduledMessages(context, object : TeamChatScheduledMessageScheduler {
            override fun scheduleAt(userId: UserId, sendAt: Long?) { wakeUps += sendAt }
            override fun cancelFor(account: String) = Unit
        })
        val composer = messageComposerPresenter(context, alice.getJoinedRoom(roomId)!!, CoroutineScope(SupervisorJob() + Dispatchers.IO), scheduledMessages = store)
        // first() takes a single state; later results are read from the editor and the store, not
        // from new states.
        val state = moleculeFlow(RecompositionMode.Immediate) { composer.present() }.first()
        val editor = (state.textEditorState as TextEditorState.Markdown).state
        editor.text.value = "Standup in 5"
        // 9,000,000 ms is passed as sendAt, the value the store entry and the last wake-up must
        // then hold.
        state.eventSink(MessageComposerEvent.ScheduleMessage(sendAt = 9_000_000L))

        // Waits until the editor has been emptied, then until the store holds the message.
        withTimeout(5_000) { while (editor.text.value != "") delay(10) }
        withTimeout(5_000) { while (store.load(alice.sessionId).isEmpty()) delay(50) }
        // One entry for the room, with the typed body and the given time.
        assertEquals(listOf(Triple(roomId.value, "Standup in 5", 9_000_000L)), store.load(alice.sessionId).map { Triple(it.roomId, it.body, it.sendAt) })
        assertEquals(9_000_000L, wakeUps.last())

        // Cancelling the only entry by its id must empty the store and leave null as the last
        // wake-up request.
        state.eventSink(CancelScheduled(store.load(alice.sessionId).single().id))
        withTimeout(5_000) { while (store.load(alice.sessionId).isNotEmpty()) delay(50) }
        assertEquals(null, wakeUps.last())
    }

    @Test
    fun `a draft the composer keeps comes back into the editor when the chat's composer opens again`() = runBlocking<Unit> {
        val (_, alice, _, roomId) = teamRoom(context)
        val room = alice.getJoinedRoom(roomId)!!
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val state = moleculeFlow(RecompositionMode.Immediate) { messageComposerPresenter(context, room, scope).present() }.first()
        (state.textEditorState as TextEditorState.Markdown).state.text.value = "Half-written"
        // The draft is saved to the room; polling loadComposerDraft(null) until it returns a value
        // shows it has been stored.
        state.eventSink(MessageComposerEvent.SaveDraft)
        withTimeout(5_000) { while (room.baseRoom.loadComposerDraft(null).getOrNull() == null) delay(50) }

        var editor: MarkdownTextEditorState? = null
        // A second presenter on the same room acts as reopening the chat; its collection never
        // ends by itself, so it is cancelled once the editor shows the restored text.
        val reopened = launch(Dispatchers.Default) {
            val composer = messageComposerPresenter(context, room, scope)
            moleculeFlow(RecompositionMode.Immediate) { composer.present() }.collect { editor = (it.textEditorState as TextEditorState.Markdown).state }
        }
        withTimeout(5_000) { while (editor?.text?.value != "Half-written") delay(50) }
        reopened.cancel()
    }

    @Test
    fun `photos picked in the gallery are sent by the composer and reach the other member`() = runBlocking<Unit> {
        val (_, alice, bob, roomId) = teamRoom(context)
        // A small file starting with a GIF header, picked as image/gif.
        val photo = File(context.filesDir, "beach.gif").apply { writeBytes("GIF89a beach".toByteArray()) }
        val composer = messageComposerPresenter(context, alice.getJoinedRoom(roomId)!!, CoroutineScope(SupervisorJob() + Dispatchers.IO))
        val state = moleculeFlow(RecompositionMode.Immediate) { composer.present() }.first()
        // Picking alone sends the photo; no other event follows.
        state.eventSink(MessageComposerEvent.GalleryPicked(listOf(TeamChatGalleryItem(1, Uri.fromFile(photo), false, "image/gif", 0))))

        val received = withTimeout(5_000) {
            bob.getJoinedRoom(roomId)!!.liveTimeline.timelineItems.first { items -> items.any { ((it as? MatrixTimelineItem.Event)?.event?.content as? MessageContent)?.type is ImageMessageType } }
        }
        // Exactly one image event, so the picked photo is not sent twice.
        assertEquals(1, received.count { ((it as? MatrixTimelineItem.Event)?.event?.content as? MessageContent)?.type is ImageMessageType })
    }

    @Test
    fun `a photo sent by the composer in a chat with a message timer carries the timer's expiry`() = runBlocking<Unit> {
        val (_, alice, bob, roomId) = teamRoom(context)
        // Attaches the message-timer support to the context before the composer is built.
        TeamChatMessageTimer.attach(context)
        val photo = File(context.filesDir, "dunes.gif").apply { writeBytes("GIF89a dunes".toByteArray()) }
        val composer = messageComposerPresenter(context, alice.getJoinedRoom(roomId)!!, CoroutineScope(SupervisorJob() + Dispatchers.IO))
        val state = moleculeFlow(RecompositionMode.Immediate) { composer.present() }.first()
        // 60 * 60 * 1000 ms is a one-hour timer.
        state.eventSink(SetMessageTimer(60 * 60 * 1000L))
        // Taken before picking, so an expiry of one hour after the send lies well after this.
        val sentAfter = System.currentTimeMillis()
        state.eventSink(MessageComposerEvent.GalleryPicked(listOf(TeamChatGalleryItem(1, Uri.fromFile(photo), false, "image/gif", 0))))

        val image = withTimeout(5_000) {
            bob.getJoinedRoom(roomId)!!.liveTimeline.timelineItems.first { items -> items.any { ((it as? MatrixTimelineItem.Event)?.event?.content as? MessageContent)?.type is ImageMessageType } }
        }.filterIsInstance<MatrixTimelineItem.Event>().single { (it.event.content as? MessageContent)?.type is ImageMessageType }
        // The expiry is read from the original JSON of the event as Bob received it.
        val expiresAt = TeamChatMessageExpiry.expiresAtIn(image.event.timelineItemDebugInfoProvider().originalJson)
        // Only checks that an expiry exists and lies after sentAfter, not that it is exactly one
        // hour.
        assertTrue("expiry $expiresAt", expiresAt != null && expiresAt > sentAfter)
    }

    @Test
    fun `a picked file whose name hides its kind is refused by the composer with the reason, and nothing reaches the room`() = runBlocking<Unit> {
        val (_, alice, bob, roomId) = teamRoom(context)
        // The name holds U+202E, the right-to-left override, before gnp.apk, and the bytes start
        // with a GIF header while the MIME type says image/gif.
        val file = File(context.filesDir, "photo\u202Egnp.apk").apply { writeBytes("GIF89a".toByteArray()) }
        val composer = messageComposerPresenter(context, alice.getJoinedRoom(roomId)!!, CoroutineScope(SupervisorJob() + Dispatchers.IO))
        val state = moleculeFlow(RecompositionMode.Immediate) { composer.present() }.first()
        state.eventSink(MessageComposerEvent.GalleryPicked(listOf(TeamChatGalleryItem(1, Uri.fromFile(file), false, "image/gif", 0))))

        // Waits for the first non-empty list of snackbar messages.
        val shown = withTimeout(5_000) { composer.snackbarDispatcher.messages.first { it.isNotEmpty() } }
        assertEquals(listOf(R.string.teamchat_share_file_safety_cannot_send), shown.map { it.messageResId })
        // The first timeline snapshot must hold no message events at all.
        assertEquals(0, bob.getJoinedRoom(roomId)!!.liveTimeline.timelineItems.first().count { (it as? MatrixTimelineItem.Event)?.event?.content is MessageContent })
    }

    @Test
    fun `an edit left unsent is not kept as the chat's draft, and leaving the edit empties the editor for new messages`() = runBlocking<Unit> {
        val (_, alice, _, roomId) = teamRoom(context)
        val room = alice.getJoinedRoom(roomId)!!
        val composer = messageComposerPresenter(context, room, CoroutineScope(SupervisorJob() + Dispatchers.IO))
        var state: MessageComposerState? = null
        val shown = launch(Dispatchers.Default) { moleculeFlow(RecompositionMode.Immediate) { composer.present() }.collect { state = it } }
        // Waits for the first collected state, then keeps its eventSink for all the events below.
        val sink = withTimeout(5_000) { while (state == null) delay(10); state!!.eventSink }
        val editor = (state!!.textEditorState as TextEditorState.Markdown).state
        // Entering edit mode loads the edited event's text into the editor.
        sink(MessageComposerEvent.SetMode(MessageComposerMode.Edit(EventId("\$edited"), "Fixed text")))
        withTimeout(5_000) { while (editor.text.value != "Fixed text") delay(10) }
        sink(MessageComposerEvent.SaveDraft)
        var draft: ComposerDraft? = null
        // Polls every 10 ms until a draft is stored; the ?: branch delays and yields null so the
        // loop goes on.
        withTimeout(5_000) { while (draft == null) draft = room.baseRoom.loadComposerDraft(null).getOrNull() ?: null.also { delay(10) } }
        // The stored draft is empty, so the edit's text is not kept as the chat's draft.
        assertEquals("", draft!!.plainText)

        sink(MessageComposerEvent.CloseSpecialMode)
        // Leaving edit mode must empty the editor and put the composer context back in Normal
        // mode.
        withTimeout(5_000) { while (editor.text.value != "" || composer.messageComposerContext.composerMode != MessageComposerMode.Normal) delay(10) }
        shown.cancel()
    }

    /**
     * Bob edits, then Alice kicks him so the send fails; the editor must keep the new text and the
     * composer must stay in the same Edit mode.
     */
    @Test
    fun `an edit that fails to send comes back in the editor still as an edit, not as a new message`() = runBlocking<Unit> {
        val (_, alice, bob, roomId) = teamRoom(context)
        val composer = messageComposerPresenter(context, bob.getJoinedRoom(roomId)!!, CoroutineScope(SupervisorJob() + Dispatchers.IO))
        var state: MessageComposerState? = null
        val shown = launch(Dispatchers.Default) { moleculeFlow(RecompositionMode.Immediate) { composer.present() }.collect { state = it } }
        val sink = withTimeout(5_000) { while (state == null) delay(10); state!!.eventSink }
        val editor = (state!!.textEditorState as TextEditorState.Markdown).state
        val edit = MessageComposerMode.Edit(EventId("\$typo"), "Typo")
        sink(MessageComposerEvent.SetMode(edit))
        withTimeout(5_000) { while (editor.text.value != "Typo") delay(10) }
        // Kicking Bob before the send makes it fail.
        alice.getJoinedRoom(roomId)!!.kickUser(bob.sessionId, null).getOrThrow()
        editor.text.value = "Fixed"
        sink(MessageComposerEvent.SendMessage)

        // A snackbar message marks the failed send.
        withTimeout(5_000) { composer.snackbarDispatcher.messages.first { it.isNotEmpty() } }
        assertEquals("Fixed", editor.text.value)
        // Equality with the original Edit shows the mode, with its event id and text, is
        // unchanged.
        assertEquals(edit, composer.messageComposerContext.composerMode)
        shown.cancel()
    }
}
