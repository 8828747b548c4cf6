/*
 * Shares plain text through the share node's UI. The node opens the room picker, the test picks
 * the team room, and then it checks that the done callback got that room and that the other
 * member's timeline shows the text. The picker and the share presenter are built from the same
 * hidden-chats store, send guard pieces and coroutine scope. That scope runs on Dispatchers.IO and
 * is cancelled after each test.
 */
package io.element.android.features.share.impl

import android.content.Context
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.teamRoom
import io.element.android.features.share.api.ShareIntentData
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.roomselect.impl.DefaultRoomSelectEntryPoint
import io.element.android.libraries.roomselect.impl.RoomSelectNode
import io.element.android.libraries.roomselect.impl.roomSelectPresenterFactory
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatSendGuard
import io.element.android.libraries.teamchat.DefaultTeamChatSessionSendGuard
import io.element.android.libraries.teamchat.DefaultTeamChatVerifiedContacts
import io.element.android.libraries.teamchat.DefaultTeamChatVerifiedOnlyChats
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
class ShareNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * SupervisorJob keeps one failing child job from cancelling the scope's other jobs.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @After
    fun tearDown() = scope.cancel()

    @Test
    fun `text shared from another app goes to the chat picked in the room picker`() {
        val team = runBlocking { teamRoom(context) }
        // Sync is started so the picker's room list receives the team room. It is stopped at the
        // end of the test.
        runBlocking { team.alice.syncService.startSync() }
        // Collects each list of rooms the callback receives, so the test can count the calls.
        val done = mutableListOf<List<RoomId>>()
        val callback = object : ShareNode.Callback {
            override fun onDone(roomIds: List<RoomId>) { done += roomIds }
        }
        val hiddenChats = DefaultTeamChatHiddenChats(context)
        // The send guard that the picker gets joins the account, a verified-only-chats guard
        // backed by the account store, and the verified contacts of the account.
        val sendGuard = DefaultTeamChatSessionSendGuard(
            team.alice,
            DefaultTeamChatSendGuard(DefaultTeamChatVerifiedOnlyChats(context, team.accounts.store)),
            DefaultTeamChatVerifiedContacts(context, team.alice, scope),
        )
        // The host knows only the room picker's factory. Its root lambda builds the share node,
        // which opens the picker through the room-select entry point.
        val host = GraphHost(
            mapOf(RoomSelectNode::class to { c, p -> RoomSelectNode(c, p, roomSelectPresenterFactory(context, team.alice, hiddenChats, sendGuard)) }),
        ) {
            ShareNode(
                it,
                listOf(ShareNode.Inputs(ShareIntentData.PlainText("Look at this")), callback),
                { data -> sharePresenter(context, scope, team.alice, data, team.accounts.store) },
                DefaultRoomSelectEntryPoint(),
            )
        }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        // Waits until synced rooms reach the picker before clicking the team room.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Team")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Team").performClick()
        rule.onNodeWithText("Done").performClick()
        // The share writes its state from the session scope, off the main thread: its change is applied here by hand.
        rule.waitUntil(10_000) { Snapshot.sendApplyNotifications(); done.isNotEmpty() }

        // Exactly one done call, carrying only the picked room.
        assertEquals(listOf(listOf(team.roomId)), done)
        val received = runBlocking {
            withTimeout(5_000) {
                // Watches the second account's live timeline until some event holds message
                // content, then keeps only the message bodies.
                team.bob.getJoinedRoom(team.roomId)!!.liveTimeline.timelineItems.first { items ->
                    items.any { (it as? MatrixTimelineItem.Event)?.event?.content is MessageContent }
                }
            }
        }.filterIsInstance<MatrixTimelineItem.Event>().mapNotNull { (it.event.content as? MessageContent)?.body }
        // The shared text arrives once, as the only message.
        assertEquals(listOf("Look at this"), received)
        runBlocking { team.alice.syncService.stopSync() }
    }
}
