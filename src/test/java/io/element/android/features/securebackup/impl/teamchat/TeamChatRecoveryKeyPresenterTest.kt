/*
 * Checks the recovery-key flow end to end. A new account first verifies this device through a
 * password identity reset. A presenter's recovery-key state is then driven from backup off to a
 * key that is shown and copied. The test then checks that the key is stored for the session, is on
 * the clipboard and opens the account's backup. Last, it checks that the key leaves the clipboard
 * once the clipboard helper's delay passes on a test scheduler that only moves when the test moves
 * it.
 */
package io.element.android.features.securebackup.impl.teamchat

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.encryption.RustPasswordIdentityResetHandle
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatRecoveryKeyPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `turning backup on makes a key kept on this phone, shown and copied, and taken off the clipboard a minute later`() = runBlocking {
        StandInAndroidKeyStore.install()
        val client = StandInAccounts(context).signUp("alice")
        // The identity reset with the password verifies this phone.
        (client.encryptionService.startIdentityReset().getOrThrow() as RustPasswordIdentityResetHandle).resetPassword("secret-alice").getOrThrow()
        val store = DefaultTeamChatRecoveryKeyStore(context)
        // The clipboard helper clears on this TestScope, so its delayed clear runs only when the
        // test advances the scheduler.
        val appScope = TestScope()
        val clipboard = DefaultTeamChatRecoveryKeyClipboard(context, appScope)
        // The merged presenter's recovery-key role, as the session graph builds it for the screen's node.
        val presenter = PollHistoryPresenter(client.encryptionService, client.sessionVerificationService, store, client.sessionId.value, clipboard)
        val sent = mutableSetOf<TeamChatRecoveryKeyEvent>()
        // Each event is a single instance and goes into a set, so add is true only the first time.
        // Later states from recomposition do not send the same event again.
        fun TeamChatRecoveryKeyState.sendOnce(event: TeamChatRecoveryKeyEvent) {
            if (sent.add(event)) eventSink(event)
        }
        // Fails the test if the clipboard is still empty after 10 seconds.
        val state = withTimeout(10_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.presentRecoveryKey() }.first { state ->
                when {
                    state.status == TeamChatRecoveryKeyStatus.BackupOff -> state.sendOnce(`TeamChatRecoveryKeyEvent$TurnOnBackup`.INSTANCE)
                    state.status is TeamChatRecoveryKeyStatus.Ready && !state.isKeyRevealed -> state.sendOnce(`TeamChatRecoveryKeyEvent$RevealKey`.INSTANCE)
                    state.isKeyRevealed -> state.sendOnce(`TeamChatRecoveryKeyEvent$CopyKey`.INSTANCE)
                }
                // Collection stops at the first state seen after the copy has filled the
                // clipboard.
                clipboard.clipboardManager.primaryClip != null
            }
        }
        // The cast expects the final state to hold a ready key; any other status throws.
        val key = (state.status as TeamChatRecoveryKeyStatus.Ready).key
        assertEquals(key, store.get(client.sessionId))
        assertEquals(key, clipboard.clipboardManager.primaryClip!!.getItemAt(0).text)
        // The account's backup opens with the shown key.
        assertEquals(true, client.encryptionService.recover(key).isSuccess)

        // Moves the clock one millisecond past CLEAR_AFTER. If that were one minute, that is 60
        // 001 ms, so work delayed by exactly CLEAR_AFTER has run.
        appScope.testScheduler.advanceTimeBy(TeamChatRecoveryKeyClipboard.CLEAR_AFTER.inWholeMilliseconds + 1)
        assertFalse(clipboard.clipboardManager.hasPrimaryClip())
    }
}
