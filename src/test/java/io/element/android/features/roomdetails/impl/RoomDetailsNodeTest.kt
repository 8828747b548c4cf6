package io.element.android.features.roomdetails.impl

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.leaveroom.impl.leaveRoomPresenter
import io.element.android.features.rolesandpermissions.impl.RolesAndPermissionsFlowNode
import io.element.android.libraries.androidutils.clipboard.AndroidClipboardHelper
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.teamchat.DefaultTeamChatContentRestriction
import io.element.android.libraries.teamchat.DefaultTeamChatDisappearingMessages
import io.element.android.libraries.teamchat.DefaultTeamChatVerifiedOnlyChats
import io.element.android.libraries.teamchat.NoTeamChatLastSeen
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomDetailsNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `room details show the members, and from its roles a member is made moderator`() {
        val accounts = StandInAccounts(context)
        val (alice, bob, roomId) = runBlocking {
            val alice = accounts.signUp("alice")
            val bob = accounts.signUp("bob")
            val carol = accounts.signUp("carol")
            bob.setDisplayName("Bob").getOrThrow()
            carol.setDisplayName("Carol").getOrThrow()
            val roomId = alice.createRoom("Team", null, false, listOf(bob.sessionId, carol.sessionId)).getOrThrow()
            bob.joinRoom(roomId).getOrThrow()
            carol.joinRoom(roomId).getOrThrow()
            Triple(alice, bob, roomId)
        }
        val room = runBlocking { alice.getJoinedRoom(roomId)!! }
        val presenter = RoomDetailsPresenter(
            room,
            leaveRoomPresenter(context, alice),
            AndroidClipboardHelper(context),
            SnackbarDispatcher(),
            DefaultTeamChatVerifiedOnlyChats(context, accounts.store),
            DefaultTeamChatContentRestriction(context, accounts.store),
            DefaultTeamChatDisappearingMessages(context, accounts.store),
            NoTeamChatLastSeen,
            CoroutineDispatchers(),
        )
        var showRoles by mutableStateOf(false)
        val callback = object : RoomDetailsNode.Callback {
            override fun openRolesAndPermissions() {
                showRoles = true
            }
        }
        val details = RoomDetailsNode(BuildContext.root(null), listOf(callback), presenter).build()
        val roles = RolesAndPermissionsFlowNode(BuildContext.root(null), emptyList(), room).build()
        showContent { ElementTheme { if (showRoles) roles.View(Modifier) else details.View(Modifier) } }

        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Carol")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Bob").assertExists()
        rule.onNodeWithText("3 members").assertExists()
        rule.onNodeWithText("Roles and permissions").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Bob")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Bob").performClick()
        rule.onNodeWithText("Moderator").performClick()

        val bobsLevel = runBlocking {
            val bobsRoom = bob.getJoinedRoom(roomId)!!
            withTimeout(5_000) { bobsRoom.roomInfoFlow.first { it.roomPowerLevels?.powerLevelOf(bob.sessionId) == 50L } }
            bobsRoom.info().roomPowerLevels!!.powerLevelOf(bob.sessionId)
        }
        assertEquals(50L, bobsLevel)
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Moderator")).fetchSemanticsNodes().isNotEmpty() }
        room.destroy()
    }
}
