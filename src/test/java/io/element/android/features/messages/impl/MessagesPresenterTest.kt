package io.element.android.features.messages.impl

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.location.impl.live.DefaultActiveLiveLocationShareManager
import io.element.android.features.messages.impl.actionlist.model.TimelineItemAction
import io.element.android.features.messages.impl.crypto.identity.IdentityChangeState
import io.element.android.features.messages.impl.crypto.identity.TeamChatVerifiedOnlyChatState
import io.element.android.features.messages.impl.messagecomposer.MessageComposerEvent
import io.element.android.features.messages.impl.messagecomposer.MessageComposerPresenter
import io.element.android.features.messages.impl.timeline.TimelinePresenter
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemRedactedContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemTextContent
import io.element.android.features.messages.impl.timeline.protection.TimelineProtectionPresenter
import io.element.android.features.roommembermoderation.impl.InternalRoomMemberModerationState
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.teamchat.DefaultTeamChatDataSaver
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import io.element.android.libraries.teamchat.DefaultTeamChatDisappearingMessages
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenMessages
import io.element.android.libraries.teamchat.DefaultTeamChatMediaDownloads
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.DefaultTeamChatStickers
import io.element.android.libraries.teamchat.TeamChatVerifiedOnlyBlock
import io.element.android.libraries.textcomposer.model.MessageComposerMode
import io.element.android.libraries.textcomposer.model.TextEditorState
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessagesPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @After
    fun tearDown() = scope.cancel()

    // The identity and member moderation presenters belong to other screens; these give their resting states.
    private val noIdentityChange = object : Presenter<IdentityChangeState> {
        @Composable
        override fun present() = IdentityChangeState(TeamChatVerifiedOnlyChatState(false, TeamChatVerifiedOnlyBlock.None, persistentListOf())) {}
    }
    private val noModeration = object : Presenter<InternalRoomMemberModerationState> {
        @Composable
        override fun present() = InternalRoomMemberModerationState {}
    }

    private class Screen(val bob: RustMatrixClient, val roomId: RoomId, val states: StateFlow<MessagesState>)

    private fun bodies(state: MessagesState) = state.timelineState.timelineItems.map {
        when (val content = (it as TimelineItem.Event).content) {
            is TimelineItemTextContent -> content.body
            TimelineItemRedactedContent -> "(removed)"
            else -> "?"
        }
    }

    private suspend fun Screen.awaitState(predicate: (MessagesState) -> Boolean) = withTimeout(5_000) { states.first(predicate) }

    /** Alice's screen of a room with Bob, where Bob wrote "Hi Alice"; one composition for the whole test, as the screen keeps it. */
    private suspend fun aliceScreen(): Screen {
        val (accounts, alice, bob, roomId) = teamRoom(context)
        bob.setDisplayName("Bob").getOrThrow()
        bob.getJoinedRoom(roomId)!!.liveTimeline.sendMessage("Hi Alice", null, emptyList()).getOrThrow()
        val dispatchers = CoroutineDispatchers()
        val room = alice.getJoinedRoom(roomId)!!
        val hiddenMessages = DefaultTeamChatHiddenMessages(context)
        val presenter = MessagesPresenter(
            navigator = object : MessagesNavigator {
                override fun navigateToCurrentLiveLocation() = Unit
                override fun close() = Unit
            },
            room = room,
            messageComposerPresenter = MessageComposerPresenter(room, scope, SnackbarDispatcher()),
            timelinePresenter = TimelinePresenter(
                room, scope, dispatchers, DefaultTeamChatDisappearingMessages(context, accounts.store), hiddenMessages,
                DefaultTeamChatDeletedChats(context),
            ),
            timelineProtectionPresenter = TimelineProtectionPresenter(
                DefaultTeamChatMediaDownloads(
                    context, scope, dispatchers, DefaultTeamChatSecurityLevel(context), DefaultTeamChatDataSaver(context, dispatchers, scope),
                ),
            ),
            identityChangeStatePresenter = noIdentityChange,
            roomMemberModerationPresenter = noModeration,
            snackbarDispatcher = SnackbarDispatcher(),
            dispatchers = dispatchers,
            liveLocationShareManager = DefaultActiveLiveLocationShareManager(),
            sessionCoroutineScope = scope,
            hiddenMessages = hiddenMessages,
            stickers = DefaultTeamChatStickers(context),
        )
        return Screen(bob, roomId, moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.stateIn(scope))
    }

    @Test
    fun `the room screen shows the room's messages, sends the typed one and removes it for everyone once confirmed`() = runBlocking<Unit> {
        val screen = aliceScreen()
        val shown = screen.awaitState { bodies(it) == listOf("Hi Alice") }
        assertEquals("Team", shown.roomName)
        (shown.composerState.textEditorState as TextEditorState.Markdown).state.text.value = "Hi Bob"
        shown.composerState.eventSink(MessageComposerEvent.SendMessage)
        val sent = screen.awaitState { bodies(it) == listOf("Hi Bob", "Hi Alice") }

        val mine = sent.timelineState.timelineItems.first() as TimelineItem.Event
        sent.eventSink(MessagesEvent.HandleAction(TimelineItemAction.Redact, mine))
        val confirming = screen.awaitState { it.redactEventAction is MessagesState.ConfirmingRedaction }
        assertEquals(MessagesState.ConfirmingRedaction(mine.eventId!!, canDeleteForEveryone = true), confirming.redactEventAction)
        confirming.eventSink(MessagesEvent.ConfirmRedact(forEveryone = true))
        screen.awaitState { bodies(it) == listOf("(removed)", "Hi Alice") }
    }

    @Test
    fun `replying from the action list quotes the message in the composer and sends the answer as a reply to it`() = runBlocking<Unit> {
        val screen = aliceScreen()
        val shown = screen.awaitState { bodies(it) == listOf("Hi Alice") }
        val bobsMessage = shown.timelineState.timelineItems.single() as TimelineItem.Event
        shown.eventSink(MessagesEvent.HandleAction(TimelineItemAction.Reply, bobsMessage))
        val replying = screen.awaitState { it.composerState.mode is MessageComposerMode.Reply }
        assertEquals(MessageComposerMode.Reply(bobsMessage.eventId!!, "Bob", "Hi Alice"), replying.composerState.mode)
        (replying.composerState.textEditorState as TextEditorState.Markdown).state.text.value = "Hello!"
        replying.composerState.eventSink(MessageComposerEvent.SendMessage)
        screen.awaitState { it.composerState.mode == MessageComposerMode.Normal }

        val answer = withTimeout(5_000) {
            screen.bob.getJoinedRoom(screen.roomId)!!.liveTimeline.timelineItems.first { items ->
                items.any { ((it as? MatrixTimelineItem.Event)?.event?.content as? MessageContent)?.body == "Hello!" }
            }
        }.filterIsInstance<MatrixTimelineItem.Event>().map { it.event.content }.filterIsInstance<MessageContent>().last()
        assertEquals(bobsMessage.eventId, answer.inReplyTo)
    }
}
