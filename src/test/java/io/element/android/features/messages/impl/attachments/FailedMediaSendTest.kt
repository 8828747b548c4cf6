/*
 * Sends an image from the composer while the server refuses Alice's messages. It checks that the
 * failure shows in the Compose timeline and that Retry then delivers the image. Alice's
 * MessagesNode renders through the compose rule, and a separate composer presenter over the same
 * room and preferences store does the sending. Membership on the test server is changed directly:
 * Alice leaving makes the send fail, and an invite from Bob followed by her join lets it through.
 * Delivery is judged on Bob's own live timeline. A last wait checks that the "Not sent" label is
 * gone from Alice's screen.
 */
package io.element.android.features.messages.impl.attachments

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.MessagesNode
import io.element.android.features.messages.impl.messageComposerPresenter
import io.element.android.features.messages.impl.messagesPresenter
import io.element.android.features.messages.impl.teamRoom
import io.element.android.features.messages.impl.timelineItemPresenterFactories
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.ImageMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore

@RunWith(RobolectricTestRunner::class)
class FailedMediaSendTest {
    /**
     * An empty compose rule: showContent attaches the content later, so the rule only serves for
     * waits, lookups and clicks.
     */
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * IO scope shared by the preferences store and the presenters; tearDown cancels it after each
     * test.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @After
    fun tearDown() = scope.cancel()

    @Test
    fun `an image from the composer the server refuses stays in the timeline as not sent, and Retry sends it once the server accepts again`() {
        val team = runBlocking { teamRoom(context) }
        val room = runBlocking { team.alice.getJoinedRoom(team.roomId)!! }
        // The same store instance goes to both the messages presenter and the composer presenter.
        val store = DefaultSessionPreferencesStore(context, room.sessionId, scope)
        val node = MessagesNode(BuildContext.root(null), emptyList(), messagesPresenter(context, team.accounts, room, scope, sessionPreferencesStore = store), timelineItemPresenterFactories(context, team.alice, scope)).build()
        showContent { ElementTheme { node.View(Modifier) } }
        val photo = File(context.filesDir, "beach.png")
        // An 8 by 8 PNG written to app storage gives the composer a real file URI to send.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Alice is no longer in the room: the server refuses what she sends.
        val (server, roomId, alice) = Triple(team.accounts.server, team.roomId.value, team.alice.sessionId.value)
        // Alice acts on herself here; the later calls pass Bob as the second argument when he
        // invites her.
        server.setMembership(roomId, alice, alice, "leave")

        // The image goes through a composer presenter separate from the node's, so the failed item
        // reaches the screen only through the room's timeline.
        runBlocking { messageComposerPresenter(context, room, scope, sessionPreferencesStore = store).sendAttachment(Uri.fromFile(photo), "image/png", false, null) }
        // Allows up to twenty seconds, since the refusal has to come back from the server before
        // the item shows as not sent.
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Not sent")).fetchSemanticsNodes().isNotEmpty() }
        // Bob lets her back in, and she sends it again from the failed item's dialog.
        server.setMembership(roomId, team.bob.sessionId.value, alice, "invite")
        // Alice joins after Bob's invite has been set, both directly on the server rather than
        // through the client.
        server.setMembership(roomId, alice, alice, "join")
        // Tapping the label opens the failed item's dialog, which holds the Retry button.
        rule.onNodeWithText("Not sent").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Retry")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Retry").performClick()

        runBlocking {
            withTimeout(10_000) {
                // Delivery is confirmed from Bob's side: the first emission holding any image
                // event ends the wait.
                team.bob.getJoinedRoom(team.roomId)!!.liveTimeline.timelineItems.first { items ->
                    items.any { ((it as? MatrixTimelineItem.Event)?.event?.content as? MessageContent)?.type is ImageMessageType }
                }
            }
        }
        // Once the image is resent, Alice's local item must no longer show as failed.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Not sent")).fetchSemanticsNodes().isEmpty() }
    }
}
