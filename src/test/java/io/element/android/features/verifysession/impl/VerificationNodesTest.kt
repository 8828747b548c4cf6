/*
 * Runs a full verification between two sessions of one account. The phone is the session made by
 * signUp, and the tablet is a second client built from the account store after another login. Both
 * nodes are shown in one Column under their own test tags, and on and waitFor limit text lookups
 * to one device by its tag. The tablet's incoming node is created only after its flow state
 * reports the request. It is written into Compose state, so the Column recomposes to show it. The
 * two screens then go through accept, start, comparing numbers, confirming and done.
 */
package io.element.android.features.verifysession.impl

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationNode
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationPresenter
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationStateMachine
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationNode
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationPresenter
import io.element.android.features.verifysession.impl.outgoing.TeamChatVerificationChatCheck
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.verification.VerificationFlowState
import io.element.android.libraries.matrix.api.verification.VerificationRequest
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class VerificationNodesTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val accounts = StandInAccounts(context)

    /**
     * Exact text match inside the subtree tagged with the device's name; onNode fails if more or
     * fewer than one node match.
     */
    private fun on(device: String, text: String): SemanticsNodeInteraction =
        rule.onNode(hasText(text) and hasAnyAncestor(hasTestTag(device)))

    /**
     * Substring match, so text embedded in a longer string also counts; waits up to ten seconds.
     */
    private fun waitFor(device: String, text: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text, substring = true) and hasAnyAncestor(hasTestTag(device))).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun `a phone asks to be verified, the account's tablet accepts, both compare the same numbers and both end verified`() {
        val phone = runBlocking { accounts.signUp("carol") }
        // Logs carol in again; the next line builds the tablet's client from the session the store
        // then holds for her.
        runBlocking { accounts.auth.login("carol", "secret-carol").getOrThrow() }
        val tablet = runBlocking { RustMatrixClientFactory(context.filesDir, accounts.store).create(accounts.store.getSession("@carol:chat.test")!!) }
        val outgoing = OutgoingVerificationNode(
            BuildContext.root(null),
            listOf(OutgoingVerificationNode.Inputs(false, VerificationRequest.Outgoing.CurrentSession)),
        ) { shown, request ->
            OutgoingVerificationPresenter(
                shown, request, phone.sessionVerificationService, phone.encryptionService, TeamChatVerificationChatCheck(phone), DefaultTeamChatVerificationSupport(phone),
            )
        }.build()
        // incoming is Compose state, so assigning it recomposes the Column; tabletDone is a plain
        // flag that waitUntil polls.
        var incoming by mutableStateOf<Node?>(null)
        var tabletDone = false
        showContent {
            ElementTheme {
                Column {
                    outgoing.View(Modifier.weight(1f).testTag("phone"))
                    incoming?.View(Modifier.weight(1f).testTag("tablet"))
                }
            }
        }

        on("phone", "Verify").performClick()
        val request = runBlocking {
            withTimeout(10_000) { tablet.sessionVerificationService.verificationFlowState.first { it is VerificationFlowState.DidReceiveVerificationRequest } }
        } as VerificationFlowState.DidReceiveVerificationRequest
        // The request must come from the phone's device.
        assertEquals(phone.deviceId.value, request.request.deviceId)
        // The node is created and assigned on the UI thread once it is idle.
        rule.runOnIdle {
            incoming = IncomingVerificationNode(
                BuildContext.root(null),
                listOf(
                    IncomingVerificationNode.Inputs(request.request),
                    object : IncomingVerificationNode.Callback {
                        override fun onDone() { tabletDone = true }
                    },
                ),
            ) { req, navigator ->
                val service = tablet.sessionVerificationService
                IncomingVerificationPresenter(
                    req, navigator, tablet.sessionCoroutineScope, service,
                    IncomingVerificationStateMachine(service, DefaultTeamChatVerificationSupport(tablet)), DefaultDateFormatter(),
                )
            }.build()
        }
        // The tablet's screen must show the phone's device id before Accept is pressed.
        waitFor("tablet", phone.deviceId.value)
        on("tablet", "Accept").performClick()
        waitFor("phone", "Start")
        on("phone", "Start").performClick()

        waitFor("phone", "They match")
        waitFor("tablet", "They match")
        // The numbers are read from the tablet's flow state, and each must appear on both screens,
        // which shows that both devices compare the same values.
        val numbers = (tablet.sessionVerificationService.verificationFlowState.value as VerificationFlowState.DidReceiveVerificationData).data.decimals
        numbers.forEach {
            on("phone", it.toString()).assertExists()
            on("tablet", it.toString()).assertExists()
        }
        // Both sides must confirm the match before either shows Verified.
        on("phone", "They match").performClick()
        on("tablet", "They match").performClick()
        waitFor("phone", "Verified")
        waitFor("tablet", "Verified")
        on("tablet", "Done").performClick()
        // Done on the tablet must reach the node's callback.
        rule.waitUntil(5_000) { tabletDone }
    }
}
