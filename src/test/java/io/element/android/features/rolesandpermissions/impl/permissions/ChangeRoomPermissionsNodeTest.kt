/*
 * Checks that the room permissions screen saves the rights chosen for inviting and for changing
 * the topic, and that these rights are then enforced against a member. Alice creates a room that
 * bob joins, and the node is built through ChangeRoomPermissionsNode.MetroFactory over alice's
 * joined room and shown in Compose. The test picks "Admin" for the two actions and presses Save.
 * It waits for the node to navigate up once, which marks the save as done. Then it acts as bob:
 * inviting carol and setting the topic must both fail, and the room's invite power level must read
 * 100.
 */
package io.element.android.features.rolesandpermissions.impl.permissions

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import dev.zacsweers.metro.provider
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.libraries.architecture.countUpNavigations
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.services.analytics.noop.NoopAnalyticsService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChangeRoomPermissionsNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `inviting and changing the topic made an admin's rights are saved, and a member can no longer do either`() {
        val accounts = StandInAccounts(context)
        // The test body is not a coroutine, so every suspend call is wrapped in its own
        // runBlocking.
        val alice = runBlocking { accounts.signUp("alice") }
        val bob = runBlocking { accounts.signUp("bob") }
        val carol = runBlocking { accounts.signUp("carol") }
        val roomId = runBlocking {
            // bob joins right after the room is created, so he is a plain member when the rights
            // are tightened.
            alice.createRoom("Team", null, false, listOf(bob.sessionId)).getOrThrow().also { bob.joinRoom(it).getOrThrow() }
        }
        // alice created the room, so edits made through her joined room carry the creator's power.
        val room = runBlocking { alice.getJoinedRoom(roomId)!! }
        // As the room graph builds it: the merged PollHistoryPresenter in its room-permissions role.
        val node = ChangeRoomPermissionsNode.MetroFactory(provider { PollHistoryPresenter(room, NoopAnalyticsService()) })
            .create(BuildContext.root(null), emptyList()).build()
        // The counter returned here is polled after Save; reading 1 means the node went up once.
        val wentUp = node.countUpNavigations()
        showContent { ElementTheme { node.View(Modifier) } }

        // The rows load asynchronously, so the clicks below wait until the first action's label is
        // on screen.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Invite people")).fetchSemanticsNodes().isNotEmpty() }
        // The first action listed is inviting; everyone may invite until then.
        rule.onAllNodes(hasText("Admin")).onFirst().performClick()
        // Changing the topic comes after kicking, banning, the room's name and avatar, whose "Admin" is still unpicked.
        rule.onAllNodes(hasText("Admin"))[4].performScrollTo().performClick()
        // Save sends both changes as alice.
        rule.onNodeWithText("Save").performClick()

        // Server state is read only after the node went up, so the checks do not race the save.
        rule.waitUntil(5_000) { wentUp.get() == 1 }
        // alice's room handle is released before bob's is opened.
        room.destroy()
        val bobsRoom = runBlocking { bob.getJoinedRoom(roomId)!! }
        // bob holds the default member level, below the 100 now required to invite, so inviting
        // carol returns a failure.
        assertEquals(true, runBlocking { bobsRoom.inviteUserById(carol.sessionId) }.isFailure)
        // 100 is the level the "Admin" choice stored for inviting.
        assertEquals(100L, runBlocking { bobsRoom.baseRoom.powerLevels().getOrThrow().invite })
        assertEquals(true, runBlocking { bobsRoom.setTopic("Lunch") }.isFailure)
        // Released after use, like alice's handle.
        bobsRoom.destroy()
    }
}
