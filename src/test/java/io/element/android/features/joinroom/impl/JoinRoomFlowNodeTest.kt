package io.element.android.features.joinroom.impl

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.invite.impl.acceptdecline.DefaultAcceptDeclineInviteView
import io.element.android.features.invite.impl.declineandblock.DefaultDeclineAndBlockEntryPoint
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JoinRoomFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `a room the user is invited to is shown, and accepting the invite joins it`() {
        val accounts = StandInAccounts(ApplicationProvider.getApplicationContext<Context>())
        val alice = runBlocking { accounts.signUp("alice") }
        val bob = runBlocking { accounts.signUp("bob") }
        val roomId = runBlocking { bob.createRoom("Project", "Launch plans", false, listOf(alice.sessionId)).getOrThrow() }
        val joined = mutableListOf<RoomId>()
        val callback = object : JoinRoomFlowNode.Callback {
            override fun onRoomJoined(roomId: RoomId) { joined += roomId }
            override fun onInviteDeclined() = Unit
        }
        val host = GraphHost(emptyMap()) {
            JoinRoomFlowNode(
                it,
                listOf(JoinRoomFlowNode.Inputs(roomId, RoomIdOrAlias.Id(roomId)), callback),
                alice,
                DefaultAcceptDeclineInviteView(),
                DefaultDeclineAndBlockEntryPoint(),
            )
        }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Launch plans")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Project").assertExists()
        rule.onNodeWithText("Accept").performClick()
        rule.waitUntil(5_000) { joined.isNotEmpty() }

        assertEquals(listOf(roomId), joined)
        assertEquals(CurrentUserMembership.JOINED, runBlocking { alice.getRoom(roomId)!!.use { it.info().currentUserMembership } })
    }
}
