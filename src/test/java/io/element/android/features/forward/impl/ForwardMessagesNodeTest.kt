package io.element.android.features.forward.impl

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.teamRoom
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ForwardMessagesNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a message is forwarded to another chat, where its members read it`() {
        val (accounts, alice, bob, teamId) = runBlocking { teamRoom(context) }
        val (carol, plansId, eventId) = runBlocking {
            val carol = accounts.signUp("carol")
            val plansId = alice.createRoom("Plans", null, false, listOf(carol.sessionId)).getOrThrow()
            carol.joinRoom(plansId).getOrThrow()
            val bobsRoom = bob.getJoinedRoom(teamId)!!
            bobsRoom.liveTimeline.sendMessage("Hi Alice", null, emptyList()).getOrThrow()
            val eventId = bobsRoom.liveTimeline.getLatestEventId().getOrThrow()!!
            alice.syncService.startSync()
            Triple(carol, plansId, eventId)
        }
        val forwarded = mutableListOf<RoomId>()
        val callback = object : ForwardMessagesNode.Callback {
            override fun onForwarded(roomIds: List<RoomId>) {
                forwarded += roomIds
            }
        }
        val room = runBlocking { alice.getJoinedRoom(teamId)!! }
        val node = ForwardMessagesNode(BuildContext.root(null), listOf(callback), ForwardMessagesPresenter(alice, room, eventId)).build()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Plans")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Team").assertDoesNotExist()
        rule.onNodeWithText("Plans").performClick()
        rule.onNodeWithText("Send").performClick()
        rule.waitUntil(5_000) { forwarded.isNotEmpty() }
        assertEquals(listOf(plansId), forwarded)
        val seen = runBlocking {
            withTimeout(5_000) {
                carol.getJoinedRoom(plansId)!!.liveTimeline.timelineItems.first { items ->
                    items.any { (it as? MatrixTimelineItem.Event)?.event?.content is MessageContent }
                }
            }.filterIsInstance<MatrixTimelineItem.Event>().mapNotNull { it.event.content as? MessageContent }.single()
        }
        assertEquals("Hi Alice", seen.body)
        runBlocking { alice.syncService.stopSync() }
        room.destroy()
    }
}
