package io.element.android.features.preferences.impl.teamchat.admin.broadcast

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.preferences.impl.teamchat.admin.messaging.DefaultTeamChatDirectMessenger
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatOrgAccounts
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.teamchat.DefaultTeamChatAdmin
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatBroadcastPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TeamChatOrgServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun `a broadcast to the people picked reaches them and nobody else`() = runBlocking<Unit> {
        val org = TeamChatOrgAccounts(context, server)
        val carol = org.accounts.signUp("carol")
        server.addUser(carol.sessionId.value)
        val member = org.member.sessionId.value
        val runner = TeamChatBroadcastRunner(this, FileTeamChatBroadcastStore(context), DefaultTeamChatDirectMessenger(org.accounts.cache))
        val presenter = TeamChatBroadcastPresenter(DefaultTeamChatAdmin(org.accounts.store), org.admin.sessionId.value, runner, null, { null })

        withTimeout(20_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                when {
                    state.people !is TeamChatBroadcastPeople.Loaded -> Unit
                    state.text.isEmpty() && state.progress == null -> {
                        state.eventSink(TeamChatBroadcastEvent.SetText("Parking closed today"))
                        state.eventSink(TeamChatBroadcastEvent.SetEveryone(false))
                        state.eventSink(TeamChatBroadcastEvent.Toggle(member))
                    }
                    state.progress == null && !state.showConfirm -> state.eventSink(TeamChatBroadcastEvent.RequestSend)
                    state.showConfirm -> state.eventSink(TeamChatBroadcastEvent.ConfirmSend)
                }
                state.progress?.isRunning == false && state.progress.job?.isFinished == true
            }
        }
        val received = org.member.getJoinedRoom(org.dm)!!.liveTimeline.timelineItems.first().filterIsInstance<MatrixTimelineItem.Event>()
            .map { it.event.content }.filterIsInstance<MessageContent>()
        assertEquals(listOf("Parking closed today"), received.map { it.body })
        assertNull(org.admin.findDM(carol.sessionId).getOrThrow())
    }
}
