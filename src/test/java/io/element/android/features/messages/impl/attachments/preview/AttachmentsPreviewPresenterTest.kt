/*
 * Drives the attachment preview presenter end to end against real rooms from teamRoom: Alice picks
 * a file, may mark it view-once or edit it, sends it, and Bob's room or timeline presenter must
 * then show the result. Each test builds the presenter through preview, which wires a
 * DefaultMediaSender for Alice's joined room and turns the presenter into a StateFlow collected in
 * the shared scope. The send extension writes the caption into the current state's editor, fires
 * SendAttachment and waits for a settled send state, so callers see Success or Failure rather than
 * an in-progress value. Editor steps wait for each screen change before sending the next event.
 */
package io.element.android.features.messages.impl.attachments.preview

import io.element.android.features.messages.impl.timelinePresenter
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.messages.impl.attachments.Attachment
import io.element.android.features.messages.impl.attachments.preview.imageeditor.DrawStroke
import io.element.android.features.messages.impl.attachments.preview.imageeditor.ImageEditorTool
import io.element.android.features.messages.impl.attachments.preview.imageeditor.NormalizedCropRect
import io.element.android.features.messages.impl.teamRoom
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.components.event.isTeamChatViewOnce
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemImageContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContent
import io.element.android.features.preferences.impl.tasks.DefaultTeamChatMediaCache
import io.element.android.features.preferences.impl.tasks.clear
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.ui.media.imageLoaderHolder
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.api.timeline.item.event.FileMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.ImageMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.mediaupload.impl.AndroidMediaPreProcessor
import io.element.android.libraries.mediaupload.impl.DefaultMediaOptimizationConfigProvider
import io.element.android.libraries.mediaupload.impl.DefaultMediaSender
import io.element.android.libraries.mediaviewer.api.MediaInfo
import io.element.android.libraries.mediaviewer.api.local.LocalMedia
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore
import io.element.android.libraries.teamchat.DefaultTeamChatDataSaver
import io.element.android.libraries.textcomposer.model.TextEditorState
import java.io.File
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric lets Bitmap encoding and decoding, Uri.fromFile and the application context work on
 * the host JVM.
 */
@RunWith(RobolectricTestRunner::class)
class AttachmentsPreviewPresenterTest {
    /**
     * Its filesDir holds the picked files, and its cacheDir is searched by the cache-clearing
     * test.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Shared by every presenter and store built in a test; SupervisorJob keeps one failing child
     * from cancelling the others, and Dispatchers.IO runs the file and network work.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Cancelling the scope after each test stops the collections started by stateIn, which would
     * otherwise keep running after the test ends.
     */
    @After
    fun tearDown() = scope.cancel()

    /** Alice's preview of [file] (of [mimeType]) in the room, sending through the room's media sender. */
    private suspend fun preview(alice: RustMatrixClient, roomId: RoomId, file: File, mimeType: String): StateFlow<AttachmentsPreviewState> {
        // One dispatcher set is used by both the data saver in the config and the preprocessor in
        // the sender.
        val dispatchers = CoroutineDispatchers()
        // The optimisation config reads Alice's session preferences, an empty feature-flag set and
        // the data-saver setting, so sends follow whatever those give by default.
        val config = DefaultMediaOptimizationConfigProvider(
            DefaultSessionPreferencesStore(context, alice.sessionId, scope),
            DefaultFeatureFlagService(emptySet()),
            DefaultTeamChatDataSaver(context, dispatchers, scope),
        )
        // The !! makes the test fail at once if Alice is not joined to the room.
        val sender = DefaultMediaSender(AndroidMediaPreProcessor(context, dispatchers), alice.getJoinedRoom(roomId)!!, Timeline.Mode.Live, config)
        // The local media carries the file's own name and the given MIME type; that name is what
        // Bob later sees as the filename unless editing changes it, as beach.png arriving as
        // beach.jpg shows.
        val media = Attachment.Media(LocalMedia(Uri.fromFile(file), MediaInfo(file.name, mimeType, null)), false)
        // RecompositionMode.Immediate recomposes on every state write, and the suspending stateIn
        // waits for the first state, so value is usable as soon as this returns.
        return moleculeFlow(RecompositionMode.Immediate) { AttachmentsPreviewPresenter(listOf(media), sender, scope, context).present() }.stateIn(scope)
    }

