/*
 * Drives the first-run session verification flow of a freshly signed-in second device through
 * Compose UI on Robolectric, along two paths: entering the account's recovery key, and verifying
 * interactively against the account's first device. Each test creates its own accounts and opens a
 * second client for the same user, then hands that client to showFlow. showFlow wires a GraphHost
 * with a builder for each child node the flow may push, and every builder wraps that one client.
 * The tests then poll the semantics tree with waitUntil, play the other side through the first
 * client or the approval store, and count onDone calls to see when the flow ends.
 */
package io.element.android.features.ftue.impl.sessionverification

import io.element.android.stubs.keystore.StandInAndroidKeyStore
import io.element.android.stubs.orgserver.TeamChatOrgServer
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.ftue.impl.sessionverification.choosemode.ChooseSelfVerificationModeNode
import io.element.android.features.ftue.impl.sessionverification.choosemode.ChooseSelfVerificationModePresenter
import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint
import io.element.android.features.lockscreen.impl.device.DeviceUnlockCallbackHolder
import io.element.android.features.logout.impl.LogoutPresenter
import io.element.android.features.logout.impl.direct.DefaultDirectLogoutView
import io.element.android.features.securebackup.impl.DefaultSecureBackupEntryPoint
import io.element.android.features.securebackup.impl.DefaultSecureBackupSetupEntryPoint
import io.element.android.features.securebackup.impl.SecureBackupFlowNode
import io.element.android.features.securebackup.impl.enter.SecureBackupEnterRecoveryKeyNode
import io.element.android.features.securebackup.impl.enter.SecureBackupEnterRecoveryKeyPresenter
import io.element.android.features.verifysession.impl.DefaultTeamChatVerificationSupport
import io.element.android.features.verifysession.impl.outgoing.DefaultOutgoingVerificationEntryPoint
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationNode
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationPresenter
import io.element.android.features.verifysession.impl.outgoing.TeamChatVerificationChatCheck
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.verification.VerificationFlowState
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.teamchat.RustTeamChatToDeviceMessenger
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceApi
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceSecurityStore
import io.element.android.libraries.teamchat.devices.DefaultTeamChatNewPhoneApproval
import io.element.android.libraries.teamchat.devices.TeamChatNewPhoneApprovalMachine
import io.element.android.features.ftue.impl.teamchat.approval.TeamChatNewPhoneApprovalNode
import io.element.android.features.ftue.impl.teamchat.approval.TeamChatNewPhoneApprovalPresenter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FtueSessionVerificationFlowNodeTest {
    /**
     * The empty rule has no activity of its own: the content shown at the end of showFlow is what
     * its finders and waitUntil inspect.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a new device of an account with recovery is verified with the recovery key, waits for another phone's approval (a back from the lost-phone form returns to it), then the first run goes on`() {
        // Installed before any account, client or device store in this test is created.
        StandInAndroidKeyStore.install()
        // Its baseUrl is where the accounts below are created, and the server is closed at the end
        // of the test.
        val server = TeamChatOrgServer()
        val accounts = StandInAccounts(context, server.baseUrl)
        // enableRecovery returns the recovery key as its result, so the first device already has
        // recovery on before the new device logs in.
        val recoveryKey = runBlocking { accounts.signUp("alice").encryptionService.enableRecovery().getOrThrow() }
        // A second device of the account (the cache would give the first one back: both have the account's session id).
        val newDevice = runBlocking {
            // getSession is forced with !!, so a login that stored no session fails the test here
            // rather than later in the flow.
            RustMatrixClientFactory(context.filesDir, accounts.store).create(accounts.store.getSession(accounts.auth.login("alice", "secret-alice").getOrThrow().value)!!)
        }
        // Counts onDone calls: it must stay 0 while the approval screen is still owed, and reach
        // exactly 1 at the end.
        var done = 0
        // Kept in a variable so the test can later write an approval state into the same store the
        // approval object reads.
        val store = DefaultTeamChatDeviceSecurityStore(context)
        // The returned activity is kept so a system back press can be sent through its dispatcher.
        val activity = showFlow(newDevice, DefaultTeamChatNewPhoneApproval(store, DefaultTeamChatDeviceApi(accounts.store), RustTeamChatToDeviceMessenger())) { done++ }

        // The choose-mode screen is ready once its Use another device option is in the tree.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Use another device").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Enter your recovery key").performClick()
        // The recovery-key screen is detected by its first editable field, not by a label.
        rule.waitUntil(5_000) { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasSetTextAction()).performTextReplacement(recoveryKey)
        rule.onNodeWithText("Continue").performClick()
        // Either ending stops the wait, so a flow that skipped the approval step is caught by the
        // next assert instead of timing out.
        rule.waitUntil(30_000) { done == 1 || rule.onAllNodesWithText("Approve this phone").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(0, done)
        // Opens the lost-phone form on top of the approval screen.
        rule.onNodeWithText("I lost my other phone").performClick()
        // waitForIdle lets the form settle before back is sent; back must return to the approval
        // screen and not leave the flow.
        rule.waitForIdle()
        activity.onBackPressedDispatcher.onBackPressed()
        rule.onNodeWithText("Approve this phone").assertExists()
        // Another phone approves it: the approval screen leaves.
        store.saveApprovalState(newDevice.sessionId.value, newDevice.deviceId.value, TeamChatNewPhoneApprovalMachine.State.Approved)
        // Only after the approval does the flow call onDone.
        rule.waitUntil(10_000) { done == 1 }

        // The recovery key alone must have left the device verified.
        assertEquals(true, newDevice.encryptionService.deviceVerifiedFlow.value)
        server.close()
    }

    @Test
    fun `a new device verified from another phone keeps its verified screen until Done is tapped, then the first run goes on`() {
        // Unlike the first test, no server URL is given here.
        val accounts = StandInAccounts(context)
        // The account's phone holds its identity, which signs the new device once both confirm.
        val phone = runBlocking { accounts.signUp("bob").also { it.encryptionService.enableRecovery().getOrThrow() } }
        val newDevice = runBlocking {
            RustMatrixClientFactory(context.filesDir, accounts.store).create(accounts.store.getSession(accounts.auth.login("bob", "secret-bob").getOrThrow().value)!!)
        }
        var done = 0
        // The device store is not kept: this path never writes an approval state.
        showFlow(newDevice, DefaultTeamChatNewPhoneApproval(DefaultTeamChatDeviceSecurityStore(context), DefaultTeamChatDeviceApi(accounts.store), RustTeamChatToDeviceMessenger())) { done++ }

        rule.waitUntil(5_000) { rule.onAllNodesWithText("Use another device").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Use another device").performClick()
        // Verify is the outgoing verification screen's start button; tapping it sends the request
        // to the account's other device.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Verify").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Verify").performClick()
        // The account's other phone accepts, and both sides confirm the same numbers.
        val service = phone.sessionVerificationService
        // Blocks until the phone's service reports the incoming request; withTimeout turns a
        // request that never arrives into a failure after 10 seconds.
        runBlocking { withTimeout(10_000) { service.verificationFlowState.first { it is VerificationFlowState.DidReceiveVerificationRequest } } }
        runBlocking { service.acceptVerificationRequest().getOrThrow() }
        // Start shows on the new device only after the phone has accepted.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Start").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Start").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("They match").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("They match").performClick()
        // The phone waits for the verification data before approving its own side.
        runBlocking { withTimeout(10_000) { service.verificationFlowState.first { it is VerificationFlowState.DidReceiveVerificationData } } }
        runBlocking { service.approveVerification().getOrThrow() }
        // Polls the device's verified flag itself; waitForIdle then lets the screen catch up
        // before its Verified text is checked.
        rule.waitUntil(10_000) { newDevice.encryptionService.deviceVerifiedFlow.value }
        rule.waitForIdle()
        rule.onNodeWithText("Verified").assertExists()
        // Being verified must not end the flow on its own.
        assertEquals(0, done)

        // Only the Done tap ends the flow, which shows as exactly one onDone call.
        rule.onNodeWithText("Done").performClick()
        rule.waitUntil(5_000) { done == 1 }
    }

    /**
     * Builds the session verification flow node for newDevice inside a GraphHost and shows it,
     * returning the activity that hosts it.
     */
    private fun showFlow(newDevice: RustMatrixClient, approval: DefaultTeamChatNewPhoneApproval, onDone: () -> Unit): ComponentActivity {
        // Adapts the test's lambda to the node's callback interface; the flow gets it as its only
        // callback.
        val callback = object : FtueSessionVerificationFlowNode.Callback {
            override fun onDone() = onDone()
        }
        // Each entry maps a child node class to a builder taking the BuildContext and plugins.
        // Every presenter is built on the same newDevice, and the approval node gets the same
        // approval object as the flow root, so both see one approval state.
        val host = GraphHost(
            mapOf(
                ChooseSelfVerificationModeNode::class to { bc, p ->
                    ChooseSelfVerificationModeNode(bc, p, ChooseSelfVerificationModePresenter(newDevice.encryptionService, LogoutPresenter(newDevice)), DefaultDirectLogoutView())
                },
                OutgoingVerificationNode::class to { bc, p ->
                    OutgoingVerificationNode(bc, p) { shown, request ->
                        OutgoingVerificationPresenter(
                            shown, request, newDevice.sessionVerificationService, newDevice.encryptionService, TeamChatVerificationChatCheck(newDevice), DefaultTeamChatVerificationSupport(newDevice),
                        )
                    }
                },
                SecureBackupFlowNode::class to { bc, p -> SecureBackupFlowNode(bc, p, DefaultSecureBackupSetupEntryPoint(), DefaultDeviceUnlockEntryPoint(DeviceUnlockCallbackHolder())) },
                TeamChatNewPhoneApprovalNode::class to { bc, p -> TeamChatNewPhoneApprovalNode(bc, p, TeamChatNewPhoneApprovalPresenter(newDevice, approval)) },
                SecureBackupEnterRecoveryKeyNode::class to { bc, p ->
                    SecureBackupEnterRecoveryKeyNode(bc, p, SecureBackupEnterRecoveryKeyPresenter(newDevice.encryptionService, DefaultTeamChatRecoveryKeyStore(context), newDevice.sessionId))
                },
            ),
        ) { bc ->
            FtueSessionVerificationFlowNode(bc, listOf(callback), DefaultOutgoingVerificationEntryPoint(), DefaultSecureBackupEntryPoint(), newDevice, approval)
        }.build().also { it.updateLifecycleState(Lifecycle.State.RESUMED) }
        // The tree is moved to RESUMED before it is composed, so its nodes are already active when
        // the view first draws.
        return showContent { ElementTheme { host.View(Modifier) } }
    }
}
