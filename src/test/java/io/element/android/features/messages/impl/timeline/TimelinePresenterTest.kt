package io.element.android.features.messages.impl.timeline

import io.element.android.features.messages.impl.MessagesNavigator
import io.element.android.features.messages.impl.timelinePresenter
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemTextContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVoiceContent
import io.element.android.features.messages.impl.teamRoom
import io.element.android.libraries.matrix.api.core.TeamChatMessageExpiry
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatOrgAccounts
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.ReceiptType
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.api.timeline.item.event.RedactedContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.teamchat.DefaultTeamChatAdminInsights
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenMessages
import io.element.android.libraries.teamchat.TeamChatServerClock
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.seconds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimelinePresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the timeline lists another member's messages newest first, without those hidden here or from before the chat was cleared`() = runBlocking<Unit> {
        // Both accounts come from the same StandInAccounts. That lets Bob, invited at creation,
        // join the room Alice creates.
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val roomId = alice.createRoom("Team", null, false, listOf(bob.sessionId)).getOrThrow()
        bob.joinRoom(roomId).getOrThrow()
        val bobRoom = bob.getJoinedRoom(roomId)!!
        // Messages go Bob, Alice, Bob, so the newest-first list interleaves senders and removing
        // the middle item is easy to see.
        bobRoom.liveTimeline.sendMessage("hello from bob", null, emptyList()).getOrThrow()
        val aliceRoom = alice.getJoinedRoom(roomId)!!
        aliceRoom.liveTimeline.sendMessage("secret", null, emptyList()).getOrThrow()
        // The latest event ID is read right after Alice's send and before Bob's second message, so
        // it is the ID of "secret".
        val secret = aliceRoom.liveTimeline.getLatestEventId().getOrThrow()!!
        bobRoom.liveTimeline.sendMessage("second from bob", null, emptyList()).getOrThrow()

        val hiddenMessages = DefaultTeamChatHiddenMessages(context)
        val deletedChats = DefaultTeamChatDeletedChats(context)
        val presenter = timelinePresenter(context, accounts, aliceRoom, CoroutineScope(SupervisorJob() + Dispatchers.IO), hiddenMessages, deletedChats)
        // Local helper that renders an event as "sender: body". Its casts mean it is only applied
        // after the text-content filter on the next line.
        fun TimelineItem.line() = (this as TimelineItem.Event).let { "${it.senderId?.value}: ${(it.content as TimelineItemTextContent).body}" }
        // Non-text events are dropped before line() runs, so only message bodies are compared,
        // newest first.
        val states = moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.map { state -> state.timelineItems.filterIsInstance<TimelineItem.Event>().filter { it.content is TimelineItemTextContent }.map { it.line() } }
        var last: List<String>? = null
        // Waits up to five seconds for an exact list and reports the last one seen on failure.
        // Each call collects the cold flow anew, so present() is composed again for each step.
        suspend fun shown(expected: List<String>) = withTimeoutOrNull(5_000) { states.first { last = it; it == expected } }
            ?: throw AssertionError("expected $expected, shown $last")

        shown(listOf("@bob:chat.test: second from bob", "@alice:chat.test: secret", "@bob:chat.test: hello from bob"))
        // Hiding is keyed by Alice's session, the room and one event. Only "secret" leaves the
        // list, and both of Bob's messages remain.
        hiddenMessages.hide(aliceRoom.sessionId, roomId, secret)
        shown(listOf("@bob:chat.test: second from bob", "@bob:chat.test: hello from bob"))
        // Deleting the chat for Alice removes everything sent before it, Bob's messages included,
        // so the expected list is empty.
        deletedChats.deleteForMe(alice.sessionId.value, roomId)
        shown(emptyList())
    }

    @Test
    fun `a message sent under a disappearing-message timer leaves the timeline when it expires and is removed from the room`() = runBlocking<Unit> {
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val room = alice.getJoinedRoom(alice.createRoom("Timer", null, false, emptyList()).getOrThrow())!!
        // outgoingExpiresAt is a global hook. Its current value is saved so it can be put back,
        // which keeps later sends and other tests unaffected.
        val installedHook = TeamChatMessageExpiry.outgoingExpiresAt
        // The hook gives the next outgoing message an expiry of 3_000 past the server clock's now.
        TeamChatMessageExpiry.outgoingExpiresAt = { TeamChatServerClock.now() + 3_000 }
        try {
            room.liveTimeline.sendMessage("gone soon", null, emptyList()).getOrThrow()
        } finally {
            TeamChatMessageExpiry.outgoingExpiresAt = installedHook
        }
        room.liveTimeline.sendMessage("stays", null, emptyList()).getOrThrow()
        val presenter = timelinePresenter(context, accounts, room, CoroutineScope(SupervisorJob() + Dispatchers.IO))
        // shownBoth records that both messages were seen together first. Without it, an early
        // state where "gone soon" had not arrived yet would also match the final check.
        var shownBoth = false
        withTimeout(10_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }
                .map { state -> state.timelineItems.filterIsInstance<TimelineItem.Event>().mapNotNull { (it.content as? TimelineItemTextContent)?.body } }
                .first { bodies ->
                    if (bodies == listOf("stays", "gone soon")) shownBoth = true
                    // The wait ends only after a newest-first state with both messages, "stays"
                    // then "gone soon", is followed by one with "stays" alone. The redaction check
                    // below must also pass within the same ten seconds.
                    shownBoth && bodies == listOf("stays")
                }
            // The own expired message is removed from the room, so it leaves the other members' timelines too.
            room.liveTimeline.timelineItems.first { items ->
                items.filterIsInstance<MatrixTimelineItem.Event>().map { it.event.content }.let { contents ->
                    contents.count { it is RedactedContent } == 1 && contents.none { (it as? MessageContent)?.body == "gone soon" }
                }
            }
        }
    }

    @Test
    fun `a voice message another member sent shows as a voice item with its recording and length`() = runBlocking<Unit> {
        val team = teamRoom(context)
        // An m.audio message carrying the org.matrix.msc3245.voice marker is mapped to a voice
        // item rather than plain audio.
        val voice = """{"msgtype":"m.audio","body":"Voice message","url":"mxc://chat.test/voice1",""" +
            """"info":{"mimetype":"audio/ogg","duration":3000},"org.matrix.msc3245.voice":{}}"""
        // Sent by Bob directly to the server, so it reaches Alice's timeline as another member's
        // message.
        team.accounts.server.sendEvent(team.roomId.value, team.bob.sessionId.value, "m.room.message", voice)
        val presenter = timelinePresenter(context, team.accounts, team.alice.getJoinedRoom(team.roomId)!!, CoroutineScope(SupervisorJob() + Dispatchers.IO))
        // Waits for the first state that holds any voice item and takes the first such item.
        val content = withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }
                .map { state -> state.timelineItems.filterIsInstance<TimelineItem.Event>().mapNotNull { it.content as? TimelineItemVoiceContent }.firstOrNull() }
                .first { it != null }!!
        }
        assertEquals("mxc://chat.test/voice1", content.mediaSource.url)
        assertEquals("audio/ogg", content.mimeType)
        // Matrix gives info.duration in milliseconds, so 3000 must come out as 3.seconds.
        assertEquals(3.seconds, content.duration)
    }

    @Test
    fun `the admin sees a member's read receipt on a reaction, which the timeline does not show, on the latest message sent before it`() = runBlocking<Unit> {
        // use closes the org server when the block ends, even if an assertion fails.
        TeamChatOrgServer().use { server ->
            val org = TeamChatOrgAccounts(context, server)
            // The admin and the member share the direct room dm. The admin sends "hello" and the
            // member reacts to it.
            val adminRoom = org.admin.getJoinedRoom(org.dm)!!
            adminRoom.liveTimeline.sendMessage("hello", null, emptyList()).getOrThrow()
            val hello = adminRoom.liveTimeline.getLatestEventId().getOrThrow()!!
            val memberRoom = org.member.getJoinedRoom(org.dm)!!
            memberRoom.liveTimeline.toggleReaction("👍", hello).getOrThrow()
            // The member marks the room read after reacting, so their newest event in the room is
            // the reaction, not a message.
            memberRoom.markAsRead(ReceiptType.READ).getOrThrow()
            val presenter = timelinePresenter(
                context, org.accounts, adminRoom, CoroutineScope(SupervisorJob() + Dispatchers.IO), adminInsights = DefaultTeamChatAdminInsights(org.accounts.store),
            )
            withTimeout(5_000) {
                // Passes once the item for "hello", the latest message before the reaction, lists
                // the member's user ID among its read receipts.
                moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                    state.timelineItems.filterIsInstance<TimelineItem.Event>().any { item ->
                        item.eventId == hello && org.member.sessionId in item.readReceiptState.receipts.map { it.userId }
                    }
                }
            }
        }
    }

    @Test
    fun `a tap on a message's thread or on editing a poll opens that thread or the poll editor`() = runBlocking<Unit> {
        val team = teamRoom(context)
        val room = team.alice.getJoinedRoom(team.roomId)!!
        val opened = mutableListOf<String>()
        // Records only thread and poll navigation as "thread <id>" or "poll <id>"; every other
        // navigator call does nothing.
        val navigator = object : MessagesNavigator {
            override fun navigateToCurrentLiveLocation() = Unit
            override fun forwardEvent(eventId: EventId) = Unit
            override fun close() = Unit
            override fun navigateToEditPoll(eventId: EventId) { opened += "poll ${eventId.value}" }
            override fun navigateToRoom(roomId: RoomId, eventId: EventId?, serverNames: List<String>) = Unit
            override fun navigateToThread(threadRootId: EventId, focusedEventId: EventId?) { opened += "thread ${threadRootId.value}" }
        }
        val presenter = timelinePresenter(context, team.accounts, room, CoroutineScope(SupervisorJob() + Dispatchers.IO), navigator = navigator)
        // Only the first state is needed: its eventSink is called directly, without waiting for
        // timeline content.
        val state = withTimeout(5_000) { moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first() }
        // These IDs are literals that were never sent to the room. The assertion checks that each
        // event is forwarded with its ID, in the order sent: thread first, then poll.
        state.eventSink(TimelineEvent.OpenThread(EventId("\$root")))
        state.eventSink(TimelineEvent.EditPoll(EventId("\$poll")))
        assertEquals(listOf("thread \$root", "poll \$poll"), opened)
    }
}
