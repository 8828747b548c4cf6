/*
 * Runs two compose tests of the room member list on a room that teamOfThree sets up, with alice
 * and bob taken from its result. The first test builds the member-list node directly, searches the
 * list and removes a member. The second starts from the room details flow, opens the list and then
 * a member's avatar in the media viewer. Each test waits on the semantics tree with five-second
 * limits, since data arrives from the server after the first frame, and destroys the rooms it
 * opened.
 */
package io.element.android.features.roomdetails.impl.members

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import io.element.android.libraries.mediaviewer.impl.viewer.MediaViewerNode
import io.element.android.x.ElementXApplication
import java.io.ByteArrayOutputStream
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import dev.zacsweers.metro.provider
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.features.roomdetails.impl.graphDetailsFlow
import io.element.android.features.roomdetails.impl.shown
import io.element.android.features.roomdetails.impl.teamOfThree
import io.element.android.features.roommembermoderation.impl.DefaultRoomMemberModerationRenderer
import io.element.android.features.roommembermoderation.impl.RoomMemberModerationPresenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.services.analytics.noop.NoopAnalyticsService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RoomMemberListNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the room's members are listed, a search finds one, and the admin removes them from the room`() {
        val accounts = StandInAccounts(context)
        val (alice, bob, roomId) = teamOfThree(accounts)
        val room = runBlocking { alice.getJoinedRoom(roomId)!! }
        // As the room graph builds it: the merged PollHistoryPresenter in its member-list role.
        val presenter = PollHistoryPresenter(room, CoroutineDispatchers(), RoomMemberModerationPresenter(room, CoroutineDispatchers(), NoopAnalyticsService()), alice.encryptionService)
        // The factory takes providers that each hand back an instance built here, and creates a
        // root node from an empty list.
        val node = RoomMemberListNode.MetroFactory(provider { presenter }, provider { NoopAnalyticsService() }, provider { DefaultRoomMemberModerationRenderer() })
            .create(BuildContext.root(null), emptyList()).build()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Carol")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Bob").assertExists()
        // Typing "car" in the search field should keep Carol and drop Bob; the wait ends once no
        // node shows Bob.
        rule.onNode(hasSetTextAction()).performTextInput("car")
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Bob")).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Carol").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Remove from room")).fetchSemanticsNodes().isNotEmpty() }
        // After the removal, the wait ends when Carol is gone from alice's list.
        rule.onNodeWithText("Remove from room").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Carol")).fetchSemanticsNodes().isEmpty() }

        val bobsRoom = runBlocking { bob.getJoinedRoom(roomId)!! }
        // Bob's own client must also see two joined members, three less the removed one, so the
        // removal is confirmed beyond alice's view.
        runBlocking { withTimeout(5_000) { bobsRoom.roomInfoFlow.first { it.joinedMembersCount == 2L } } }
        bobsRoom.destroy()
        room.destroy()
    }
    @Test
    @Config(application = ElementXApplication::class)
    fun `the room details open the member list, and a member's avatar opens in the media viewer`() {
        val app = RuntimeEnvironment.getApplication() as ElementXApplication
        val (alice, bob, roomId) = teamOfThree(StandInAccounts(app))
        // A 4×3 ARGB bitmap is compressed to PNG bytes, with the quality argument ignored because
        // PNG is lossless; bob uploads it as his avatar so the viewer has an image to load.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        runBlocking { bob.uploadAvatar("image/png", png).getOrThrow() }
        val room = runBlocking { alice.getJoinedRoom(roomId)!! }
        val host = graphDetailsFlow(alice, room)
        showContent { ElementTheme { host.View(Modifier) } }

        // The details screen shows the member count as "3 members"; clicking it opens the list,
        // where bob's avatar is found by its content description.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("3 members")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("3 members").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("Bob")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Bob").performClick()
        // Bob's picture, loaded from the server, in the viewer over the list.
        rule.waitUntil(5_000) {
            rule.runOnIdle { host.node.shown() } is MediaViewerNode &&
                rule.onAllNodes(hasContentDescription("Bob") and !hasClickAction()).fetchSemanticsNodes().isNotEmpty()
        }
        room.destroy()
    }
}
