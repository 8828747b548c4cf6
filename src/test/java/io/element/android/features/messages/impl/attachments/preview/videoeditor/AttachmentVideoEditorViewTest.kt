/*
 * Exercises the video editor's trim bar through the real preview presenter and
 * AttachmentVideoEditorView. The test builds a media sender for a teamRoom, registers a duration
 * for a 64-byte file with Robolectric's ShadowMediaMetadataRetriever, and composes the presenter
 * and view together so that each frame reads the latest state. The clock does not advance on its
 * own, so every event is followed by frames(), which pushes pending snapshot writes and moves the
 * clock 200 ms. The test drags the start handle, checks the trim range and the length label,
 * confirms with Done, and reopens the editor to see the cut kept.
 */
package io.element.android.features.messages.impl.attachments.preview.videoeditor

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.attachments.Attachment
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewEvent
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewPresenter
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewState
import io.element.android.features.messages.impl.attachments.preview.PreviewScreen
import io.element.android.features.messages.impl.teamRoom
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.mediaupload.impl.AndroidMediaPreProcessor
import io.element.android.libraries.mediaupload.impl.DefaultMediaOptimizationConfigProvider
import io.element.android.libraries.mediaupload.impl.DefaultMediaSender
import io.element.android.libraries.mediaviewer.api.MediaInfo
import io.element.android.libraries.mediaviewer.api.local.LocalMedia
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore
import io.element.android.libraries.teamchat.DefaultTeamChatDataSaver
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class AttachmentVideoEditorViewTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the trim bar's start handle cuts the video's start, and Done keeps the cut for when the editor opens again`() {
        // Scope for the presenter and for the stores behind the sender.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // The room setup suspends, so it runs in runBlocking; only Alice and her joined room are
        // kept.
        val (alice, room) = runBlocking { teamRoom(context).let { it.alice to it.alice.getJoinedRoom(it.roomId)!! } }
        // Built the same way as for a real send, although this test never sends.
        val sender = DefaultMediaSender(
            AndroidMediaPreProcessor(context, CoroutineDispatchers()), room, Timeline.Mode.Live,
            DefaultMediaOptimizationConfigProvider(
                DefaultSessionPreferencesStore(context, alice.sessionId, scope), DefaultFeatureFlagService(emptySet()),
                DefaultTeamChatDataSaver(context, CoroutineDispatchers(), scope),
            ),
        )
        // The host can't decode video: the file's metadata (10 s, 640x360) is what the host's retriever reports for it.
        val video = Uri.fromFile(File(context.filesDir, "walk.mp4").apply { writeBytes(ByteArray(64)) })
        // Registers 10000 ms as the duration the retriever reports for this Uri, so the editor
        // sees a 10 s video.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, video), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000")
        val presenter = AttachmentsPreviewPresenter(listOf(Attachment.Media(LocalMedia(video, MediaInfo("walk.mp4", "video/mp4", null)), false)), sender, scope, context)
        // Assigned on each composition, so the test always reads the state of the last frame.
        lateinit var state: AttachmentsPreviewState
        // The player polls its playhead every frame, so Compose never idles: frames are driven by hand.
        rule.mainClock.autoAdvance = false
        // sendApplyNotifications makes state written outside composition, such as by eventSink
        // calls from the test thread, visible to Compose, and advancing 200 ms then lets
        // recomposition run.
        fun frames() {
            Snapshot.sendApplyNotifications()
            rule.mainClock.advanceTimeBy(200)
        }
        showContent {
            state = presenter.present()
            // The view is composed only when videoEditorState is set, as it is after
            // OpenVideoEditor.
            ElementTheme { state.videoEditorState?.let { AttachmentVideoEditorView(it, state.eventSink) } }
        }

        state.eventSink(AttachmentsPreviewEvent.OpenVideoEditor(VideoEditorTool.Trim))
        frames()
        // SetProgress on the start handle moves the cut to 2,500 ms of the 10,000 ms video.
        rule.onNodeWithContentDescription("Start of the video").performSemanticsAction(SemanticsActions.SetProgress) { it(2_500f) }
        frames()
        assertEquals(VideoTrimRange(2_500, 10_000), state.videoEditorState!!.trimRange)
        // After the cut 7,500 ms remain, which the view is expected to show as 0:08.
        rule.onNodeWithText("0:08").assertExists()
        // Done must return to the Preview screen while the presenter keeps the cut.
        rule.onNodeWithText("Done").performClick()
        frames()
        assertEquals(PreviewScreen.Preview, state.screen)

        state.eventSink(AttachmentsPreviewEvent.OpenVideoEditor(VideoEditorTool.Trim))
        frames()
        // Reopening starts from the saved range, 2,500 to 10,000 ms, and not from the full length.
        assertEquals(VideoTrimRange(2_500, 10_000), state.videoEditorState!!.trimRange)
    }
}