    /**
     * Sets the caption by writing into the current Markdown editor state, then sends; the cast
     * fails if the caption editor is not Markdown. For example, " The plan " must arrive as body
     * "The plan", so the spaces around the caption are dropped on the way.
     */
    private suspend fun StateFlow<AttachmentsPreviewState>.send(caption: String): AsyncAction<Unit> {
        (value.captionTextEditorState as TextEditorState.Markdown).state.text.value = caption
        value.eventSink(AttachmentsPreviewEvent.SendAttachment)
        // Loading states are skipped; only the first Success or Failure is returned, and the
        // upload and send get up to 10 s.
        return withTimeout(10_000) { first { it.sendActionState is AsyncAction.Success || it.sendActionState is AsyncAction.Failure } }.sendActionState
    }

    /**
     * A PDF with a padded caption: the filename must stay plan.pdf while the body loses the
     * caption's outer spaces.
     */
    @Test
    fun `a picked file is sent from the preview with the typed caption`() = runBlocking<Unit> {
        // Only Alice, Bob and the room are needed; the accounts value is ignored.
        val (_, alice, bob, roomId) = teamRoom(context)
        val picked = File(context.filesDir, "plan.pdf").apply { writeBytes("%PDF-1.4 plan".toByteArray()) }

        assertEquals(AsyncAction.Success(Unit), preview(alice, roomId, picked, "application/pdf").send(" The plan "))

        val received = withTimeout(5_000) {
            // Reads Bob's live timeline straight from the Matrix layer, with no presenter, until a
            // file message appears; single() then requires exactly one message item in that list.
            bob.getJoinedRoom(roomId)!!.liveTimeline.timelineItems.first { items -> items.any { ((it as? MatrixTimelineItem.Event)?.event?.content as? MessageContent)?.type is FileMessageType } }
        }.filterIsInstance<MatrixTimelineItem.Event>().map { it.event.content }.filterIsInstance<MessageContent>().single().type as FileMessageType
        assertEquals("plan.pdf" to "The plan", received.filename to received.body)
    }

    /**
     * Bob's timeline presenter must map the GIF to image content with the sent MIME type, and the
     * server must hold exactly the picked file's bytes.
     */
    @Test
    fun `a sent animation shows in the other member's timeline as an image of the uploaded file`() = runBlocking<Unit> {
        val (accounts, alice, bob, roomId) = teamRoom(context)
        val photo = File(context.filesDir, "wave.gif").apply { writeBytes("GIF89a wave".toByteArray()) }
        // Bob's timeline presenter is created before the send but only collected afterwards, in
        // the wait below.
        val bobTimeline = timelinePresenter(context, accounts, bob.getJoinedRoom(roomId)!!, scope)

        assertEquals(AsyncAction.Success(Unit), preview(alice, roomId, photo, "image/gif").send(""))

        // Waits up to 5 s for a presented state whose items include an image event.
        val shown = withTimeout(5_000) { moleculeFlow(RecompositionMode.Immediate) { bobTimeline.present() }.first { it.timelineItems.any { (it as? TimelineItem.Event)?.content is TimelineItemImageContent } } }
        val image = shown.timelineItems.filterIsInstance<TimelineItem.Event>().single { it.content is TimelineItemImageContent }.content as TimelineItemImageContent
        assertEquals("image/gif", image.mimeType)
        // The media source URL is fetched straight from the test server and compared byte for byte
        // with the picked file.
        assertArrayEquals(photo.readBytes(), accounts.server.download(image.mediaSource.url))
    }

    /**
     * SetViewOnce(true) goes to the preview before sending, and Bob's presented video item must
     * then pass isTeamChatViewOnce.
     */
    @Test
    fun `a video marked view-once in the preview shows in the other member's timeline as view-once media`() = runBlocking<Unit> {
        val (accounts, alice, bob, roomId) = teamRoom(context)
        val clip = File(context.filesDir, "clip.mp4").apply { writeBytes("mp4 clip".toByteArray()) }
        val bobTimeline = timelinePresenter(context, accounts, bob.getJoinedRoom(roomId)!!, scope)
        val preview = preview(alice, roomId, clip, "video/mp4")

        preview.value.eventSink(AttachmentsPreviewEvent.SetViewOnce(true))
        assertEquals(AsyncAction.Success(Unit), preview.send(""))

        val shown = withTimeout(5_000) { moleculeFlow(RecompositionMode.Immediate) { bobTimeline.present() }.first { it.timelineItems.any { (it as? TimelineItem.Event)?.content is TimelineItemVideoContent } } }
        assertTrue(isTeamChatViewOnce(shown.timelineItems.filterIsInstance<TimelineItem.Event>().single { it.content is TimelineItemVideoContent }.content as TimelineItemVideoContent))
    }

