/*
 * Checks the moderation and safety screen with two accounts in one room set up by teamRoom.
 * Alice's toggles on the screen are verified in her account data and her session preferences, and
 * the blocked-users row is verified through the callback. The messages screen is then mounted for
 * Alice with the same preferences store and scope. Finally, Bob's timeline is inspected for a
 * receipt from Alice. The order of steps matters, because the read receipts switch is turned off
 * before the chat opens.
 */
package io.element.android.features.preferences.impl.moderation

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.MessagesNode
import io.element.android.features.messages.impl.messagesPresenter
import io.element.android.features.messages.impl.teamRoom
import io.element.android.features.messages.impl.timelineItemPresenterFactories
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModerationAndSafetyNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `invite avatars are hidden in the account's media preview config, and with read receipts off a message read shows its sender no receipt`() {
        val team = runBlocking { teamRoom(context) }
        val alice = team.alice
        // Bob sends his message first, so Alice has an unread message when her chat opens later.
        // getOrThrow fails the test if sending fails.
        runBlocking { team.bob.getJoinedRoom(team.roomId)!!.liveTimeline.sendMessage("Hi Alice", null, emptyList()).getOrThrow() }
        val scope = CoroutineScope(SupervisorJob())
        val sessionPreferences = DefaultSessionPreferencesStore(context, alice.sessionId, scope)
        var blockedUsersOpened = false
        val callback = object : ModerationAndSafetyNode.Callback {
            override fun navigateToBlockedUsers() { blockedUsersOpened = true }
        }
        // This presenter and the messages presenter built later both receive the same
        // sessionPreferences object, so the read receipts setting written here is in the store the
        // chat is given.
        val node = ModerationAndSafetyNode(BuildContext.root(null), listOf(callback), ModerationAndSafetyPresenter(alice, sessionPreferences, DefaultMediaPreviewConfigStateStore(alice), scope)).build()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.onNodeWithText("Hide avatars in invites").performClick()
        // The poll waits until the account data event exists at all. The next line then compares
        // its exact JSON content.
        rule.waitUntil(5_000) { runBlocking { alice.getAccountData("m.media_preview_config").getOrNull() } != null }
        assertEquals("""{"invite_avatars":"off"}""", runBlocking { alice.getAccountData("m.media_preview_config").getOrThrow() })
        rule.onNodeWithText("Read receipts").performClick()
        // The read receipts row is checked through the share presence flag, and the wait ends once
        // that flag reads false.
        rule.waitUntil(5_000) { runBlocking { !sessionPreferences.isSharePresenceEnabled(sessionPreferences.store.data.first()) } }
        rule.onNodeWithText("Blocked users").performClick()
        // The assertion follows the tap with no wait, so the callback must have run during
        // performClick.
        assertEquals(true, blockedUsersOpened)

        // Alice opens the chat at Bob's message: it is marked read for her alone.
        val room = runBlocking { alice.getJoinedRoom(team.roomId)!! }
        val messages = MessagesNode(
            BuildContext.root(null), emptyList(), messagesPresenter(context, team.accounts, room, scope, sessionPreferencesStore = sessionPreferences),
            timelineItemPresenterFactories(context, alice, scope),
        ).build()
        showContent { ElementTheme { messages.View(Modifier) } }
        // The message text appearing on screen shows that the timeline has loaded Bob's message.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Hi Alice")).fetchSemanticsNodes().isNotEmpty() }
        // numUnreadMessages reaching 0 shows that Alice's room now counts Bob's message as read.
        rule.waitUntil(5_000) { runBlocking { room.info().numUnreadMessages == 0L } }
        // This takes the first non-empty timeline snapshot from Bob's side of the room.
        val bobSees = runBlocking { team.bob.getJoinedRoom(team.roomId)!!.liveTimeline.timelineItems.first { it.isNotEmpty() } }
        // The user ids of every receipt on every event Bob sees are collected, and Alice's session
        // id must be absent. Items that are not events contribute no receipts because of the safe
        // cast.
        assertEquals(false, alice.sessionId in bobSees.flatMap { (it as? MatrixTimelineItem.Event)?.event?.receipts.orEmpty().map { receipt -> receipt.userId } })
    }
}
