/*
 * Builds the attachment preview screen by hand from Metro factories. It checks that an image sent
 * from it, with a caption typed into its text field, reaches Bob's timeline with the file name and
 * caption. The media sender factory needs a pre-processor and an optimization config. That config
 * reads Alice's session preferences, an empty feature flag set and the team chat data saver, which
 * share one IO scope. The node factory gets the presenter factory, Alice's session id and an
 * enterprise service, and creates the node from inputs holding the single image. The test types
 * the caption, taps Send and waits on Bob's live timeline.
 */
package io.element.android.features.messages.impl.attachments.preview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.messages.impl.attachments.Attachment
import io.element.android.features.messages.impl.teamRoom
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.api.timeline.item.event.ImageMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.mediaupload.impl.AndroidMediaPreProcessor
import io.element.android.libraries.mediaupload.impl.DefaultMediaOptimizationConfigProvider
import io.element.android.libraries.mediaupload.impl.DefaultMediaSenderRoomFactory
import io.element.android.libraries.mediaviewer.api.MediaInfo
import io.element.android.libraries.mediaviewer.api.local.LocalMedia
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore
import io.element.android.libraries.teamchat.DefaultTeamChatDataSaver
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AttachmentsPreviewNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * IO scope shared by the preferences store, the data saver and the presenter; tearDown cancels
     * it after each test.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @After
    fun tearDown() = scope.cancel()

    @Test
    fun `an image attached with a caption is sent from the preview and seen by the other member`() {
        val team = runBlocking { teamRoom(context) }
        val room = runBlocking { team.alice.getJoinedRoom(team.roomId)!! }
        val photo = File(context.filesDir, "beach.png")
        // eraseColor fills every pixel white before the 8 by 8 bitmap is compressed to PNG at
        // quality 100.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // One dispatchers instance is shared by the data saver and the media pre-processor.
        val dispatchers = CoroutineDispatchers()
        // The optimization config reads Alice's session preferences, an empty feature flag set and
        // the data saver's state.
        val config = DefaultMediaOptimizationConfigProvider(
            DefaultSessionPreferencesStore(context, team.alice.sessionId, scope),
            DefaultFeatureFlagService(emptySet()),
            DefaultTeamChatDataSaver(context, dispatchers, scope),
        )
        val senderFactory = DefaultMediaSenderRoomFactory(AndroidMediaPreProcessor(context, dispatchers), config)
        // Each dependency goes in through an InstanceFactory around an object already built, so
        // every presenter made from this factory gets these same instances.
        val presenterFactory = AttachmentsPreviewPresenter.Factory.Impl(
            AttachmentsPreviewPresenter.MetroFactory(InstanceFactory(senderFactory), InstanceFactory(room), InstanceFactory(scope), InstanceFactory(context)),
        )
        // The enterprise service is built with null arguments for the membership observer and with
        // debug build metadata.
        val enterprise = DefaultEnterpriseService(RoomMembershipObserver(null, null), DefaultJsonProvider(), BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.2.3", 1))
        // The local media points at the PNG's file URI and takes the file's own name, which the
        // assertion later expects back as the filename.
        val media = Attachment.Media(LocalMedia(Uri.fromFile(photo), MediaInfo(photo.name, "image/png", null)), false)
        // Inputs hold the one image and the live timeline mode; build() turns the created node
        // into one that can be shown.
        val node = AttachmentsPreviewNode.MetroFactory(InstanceFactory(presenterFactory), InstanceFactory(Unit), InstanceFactory(team.alice.sessionId), InstanceFactory(enterprise))
            .create(BuildContext.root(null), listOf(AttachmentsPreviewNode.Inputs(listOf(media), Timeline.Mode.Live))).build()
        showContent { ElementTheme { node.View(Modifier) } }

        // onNode needs exactly one match, so the caption field must be the only node on screen
        // that accepts text input.
        rule.onNode(hasSetTextAction()).performTextReplacement("Beach")
        rule.onNodeWithText("Send").performClick()

        // The wait ends on the first emission holding an image. single() then needs exactly one
        // message event in that list, so any other message in the room fails the test.
        val sent = runBlocking {
            withTimeout(10_000) {
                team.bob.getJoinedRoom(team.roomId)!!.liveTimeline.timelineItems.first { items ->
                    items.any { ((it as? MatrixTimelineItem.Event)?.event?.content as? MessageContent)?.type is ImageMessageType }
                }
            }.filterIsInstance<MatrixTimelineItem.Event>().map { it.event.content }.filterIsInstance<MessageContent>().single().type as ImageMessageType
        }
        // The file name stays beach.png while the body becomes the typed caption; both are checked
        // together as one pair.
        assertEquals("beach.png" to "Beach", sent.filename to sent.body)
    }
}
