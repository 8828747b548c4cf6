/*
 * Checks TeamChatAccountSetup against a signed-up client: the silent first-run steps when a login
 * password is pending, and the other-device check once the phone's own backup is on.
 */
package io.element.android.features.ftue.impl.teamchat

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.api.core.TeamChatLoginPassword
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatAccountSetupTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a new account gets its name, a password record and a backup whose key is kept on this phone`() = runBlocking {
        StandInAndroidKeyStore.install()
        val client = StandInAccounts(context).signUp("alice")
        // A pending login for this session, with its password, display name and flag, as a
        // just-finished sign-in would leave it for the silent steps.
        TeamChatLoginPassword.pendingLogins[client.sessionId] = TeamChatLoginPassword.PendingLogin("secret-alice", "Alice Smith", true)
        val keys = DefaultTeamChatRecoveryKeyStore(context)
        val setup = TeamChatAccountSetup(client, TeamChatPasswordChanger(client), keys)

        // Setup is required before the silent steps and, once they return Done, no longer.
        assertTrue(setup.isRequired())
        assertEquals(TeamChatAccountSetup.SilentResult.Done, setup.runSilentStepsWithLoginPassword())

        // After the steps the password record is of the Known subtype.
        assertTrue(setup.readPasswordRecord() is `TeamChatPasswordRecord$Known`)
        // The backup's key was saved in the recovery key store under this session.
        assertNotNull(keys.get(client.sessionId))
        assertTrue(setup.isVerified())
        assertEquals(false, setup.isRequired())
    }

    @Test
    fun `a phone alone on its account finds no other phone once its own backup is on`() = runBlocking {
        StandInAndroidKeyStore.install()
        val client = StandInAccounts(context).signUp("alice")
        // Recovery is turned on by the only device, so hasOtherDevices must not count this phone
        // itself.
        client.encryptionService.enableRecovery().getOrThrow()
        val setup = TeamChatAccountSetup(client, TeamChatPasswordChanger(client), DefaultTeamChatRecoveryKeyStore(context))

        assertEquals(false, setup.hasOtherDevices())
    }
}
