package io.element.android.features.messages.impl.messagecomposer

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.messages.impl.timeline.TimelinePresenter
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemTextContent
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.features.messages.impl.teamRoom
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import io.element.android.libraries.teamchat.DefaultTeamChatDisappearingMessages
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenMessages
import io.element.android.libraries.textcomposer.model.TextEditorState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageComposerPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a typed message is sent, the editor empties and the message appears in the other member's timeline`() = runBlocking<Unit> {
        val (accounts, alice, bob, roomId) = teamRoom(context)
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val composer = MessageComposerPresenter(alice.getJoinedRoom(roomId)!!, scope, SnackbarDispatcher())
        val bobTimeline = TimelinePresenter(
            bob.getJoinedRoom(roomId)!!, scope, CoroutineDispatchers(), DefaultTeamChatDisappearingMessages(context, accounts.store),
            DefaultTeamChatHiddenMessages(context), DefaultTeamChatDeletedChats(context),
        )
        val states = moleculeFlow(RecompositionMode.Immediate) { composer.present() to bobTimeline.present() }

        val composerState = states.first().first
        val editor = (composerState.textEditorState as TextEditorState.Markdown).state
        editor.text.value = "Lunch at noon?"
        composerState.eventSink(MessageComposerEvent.SendMessage)
        assertEquals("", editor.text.value)
        val shown = withTimeout(5_000) { states.first { (_, timeline) -> timeline.timelineItems.isNotEmpty() }.second.timelineItems }
        val message = shown.single() as TimelineItem.Event
        assertEquals(alice.sessionId to "Lunch at noon?", message.senderId to (message.content as TimelineItemTextContent).body)
    }
}
