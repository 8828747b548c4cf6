/*
 * Exercises MessagesEventHandler against a real joined room of a freshly signed-up account, with
 * every other collaborator given a fixed state. Each test calls aliceRoom first, because it
 * assigns the accounts field that handler reads. A handler built with a verified-only block shows
 * that sending is refused, and a second handler without one shows the allowed path. Results are
 * read back from the room's live timeline, the hidden-messages store, the shared redaction state
 * or the navigator's closed flag. They are polled with eventually because the handler works on
 * background coroutines.
 */
package io.element.android.features.messages.impl

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.messages.impl.actionlist.model.TimelineItemAction
import io.element.android.features.messages.impl.crypto.identity.IdentityChangeState
import io.element.android.features.messages.impl.crypto.identity.TeamChatVerifiedOnlyChatState
import io.element.android.features.messages.impl.messagecomposer.MessageComposerState
import io.element.android.features.messages.impl.timeline.TimelineState
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.protection.ProtectionState
import io.element.android.features.messages.impl.timeline.protection.TimelineProtectionState
import io.element.android.features.roommembermoderation.impl.InternalRoomMemberModerationState
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UniqueId
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.api.timeline.item.event.NoticeMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.RedactedContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenMessages
import io.element.android.libraries.teamchat.TeamChatVerifiedOnlyBlock
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessagesEventHandlerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The handler's launches run on IO, off the test thread. SupervisorJob keeps one failed launch
     * from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Read back after a delete-for-me to see which event ids are hidden for the room.
     */
    private val hiddenMessages = DefaultTeamChatHiddenMessages(context)
    /**
     * Passed to the handler as redactEventAction, so the test observes the confirmation state the
     * handler sets.
     */
    private val redaction = mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized)
    /**
     * Set only by the navigator's close, which the mark-as-read-and-exit test waits for.
     */
    private var closed = false
    /**
     * Assigned by aliceRoom; handler must not be called before it.
     */
    private lateinit var accounts: StandInAccounts

    /**
     * Builds a new handler over a new presenter on every call. block only feeds the
     * identity-change state, where any value other than None also sets its verified-only flag.
     */
    private fun handler(room: JoinedRustRoom, block: TeamChatVerifiedOnlyBlock = TeamChatVerifiedOnlyBlock.None): MessagesEventHandler {
        val navigator = object : MessagesNavigator {
            override fun navigateToCurrentLiveLocation() = Unit
            override fun close() { closed = true }
            override fun forwardEvent(eventId: EventId) = Unit
            override fun navigateToEditPoll(eventId: EventId) = Unit
            override fun navigateToRoom(roomId: RoomId, eventId: EventId?, serverNames: List<String>) = Unit
            override fun navigateToThread(threadRootId: EventId, focusedEventId: EventId?) = Unit
        }
        val presenter = messagesPresenter(context, accounts, room, scope, navigator)
        return MessagesEventHandler(
            composerState = MessageComposerState(showTextFormatting = false),
            presenter = presenter,
            localCoroutineScope = scope,
            timelineProtectionState = TimelineProtectionState(ProtectionState.DownloadOnTap(false, false, persistentSetOf(), false)) {},
            guardedTimelineState = TimelineState(persistentListOf(), isLive = true),
            redactEventAction = redaction,
            inviteProgress = mutableStateOf(AsyncAction.Uninitialized),
            roomMemberModerationState = InternalRoomMemberModerationState {},
            coroutineScope = scope,
            userEventPermissions = mutableStateOf(UserEventPermissions(canRedactOwn = true, canRedactOther = false, canSendReaction = true)),
            identityChangeState = IdentityChangeState(persistentListOf(), TeamChatVerifiedOnlyChatState(block != TeamChatVerifiedOnlyBlock.None, block, persistentListOf())) {},
            hasDismissedInviteDialog = mutableStateOf(false),
            showStickerPicker = mutableStateOf(false),
        )
    }

    /**
     * Calls block every 20 ms until it returns non-null and returns that value; after 5 seconds
     * withTimeout fails the test. Callers turn a boolean condition into this shape with takeIf.
     */
    private suspend fun <T> eventually(block: suspend () -> T?): T = withTimeout(5_000) {
        var value = block()
        while (value == null) {
            delay(20)
            value = block()
        }
        value
    }

    /**
     * One snapshot of the live timeline, keeping event items only. It does not wait for changes,
     * so callers poll it.
     */
    private suspend fun JoinedRustRoom.items() = liveTimeline.timelineItems.first().filterIsInstance<MatrixTimelineItem.Event>()

    private suspend fun aliceRoom(): JoinedRustRoom {
        accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val roomId = alice.createRoom("Team", null, false, emptyList()).getOrThrow()
        return alice.getJoinedRoom(roomId)!!
    }

    @Test
    fun `redacting for everyone asks first and then removes the message on the server, for me only hides it here`() = runBlocking<Unit> {
        val room = aliceRoom()
        val handle = handler(room)
        room.liveTimeline.sendMessage("first", null, emptyList()).getOrThrow()
        // Read straight after the send, so the latest event id is this message's.
        val first = room.liveTimeline.getLatestEventId().getOrThrow()!!
        room.liveTimeline.sendMessage("second", null, emptyList()).getOrThrow()
        val second = room.liveTimeline.getLatestEventId().getOrThrow()!!

        handle(MessagesEvent.HandleAction(TimelineItemAction.Redact, TimelineItem.Event(UniqueId(first.value), first, isMine = true)))
        // Redact does not redact straight away. It only sets the redaction state to
        // ConfirmingRedaction, where deleting for everyone is offered for the user's own message
        // under the canRedactOwn permission given in handler.
        assertEquals(MessagesState.ConfirmingRedaction(first, canDeleteForEveryone = true), eventually { redaction.value as? MessagesState.ConfirmingRedaction })
        handle(MessagesEvent.ConfirmRedact(forEveryone = true))
        // Confirming resets the state at once, before the server removal shows in the timeline.
        assertEquals(AsyncAction.Uninitialized, redaction.value)
        eventually { room.items().firstOrNull { it.event.eventId == first && it.event.content == RedactedContent } }

        handle(MessagesEvent.HandleAction(TimelineItemAction.Redact, TimelineItem.Event(UniqueId(second.value), second, isMine = true)))
        eventually { redaction.value as? MessagesState.ConfirmingRedaction }
        // Deleting only for this user records the event id as hidden for this session and room,
        // and leaves the message's content unredacted in the timeline.
        handle(MessagesEvent.ConfirmRedact(forEveryone = false))
        assertEquals(setOf(second.value), hiddenMessages.hidden(room.sessionId, room.roomId))
        assertTrue(room.items().single { it.event.eventId == second }.event.content is MessageContent)
    }

    @Test
    fun `a screenshot sends one notice per 30 seconds and none while the verified-only rule blocks sending`() = runBlocking<Unit> {
        val room = aliceRoom()
        suspend fun notices() = room.items().count { (it.event.content as? MessageContent)?.type is NoticeMessageType }
        // The Checking block is a refusal as well. The negative case can only be shown by waiting
        // a fixed 300 ms and finding no notice.
        handler(room, TeamChatVerifiedOnlyBlock.Checking)(MessagesEvent.TeamChatScreenshotTaken)
        delay(300)
        assertEquals(0, notices())
        val handle = handler(room)
        handle(MessagesEvent.TeamChatScreenshotTaken)
        eventually { notices().takeIf { it == 1 } }
        // A second screenshot straight after the first falls inside the same 30-second window, so
        // the count stays at 1.
        handle(MessagesEvent.TeamChatScreenshotTaken)
        delay(300)
        assertEquals(1, notices())
    }

    @Test
    fun `a reaction toggles on and off, and is refused while the verified-only rule blocks sending`() = runBlocking<Unit> {
        val room = aliceRoom()
        room.liveTimeline.sendMessage("hello", null, emptyList()).getOrThrow()
        val message = room.liveTimeline.getLatestEventId().getOrThrow()!!
        // Totals the 👍 senders over all events; with one user toggling, it moves between 0 and 1.
        suspend fun reactions() = room.items().sumOf { it.event.reactions["👍"].orEmpty().size }
        handler(room, TeamChatVerifiedOnlyBlock.VerifyThisPhone)(MessagesEvent.ToggleReaction("👍", message))
        delay(300)
        assertEquals(0, reactions())
        val handle = handler(room)
        // The same handler is used for both toggles, so the second call sees the reaction the
        // first one added.
        handle(MessagesEvent.ToggleReaction("👍", message))
        eventually { reactions().takeIf { it == 1 } }
        handle(MessagesEvent.ToggleReaction("👍", message))
        eventually<Int> { reactions().takeIf { it == 0 } }
    }

    @Test
    fun `mark as fully read and exit closes the screen`() = runBlocking<Unit> {
        val room = aliceRoom()
        room.liveTimeline.sendMessage("hello", null, emptyList()).getOrThrow()
        // Mark-as-fully-read-and-exit ends in the navigator's close, which sets closed.
        handler(room)(MessagesEvent.MarkAsFullyReadAndExit)
        assertTrue(eventually { closed.takeIf { it } })
    }
}
