/*
 * Drives TeamChatMyPhonesPresenter through molecule and through a rendered node to check the
 * my-phones page. It covers three cases: signing out another phone behind a password prompt,
 * approving a pending new-phone request, and showing this phone in its own section. Each flow test
 * is a small state machine inside the first{} predicate. step advances only when the state shows
 * what the next event needs, and the predicate returns true once the expected final message
 * appears. The org server is closed after each test.
 */
package io.element.android.features.preferences.impl.teamchat.myphones

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.teamchat.devices.ApprovalRequest
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceApi
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceSecurityStore
import io.element.android.libraries.teamchat.devices.DefaultTeamChatMyPhonesNavigation
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatMyPhonesPresenterTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TeamChatOrgServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun `another phone is signed out from the list only once the right password is given`() = runBlocking<Unit> {
        // This first sign-up leaves a device, oldId, which becomes another phone once the account
        // logs in again below.
        val oldId = StandInAccounts(context, server.baseUrl).signUp("alice").deviceId.value
        // The account signed in again through the app on this phone.
        val accounts = StandInAccounts(context, server.baseUrl)
        // The homeserver is set before login so the login goes to the org server.
        accounts.auth.setHomeserver(server.baseUrl)
        // The new login is loaded through the cache, so the guard built over the same cache has
        // the same client.
        val client = accounts.cache.getOrRestore(accounts.auth.login("alice", "secret-alice").getOrThrow()).getOrThrow()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val guard = deviceGuard(context, accounts.store, accounts.cache, scope)
        val presenter = TeamChatMyPhonesPresenter(
            client, guard, DefaultTeamChatDeviceApi(accounts.store), DefaultTeamChatDeviceSecurityStore(context), DefaultTeamChatMyPhonesNavigation(),
        )

        // Step 0 waits for oldId to be listed, step 1 for an idle password dialog, step 2 for the
        // wrong-password flag, and step 3 for the final message.
        var step = 0
        val signedOut = withTimeout(10_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                val password = state.dialog as? TeamChatMyPhonesDialog.Password
                when {
                    step == 0 && state.otherDevices.any { it.deviceId == oldId } -> state.eventSink(TeamChatMyPhonesEvent.SignOut(oldId)).also { step = 1 }
                    // Waiting for !isWorking sends the password only once the dialog is ready to
                    // take one.
                    step == 1 && password != null && !password.isWorking -> state.eventSink(TeamChatMyPhonesEvent.SubmitPassword("wrong")).also { step = 2 }
                    // The wrong password must set isWrongPassword first, which shows the sign-out
                    // waits for the right one.
                    step == 2 && password?.isWrongPassword == true -> state.eventSink(TeamChatMyPhonesEvent.SubmitPassword("secret-alice")).also { step = 3 }
                }
                // Done only when the SignedOut message shows and oldId has left the list.
                step == 3 && state.message == TeamChatMyPhonesMessage.SignedOut && state.otherDevices.none { it.deviceId == oldId }
            }
        }
        // The password dialog is closed after a successful sign-out.
        assertEquals(null, signedOut.dialog)
    }

    @Test
    fun `a new phone's approval request shows, and Approve answers it`() = runBlocking<Unit> {
        val (store, cache, phone, newPhone) = twoPhones(context, "alice", server.baseUrl)
        // The request as the phone's guard keeps it once the new phone asked.
        val securityStore = DefaultTeamChatDeviceSecurityStore(context)
        // The request is written straight into the security store under the phone's session and
        // device. No to-device message has to arrive for it to show.
        val request = ApprovalRequest("r-1", newPhone.deviceId.value, "New phone", System.currentTimeMillis())
        securityStore.saveRequests(phone.sessionId.value, phone.deviceId.value, listOf(request))
        val guard = deviceGuard(context, store, cache, CoroutineScope(SupervisorJob() + Dispatchers.IO))
        val presenter = TeamChatMyPhonesPresenter(phone, guard, DefaultTeamChatDeviceApi(store), securityStore, DefaultTeamChatMyPhonesNavigation())

        var step = 0
        withTimeout(10_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                when {
                    // Approve only opens ConfirmApprove; the answer goes out on the confirm event
                    // at step 1.
                    step == 0 && request in state.approvalRequests -> state.eventSink(TeamChatMyPhonesEvent.ApproveRequest(request)).also { step = 1 }
                    step == 1 && state.dialog is TeamChatMyPhonesDialog.ConfirmApprove -> state.eventSink(TeamChatMyPhonesEvent.ConfirmApprove).also { step = 2 }
                }
                step == 2 && state.message == TeamChatMyPhonesMessage.Approved
            }
        }
        // After approval no request stays pending for this phone.
        assertEquals(emptyList<ApprovalRequest>(), securityStore.pendingApprovalRequests(phone.sessionId.value, phone.deviceId.value))
    }

    @Test
    fun `my phones shows this phone in its own section`() = runBlocking<Unit> {
        val accounts = StandInAccounts(context, server.baseUrl)
        val client = accounts.signUp("alice")
        val guard = deviceGuard(context, accounts.store, accounts.cache, CoroutineScope(SupervisorJob() + Dispatchers.IO))
        val presenter = TeamChatMyPhonesPresenter(
            client, guard, DefaultTeamChatDeviceApi(accounts.store), DefaultTeamChatDeviceSecurityStore(context), DefaultTeamChatMyPhonesNavigation(),
        )
        // The factory lambda returns the presenter built above, so the rendered node shows exactly
        // its state.
        val node = TeamChatMyPhonesNode.MetroFactory { presenter }.create(BuildContext.root(null), emptyList()).build()
        // The list loads from the server, so the check below polls for up to 10 s for the section
        // and row text.
        showContent { ElementTheme { node.View(Modifier) } }
        // The section's title, and this phone's row under it ("This phone · ...").
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("This phone", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }
}
