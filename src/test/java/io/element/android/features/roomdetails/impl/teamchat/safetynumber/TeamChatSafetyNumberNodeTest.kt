/*
 * Checks the team chat safety number screen for a pair of fresh accounts. Each test signs up Alice
 * and Bob, gives both an encryption identity, and shows Alice's screen for her chat with Bob
 * through showSafetyNumber. The number the screen displays is compared with what
 * TeamChatSafetyNumberPresenter computes on Bob's side. That is done once through its composable
 * present() run by moleculeFlow, and once through its suspend safetyNumber(). The tests cover how
 * the number is grouped, the scan result for someone without a display name, and that a locale
 * with its own digits yields the same number.
 */
package io.element.android.features.roomdetails.impl.teamchat.safetynumber

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.encryption.RustPasswordIdentityResetHandle
import io.element.android.libraries.qrcode.qrCodePicture
import io.element.android.stubs.camera.StandInCamera
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatSafetyNumberNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the screen shows the safety number of both identities, the same that the other person gets`() {
        val accounts = StandInAccounts(context)
        // Each identity is made by a password reset with a password built from the name, e.g.
        // "secret-bob". Destructuring takes the two clients in list order.
        val (alice, bob) = runBlocking {
            listOf("alice", "bob").map { name ->
                accounts.signUp(name).also {
                    (it.encryptionService.startIdentityReset().getOrThrow() as RustPasswordIdentityResetHandle).resetPassword("secret-$name").getOrThrow()
                }
            }
        }
        // Giving Bob a display name is what the wait below looks for on Alice's screen.
        runBlocking { bob.setDisplayName("Bob").getOrThrow() }
        showSafetyNumber(alice, bob)
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Bob")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Scan their code").assertExists()
        // The number is read from the accessibility description. That description starts with a
        // "Safety number: " prefix, which is stripped before comparing.
        val shown = rule.onNode(hasContentDescription("Safety number:", substring = true)).fetchSemanticsNode()
            .config[SemanticsProperties.ContentDescription].single().removePrefix("Safety number: ")

        val bobsNumber = runBlocking {
            withTimeout(5_000) {
                // moleculeFlow turns the presenter's composable present() into a flow of states.
                // first waits for the state whose digits are filled in, since earlier states may
                // still hold null.
                moleculeFlow(RecompositionMode.Immediate) { TeamChatSafetyNumberPresenter(bob, alice.sessionId.value).present() }
                    .first { it.digits != null }.digits!!
            }
        }
        // Bob's digits, cut into blocks of five and joined by single spaces, must equal what
        // Alice's screen shows, so both sides derive the same number.
        assertEquals(bobsNumber.chunked(5).joinToString(" "), shown)
        // Twelve blocks of at most five digits means the number is between 56 and 60 digits long.
        assertEquals(12, shown.split(" ").size)
    }

    @Test
    fun `scanning the code of a person without a display name tells the match with their id`() {
        val accounts = StandInAccounts(context)
        // Here the identities come from enableRecovery instead of a password reset, and Bob never
        // gets a display name.
        val (alice, bob) = runBlocking { listOf("alice", "bob").map { accounts.signUp(it).also { client -> client.encryptionService.enableRecovery().getOrThrow() } } }
        showSafetyNumber(alice, bob)
        rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("Safety number:", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        // Bob's phone shows his code: the number his side computes.
        StandInCamera.imageFile = qrCodePicture(runBlocking { TeamChatSafetyNumberPresenter(bob, alice.sessionId.value).safetyNumber()!! })
        // The camera image is cleared in finally, so a failing wait does not leave it set for
        // later tests.
        try {
            rule.onNodeWithText("Scan their code").performClick()
            // With no display name, the success message names Bob by his full user id.
            rule.waitUntil(10_000) { rule.onAllNodesWithText("Your chat with ${bob.sessionId.value} is safe.").fetchSemanticsNodes().isNotEmpty() }
        } finally {
            StandInCamera.imageFile = null
        }
    }

    @Test
    fun `a phone set to a language with its own digits gets the same safety number`() {
        val accounts = StandInAccounts(context)
        val (alice, bob) = runBlocking { listOf("alice", "bob").map { accounts.signUp(it).also { client -> client.encryptionService.enableRecovery().getOrThrow() } } }
        // Bob's number is computed first, under the default locale.
        val bobsNumber = runBlocking { TeamChatSafetyNumberPresenter(bob, alice.sessionId.value).safetyNumber() }
        val locale = Locale.getDefault()
        // The BCP 47 tag "ar-u-nu-arab" selects Arabic with Arabic-Indic digits, so any formatting
        // that follows the default locale would change the characters produced.
        Locale.setDefault(Locale.forLanguageTag("ar-u-nu-arab"))
        try {
            // Alice's side, computed under that locale, must equal Bob's result from before the
            // switch.
            assertEquals(bobsNumber, runBlocking { TeamChatSafetyNumberPresenter(alice, bob.sessionId.value).safetyNumber() })
        } finally {
            // Restoring the previous default keeps the changed locale from leaking into other
            // tests running in the same JVM.
            Locale.setDefault(locale)
        }
    }

    /** Alice's safety number screen for her chat with Bob, as the room details open it. */
    private fun showSafetyNumber(alice: RustMatrixClient, bob: RustMatrixClient) {
        // Bob's id goes in as the node's Inputs plugin. The MetroFactory lambda always yields
        // Alice's client, so the screen is Alice's view of the chat.
        val node = TeamChatSafetyNumberNode(
            BuildContext.root(null),
            listOf<Plugin>(TeamChatSafetyNumberNode.Inputs(bob.sessionId.value)),
            TeamChatSafetyNumberPresenter.Factory.Impl(TeamChatSafetyNumberPresenter.MetroFactory { alice }),
        ).build()
        showContent { ElementTheme { node.View(Modifier) } }
    }
}