    /**
     * A 40x20 white PNG is cropped to its left half, normalised (0, 0) to (0.5, 1), which leaves
     * 20x20 pixels, the size asserted on the received image.
     */
    @Test
    fun `a photo is cropped and drawn on in the editor, an undone stroke is dropped, and the cropped photo is sent`() = runBlocking<Unit> {
        val (accounts, alice, bob, roomId) = teamRoom(context)
        val photo = File(context.filesDir, "beach.png")
        photo.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val preview = preview(alice, roomId, photo, "image/png")
        // Each stroke is a vertical red line at the given x from y 0.1 to 0.9 in normalised
        // coordinates; the other arguments are the same for both, so the wait below tells them
        // apart by x alone.
        fun stroke(x: Float) = DrawStroke(persistentListOf(Offset(x, 0.1f), Offset(x, 0.9f)), ComposeColor.Red, 0.2f, false)

        preview.value.eventSink(AttachmentsPreviewEvent.OpenImageEditor(ImageEditorTool.Crop))
        // Waits for the switch to the ImageEditor screen before sending any edit event.
        withTimeout(5_000) { preview.first { it.screen == PreviewScreen.ImageEditor } }
        // The left half is kept; a stroke is drawn, and a second one is drawn then undone.
        preview.value.eventSink(AttachmentsPreviewEvent.UpdateImageCropRect(NormalizedCropRect(0f, 0f, 0.5f, 1f)))
        preview.value.eventSink(AttachmentsPreviewEvent.AddDrawStroke(stroke(0.25f)))
        preview.value.eventSink(AttachmentsPreviewEvent.AddDrawStroke(stroke(0.1f)))
        preview.value.eventSink(AttachmentsPreviewEvent.UndoEditorChange)
        // After the undo only the stroke at x 0.25 is left and canRedo is true, so the undone
        // stroke at 0.1 is kept for redo but is no longer among the edits.
        withTimeout(5_000) { preview.first { state -> state.imageEditorState?.let { it.canRedo && it.edits.strokes.map { s -> s.points[0].x } == listOf(0.25f) } == true } }
        // Saving must bring the presenter back to the Preview screen, which is awaited before the
        // send.
        preview.value.eventSink(AttachmentsPreviewEvent.SaveImageEdits)
        withTimeout(5_000) { preview.first { it.screen == PreviewScreen.Preview } }
        assertEquals(AsyncAction.Success(Unit), preview.send("Beach"))

        val image = withTimeout(5_000) {
            bob.getJoinedRoom(roomId)!!.liveTimeline.timelineItems.first { items -> items.any { ((it as? MatrixTimelineItem.Event)?.event?.content as? MessageContent)?.type is ImageMessageType } }
        }.filterIsInstance<MatrixTimelineItem.Event>().map { it.event.content }.filterIsInstance<MessageContent>().single().type as ImageMessageType
        val sent = accounts.server.download(image.url!!)!!.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // The edited photo keeps its base name but gets a .jpg extension, so beach.png arrives as
        // beach.jpg, with the caption as its body.
        assertEquals("beach.jpg" to "Beach", image.filename to image.body)
        // Half of the 40 px width and all of the 20 px height give 20x20.
        assertEquals(20 to 20, sent.width to sent.height)
    }

    /**
     * A crop leaves an edited copy named dune.jpg, the send then fails because Alice has left the
     * room, and clearing the media cache must remove that copy.
     */
    @Test
    fun `a cropped photo left by a failed send is cleared with the media cache`() = runBlocking<Unit> {
        val (_, alice, _, roomId) = teamRoom(context)
        val photo = File(context.filesDir, "dune.png")
        photo.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val preview = preview(alice, roomId, photo, "image/png")
        preview.value.eventSink(AttachmentsPreviewEvent.OpenImageEditor(ImageEditorTool.Crop))
        withTimeout(5_000) { preview.first { it.screen == PreviewScreen.ImageEditor } }
        preview.value.eventSink(AttachmentsPreviewEvent.UpdateImageCropRect(NormalizedCropRect(0f, 0f, 0.5f, 1f)))
        preview.value.eventSink(AttachmentsPreviewEvent.SaveImageEdits)
        withTimeout(5_000) { preview.first { it.screen == PreviewScreen.Preview } }
        // Leaving the room before sending makes the send end in Failure, the case that leaves the
        // edited copy behind.
        alice.getJoinedRoom(roomId)!!.baseRoom.leave().getOrThrow()

        assertTrue(preview.send("Dune") is AsyncAction.Failure)
        // Media settings' Clear cache: the first commit's media cache names the editor's folder "edited-media".
        DefaultTeamChatMediaCache(context, alice, imageLoaderHolder(context), null, CoroutineDispatchers()).clear()

        // Walks every file under cacheDir; an empty list of paths means no dune.jpg is left
        // anywhere in it.
        assertEquals(emptyList<String>(), context.cacheDir.walk().filter { it.name == "dune.jpg" }.map { it.path }.toList())
    }
}
