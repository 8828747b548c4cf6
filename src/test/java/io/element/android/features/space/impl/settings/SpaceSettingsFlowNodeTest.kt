/*
 * Runs the space settings flow as the space's creator and checks the changes from another member's
 * client. A GraphHost gets one factory for each node class the flow may push, all built over
 * Alice's joined space, and its root lambda builds SpaceSettingsFlowNode. The test renames the
 * space through Edit details and waits until Bob's room info shows the new name. It then sets the
 * join rule to Anyone through Security and privacy and waits until Bob sees the space as public.
 * At the end the room handles are released and the host's lifecycle is ended.
 */
package io.element.android.features.space.impl.settings

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.rolesandpermissions.impl.DefaultRolesAndPermissionsEntryPoint
import io.element.android.features.roomdetailsedit.impl.DefaultRoomDetailsEditEntryPoint
import io.element.android.features.roomdetailsedit.impl.RoomDetailsEditNode
import io.element.android.features.roomdetailsedit.impl.RoomDetailsEditPresenter
import io.element.android.features.securityandprivacy.impl.DefaultSecurityAndPrivacyEntryPoint
import io.element.android.features.securityandprivacy.impl.SecurityAndPrivacyFlowNode
import io.element.android.features.securityandprivacy.impl.securityAndPrivacyNodeFactories
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.join.JoinRule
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
class SpaceSettingsFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a space's settings rename it and open it to anyone, as its member sees`() {
        val accounts = StandInAccounts(context)
        val (alice, bob, spaceId) = runBlocking {
            val alice = accounts.signUp("alice")
            val bob = accounts.signUp("bob")
            // Bob is invited when the space is created and joins right away, so his client holds
            // its own joined copy to watch.
            val spaceId = RoomId(accounts.server.createRoom(alice.sessionId.value, "Company", null, false, listOf(bob.sessionId.value), type = "m.space"))
            bob.joinRoom(spaceId).getOrThrow()
            Triple(alice, bob, spaceId)
        }
        // The non-null assertion holds because Alice created the space and is a member of it.
        val space = runBlocking { alice.getJoinedRoom(spaceId)!! }
        // With map + map the right side wins on a duplicate key, so the three factories listed
        // here override any entry for the same class in securityAndPrivacyNodeFactories.
        val host = GraphHost(
            securityAndPrivacyNodeFactories(alice, space) + mapOf(
                RoomDetailsEditNode::class to { bc, p -> RoomDetailsEditNode(bc, p, RoomDetailsEditPresenter(space), NoopAnalyticsService()) },
                SecurityAndPrivacyFlowNode::class to { bc, p -> SecurityAndPrivacyFlowNode(bc, p, space) },
                SpaceSettingsNode::class to { bc, p -> SpaceSettingsNode(bc, p, SpaceSettingsPresenter(space)) },
            ),
        ) { bc ->
            SpaceSettingsFlowNode(bc, emptyList(), DefaultSecurityAndPrivacyEntryPoint(), DefaultRolesAndPermissionsEntryPoint(), DefaultRoomDetailsEditEntryPoint())
        }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Edit details")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Edit details").performClick()
        // The edit screen shows the current name in its field, and that field is the node whose
        // text is replaced next.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Company")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Company").performTextReplacement("Company HQ")
        rule.onNodeWithText("Save").performClick()
        // Bob's own room is read, so the rename is seen as another member receives it and not from
        // Alice's local state.
        val bobsSpace = runBlocking { bob.getJoinedRoom(spaceId)!! }
        // first suspends until an emitted room info carries the new name, and withTimeout fails
        // the test if that takes more than five seconds.
        runBlocking { withTimeout(5_000) { bobsSpace.roomInfoFlow.first { it.name == "Company HQ" } } }

        // The settings screen has to be shown again before Security and privacy can be tapped.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Security and privacy")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Security and privacy").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Anyone")).fetchSemanticsNodes().isNotEmpty() }
        // Anyone can appear before it is usable, so the test also waits for the node to be
        // enabled, because a tap on a disabled node does nothing.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Anyone") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Anyone").performClick()
        rule.onNodeWithText("Save").performClick()
        // roomInfoFlow.value is read on every poll, so the wait ends as soon as Bob's current info
        // has the public rule.
        rule.waitUntil(5_000) { bobsSpace.roomInfoFlow.value.joinRule == JoinRule.Public }
        // Both room handles are released before the host is destroyed.
        space.destroy()
        bobsSpace.destroy()
        // Security and privacy's presenter runs while its node lives: ended here, as leaving the screen does.
        host.updateLifecycleState(Lifecycle.State.DESTROYED)
    }
}
