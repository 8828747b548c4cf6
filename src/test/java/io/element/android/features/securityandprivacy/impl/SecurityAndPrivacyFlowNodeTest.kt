package io.element.android.features.securityandprivacy.impl

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.securityandprivacy.impl.editroomaddress.EditRoomAddressNode
import io.element.android.features.securityandprivacy.impl.editroomaddress.EditRoomAddressPresenter
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecurityAndPrivacyFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `an address given to the room from its security and privacy finds the room for others`() {
        val accounts = StandInAccounts(context)
        val (alice, bob) = runBlocking { accounts.signUp("alice") to accounts.signUp("bob") }
        val roomId = runBlocking { alice.createRoom("Team", null, false, emptyList()).getOrThrow() }
        val room = runBlocking { alice.getJoinedRoom(roomId)!! }
        lateinit var host: GraphHost<Node>
        host = GraphHost(
            mapOf(
                SecurityAndPrivacyFlowNode::class to { c, p -> SecurityAndPrivacyFlowNode(c, p, room) },
                EditRoomAddressNode::class to { c, p -> EditRoomAddressNode(c, p) { EditRoomAddressPresenter(room, alice) } },
            ),
        ) { DefaultSecurityAndPrivacyEntryPoint().createNode(host, it) }
        host.build()
        showContent { ElementTheme { host.View(Modifier) } }

        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Room address")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Room address").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasSetTextAction()).performTextInput("team")
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Save") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Save").performClick()

        val alias = RoomAlias("#team:${alice.userIdServerName()}")
        rule.waitUntil(5_000) { runBlocking { bob.resolveRoomAlias(alias).getOrNull() } == roomId }
        // Saved, the address shows under the room's security and privacy.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(alias.value)).fetchSemanticsNodes().isNotEmpty() }
        room.destroy()
    }
}
