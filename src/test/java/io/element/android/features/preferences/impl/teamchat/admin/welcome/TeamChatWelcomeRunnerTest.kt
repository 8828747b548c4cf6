/*
 * Checks that the welcome runner sends the admin's welcome text to newcomers over a direct chat,
 * records the send on the org server and does not repeat it. The first test uses the direct chat
 * prepared by TeamChatOrgAccounts. The second gives the newcomer no chat, so the runner must open
 * one and rely on the newcomer's running sync and invite auto-accept. Both tests build the runner
 * from the org API, a direct messenger and welcome marks over the same client cache, and start it
 * with SendNow.
 */
package io.element.android.features.preferences.impl.teamchat.admin.welcome

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.preferences.impl.teamchat.admin.messaging.DefaultTeamChatDirectMessenger
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.teamchat.TeamChatAdminInviteAutoAccept
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatWelcomeRunnerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TeamChatOrgServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun `the admin's welcome reaches a newcomer who joined the direct chat, once, and leaves the server's list`() = runBlocking<Unit> {
        val org = TeamChatOrgAccounts(context, server)
        val (accounts, admin, member) = Triple(org.accounts, org.admin, org.member)
        // The text carries a {name} placeholder. The account signed up as member receives Welcome
        // member! below.
        org.orgApi.putAdminSettings(admin.sessionId, null, welcomeEnabled = true, welcomeText = "Welcome {name}!").getOrThrow()
        val marks = DefaultTeamChatWelcomeMarks(context, accounts.cache)
        val runner = TeamChatWelcomeRunner(org.orgApi, DefaultTeamChatDirectMessenger(accounts.cache), marks)

        // SendNow forces a run, and Done is returned once that run finishes.
        assertEquals(TeamChatWelcomeRunner.Outcome.Done, runner.runIfDue(admin.sessionId, TeamChatWelcomeRunner.Trigger.SendNow))
        // getValue fails if the run left no report for this admin session.
        val report = runner.reports.value.getValue(admin.sessionId)
        // Exactly one person was waiting, and their status is Sent.
        assertEquals(listOf(TeamChatWelcomeRunner.PersonStatus.Sent), report.players.map { it.status })
        // The server stamps the newcomer as welcomed, which takes them off its waiting list.
        assertNotNull(server.user(member.sessionId.value)!!.welcomedTs)
        // once the server took it, the phone's own mark is dropped
        assertEquals(`TeamChatWelcomeMarks$State`.Free, marks.state(admin.sessionId, RoomId(member.sessionId.value)))
        // an automatic run right after is held back, and a new run finds nobody waiting
        assertEquals(null, runner.runIfDue(admin.sessionId, TeamChatWelcomeRunner.Trigger.Loop))
        // A second forced run still completes, but the single message body asserted below shows
        // that nothing was sent again.
        assertEquals(TeamChatWelcomeRunner.Outcome.Done, runner.runIfDue(admin.sessionId, TeamChatWelcomeRunner.Trigger.SendNow))
        // Reads the current snapshot of the newcomer's side of the chat and keeps only the message
        // contents.
        val received = member.getJoinedRoom(org.dm)!!.liveTimeline.timelineItems.first().filterIsInstance<MatrixTimelineItem.Event>()
            .map { it.event.content }.filterIsInstance<MessageContent>()
        // Exactly one welcome arrived, with {name} replaced by the account's name.
        assertEquals(listOf("Welcome member!"), received.map { it.body })
    }

    @Test
    fun `the welcome waits for a newcomer whose app accepts the admin's new direct chat, and reaches them`() = runBlocking<Unit> {
        val org = TeamChatOrgAccounts(context, server)
        // Signed up on its own, this newcomer has no direct chat with the admin yet.
        val newcomer = org.accounts.signUp("newcomer")
        org.orgApi.putAdminSettings(org.admin.sessionId, null, welcomeEnabled = true, welcomeText = "Welcome {name}!").getOrThrow()
        // the newcomer's app is open: its sync runs and its watch accepts the admin's invites
        newcomer.syncService.startSync().getOrThrow()
        // The watch runs in the newcomer's session scope, so it keeps accepting invites while the
        // runner works.
        TeamChatAdminInviteAutoAccept(newcomer).start(newcomer.sessionCoroutineScope)
        val runner = TeamChatWelcomeRunner(org.orgApi, DefaultTeamChatDirectMessenger(org.accounts.cache), DefaultTeamChatWelcomeMarks(context, org.accounts.cache))

        // Done is followed by the server's welcomed stamp, showing that the welcome reached the
        // newcomer through the new chat.
        assertEquals(TeamChatWelcomeRunner.Outcome.Done, runner.runIfDue(org.admin.sessionId, TeamChatWelcomeRunner.Trigger.SendNow))
        assertNotNull(server.user(newcomer.sessionId.value)!!.welcomedTs)
    }
}
