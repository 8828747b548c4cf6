/*
 * Drives the room notification settings screen under Robolectric against a real account and room
 * made with StandInAccounts. The presenter is wired to a RustNotificationSettingsService for
 * Alice, and the node is rendered with Compose. Each tap on an option is then checked against the
 * room's own roomInfoFlow, not against the screen. So the test proves the mode actually stored for
 * the room changes, first to mentions only and then back to no override.
 */
package io.element.android.features.roomdetails.impl.notificationsettings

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
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.notificationsettings.RustNotificationSettingsService
import io.element.android.services.analytics.noop.NoopAnalyticsService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomNotificationSettingsNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a room is set to notify of mentions only, then back to the account's default`() {
        val accounts = StandInAccounts(context)
        val alice = runBlocking { accounts.signUp("alice") }
        val roomId = runBlocking { alice.createRoom("Team", null, false, emptyList()).getOrThrow() }
        val room = runBlocking { alice.getJoinedRoom(roomId)!! }
        // The factory lambda always returns a presenter bound to this one room and to Alice's
        // settings service, whatever the node passes it.
        val factory = RoomNotificationSettingsPresenter.Factory { RoomNotificationSettingsPresenter(room, RustNotificationSettingsService(alice)) }
        val node = RoomNotificationSettingsNode(BuildContext.root(null), emptyList(), factory, NoopAnalyticsService()).build()
        showContent { ElementTheme { node.View(Modifier) } }

        // The default row only appears once the screen has loaded the room's current mode.
        // Clicking before that would fail to find the options.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Default (All messages)")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Mentions only").performClick()
        // first suspends until an emitted room info matches. withTimeout turns a change that never
        // lands into a failure after five seconds instead of a hang.
        runBlocking { withTimeout(5_000) { room.roomInfoFlow.first { it.userDefinedNotificationMode == RoomNotificationMode.MENTIONS_AND_KEYWORDS_ONLY } } }
        rule.onNodeWithText("Default (All messages)").performClick()
        // A null user-defined mode means the room has no override of its own left, so it follows
        // the account default again.
        runBlocking { withTimeout(5_000) { room.roomInfoFlow.first { it.userDefinedNotificationMode == null } } }
        room.destroy()
    }
}
