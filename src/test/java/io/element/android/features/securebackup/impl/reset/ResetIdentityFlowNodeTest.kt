/*
 * Tests the identity reset flow from its root screen through password confirmation. GraphHost
 * builds the root and password screens from the map. ResetIdentityFlowNode itself gets an
 * IdentityResetStarter over Alice's encryption service. The callback counts onDone calls and
 * throws if the flow turns to key entry instead. Confirmations are typed through confirmWith. A
 * wrong password must leave Alice's device unverified, while the right one must end the flow once
 * with the device verified.
 */
package io.element.android.features.securebackup.impl.reset

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService
import io.element.android.features.ftue.impl.teamchat.TeamChatAccountSetup
import io.element.android.features.ftue.impl.teamchat.TeamChatPasswordChanger
import io.element.android.features.securebackup.impl.reset.password.ResetIdentityPasswordNode
import io.element.android.features.securebackup.impl.reset.root.ResetIdentityRootNode
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResetIdentityFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Polls up to ten seconds for any node whose text contains the given string.
     */
    private fun waitFor(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Replaces the text in the one editable field, then waits until a "Reset identity" node is
     * also enabled before tapping it. The button is not assumed to be enabled right after input.
     */
    private fun confirmWith(password: String) {
        rule.onNode(hasSetTextAction()).performTextReplacement(password)
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Reset identity") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Reset identity").performClick()
    }

    @Test
    fun `the identity is reset with the account password, a wrong one being told, and the flow ends`() {
        val alice = runBlocking { StandInAccounts(context).signUp("alice") }
        val keyStore = DefaultTeamChatRecoveryKeyStore(context)
        // Counts onDone calls, so the test can require exactly one.
        var done = 0
        val callback = object : ResetIdentityFlowNode.Callback {
            override fun onDone() { done++ }
            // Throws, so a flow that turns toward entering a recovery key fails the test.
            override fun navigateToEnterRecoveryKey() = error("not in this test")
        }
        val host = GraphHost(
            mapOf(
                ResetIdentityRootNode::class to { bc, p -> ResetIdentityRootNode(bc, p, keyStore, alice.sessionId.value) },
                ResetIdentityPasswordNode::class to { bc, p ->
                    ResetIdentityPasswordNode(bc, p, CoroutineDispatchers(), TeamChatAccountSetup(alice, TeamChatPasswordChanger(alice), keyStore), alice.sessionCoroutineScope)
                },
            ),
        ) { bc ->
            ResetIdentityFlowNode(bc, listOf(callback), IdentityResetStarter(alice.encryptionService, alice.sessionCoroutineScope), alice.sessionCoroutineScope, DefaultSessionEnterpriseService())
        }.build()
        showContent { ElementTheme { host.View(Modifier) } }
        // Before any reset the device is not verified, which makes the final check meaningful.
        assertFalse(alice.encryptionService.deviceVerifiedFlow.value)

        rule.onNodeWithText("Continue with the reset").performClick()
        // The first confirmation types RESET. The flow then asks for the account password.
        confirmWith("RESET")
        waitFor("Confirm with your password")
        // A password that is not Alice's must be refused with a message and leave verification
        // unchanged.
        confirmWith("not-her-password")
        waitFor("did not go through")
        assertFalse(alice.encryptionService.deviceVerifiedFlow.value)

        // Confirming with "secret-alice" must complete the reset: onDone fires once and the device
        // reports itself verified.
        confirmWith("secret-alice")
        rule.waitUntil(10_000) { done == 1 }
        assertTrue(alice.encryptionService.deviceVerifiedFlow.value)
    }
}
