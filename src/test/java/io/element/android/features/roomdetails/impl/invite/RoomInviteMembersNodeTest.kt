/*
 * Renders the invite-members node for alice's room, picks bob in the list by his user id and
 * presses Invite. It then checks that the screen navigates up exactly once and that bob, seen from
 * his own client, is invited to the room. Setup runs in runBlocking before any compose content is
 * shown. The presenter factory builds each invite presenter for the given room as alice.
 */
package io.element.android.features.roomdetails.impl.invite

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.invitepeople.impl.DefaultInvitePeoplePresenter
import io.element.android.features.invitepeople.impl.DefaultInvitePeopleRenderer
import io.element.android.features.invitepeople.impl.invitePeoplePresenter
import io.element.android.libraries.architecture.countUpNavigations
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.services.analytics.noop.NoopAnalyticsService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomInviteMembersNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a person picked is invited into the room and the screen goes back`() {
        val accounts = StandInAccounts(context)
        val (alice, bob, teamId) = runBlocking {
            val alice = accounts.signUp("alice")
            val bob = accounts.signUp("bob")
            // Before the picker opens, bob already shares a joined DM with alice and alice's
            // client has synced; the team room itself starts with alice alone.
            bob.joinRoom(alice.createDM(bob.sessionId, true).getOrThrow()).getOrThrow()
            val teamId = alice.createRoom("Team", null, false, emptyList()).getOrThrow()
            alice.syncService.syncNow().getOrThrow()
            Triple(alice, bob, teamId)
        }
        val team = runBlocking { alice.getJoinedRoom(teamId)!! }
        val presenterFactory = DefaultInvitePeoplePresenter.Factory { room -> invitePeoplePresenter(context, room, alice) }
        val node = RoomInviteMembersNode(BuildContext.root(null), emptyList(), NoopAnalyticsService(), DefaultInvitePeopleRenderer(), team, presenterFactory).build()
        // Counter of up navigations from the node, read once Invite has been pressed.
        val wentUp = node.countUpNavigations()
        showContent { ElementTheme { node.View(Modifier) } }

        // The list may fill after the first frame, so the test waits up to five seconds for bob's
        // id and then clicks its first match.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(bob.sessionId.value)).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasText(bob.sessionId.value)).onFirst().performClick()
        rule.onNodeWithText("Invite").performClick()

        // One up navigation marks the invite as finished; bob's membership is then read through a
        // room handle that use closes.
        rule.waitUntil(5_000) { wentUp.get() == 1 }
        team.destroy()
        assertEquals(CurrentUserMembership.INVITED, runBlocking { bob.getRoom(teamId)!!.use { it.info().currentUserMembership } })
    }
}
