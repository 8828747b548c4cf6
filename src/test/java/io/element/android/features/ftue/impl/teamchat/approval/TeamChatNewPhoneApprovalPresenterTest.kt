/*
 * Runs TeamChatNewPhoneApprovalPresenter through Molecule with immediate recomposition and drives
 * it from inside the collector. Each emitted state is inspected, the presenter's callbacks are
 * called on it, and the first state carrying an error ends the collection and is checked.
 */
package io.element.android.features.ftue.impl.teamchat.approval

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.teamchat.RustTeamChatToDeviceMessenger
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceApi
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceSecurityStore
import io.element.android.libraries.teamchat.devices.DefaultTeamChatNewPhoneApproval
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatNewPhoneApprovalPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `on the lost-phone form a recovery key that is not the account's is told apart`() = runBlocking {
        val accounts = StandInAccounts(context)
        val client = accounts.signUp("alice")
        client.encryptionService.enableRecovery().getOrThrow()
        // A real approval object over a device store, a device API on the accounts' store and a
        // to-device messenger.
        val approval = DefaultTeamChatNewPhoneApproval(
            DefaultTeamChatDeviceSecurityStore(context),
            DefaultTeamChatDeviceApi(accounts.store),
            RustTeamChatToDeviceMessenger(),
        )
        // Guards against sending the recovery key again on each later state while the recovery
        // runs.
        var recovered = false
        // withTimeout fails the test after 5 seconds if no state with an error ever arrives.
        val state = withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { TeamChatNewPhoneApprovalPresenter(client, approval).present() }.first { state ->
                when {
                    // The first state does not show the form, so it asks for the form; a later
                    // emission shows it.
                    !state.isLostPhoneForm -> state.onShowLostPhoneForm(true)
                    // A key that is not the account's is tried once, with the account's right
                    // password.
                    !recovered -> state.onRecover("abcd efgh", "secret-alice").also { recovered = true }
                }
                // Only a state with an error stops first.
                state.error != null
            }
        }
        // The error is the WrongRecoveryKey object, and recovering has turned off again.
        assertEquals(`TeamChatNewPhoneApprovalError$WrongRecoveryKey`.INSTANCE, state.error)
        assertEquals(false, state.isRecovering)
    }
}
