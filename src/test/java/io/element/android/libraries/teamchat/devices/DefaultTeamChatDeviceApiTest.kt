/*
 * Checks that listing an account's devices reports each device's verification state. The first
 * device enables recovery and is expected back as verified. A second sign-in of the same account
 * then adds exactly one unverified device.
 */
package io.element.android.libraries.teamchat.devices

import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultTeamChatDeviceApiTest {
    private val server = TeamChatOrgServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun `the account's phones are listed with their verification`() = runBlocking {
        val accounts = StandInAccounts(ApplicationProvider.getApplicationContext(), server.baseUrl)
        val old = accounts.signUp("alice")
        // Recovery is enabled on the first device before the second sign-in, and the first assert
        // expects that device to be listed as verified.
        old.encryptionService.enableRecovery().getOrThrow()
        // A second sign-in through the app: the store now holds the new phone's session.
        accounts.auth.login("alice", "secret-alice").getOrThrow()
        val api = DefaultTeamChatDeviceApi(accounts.store)
        val oldId = old.deviceId.value

        val devices = api.listDevices("@alice:chat.example").getOrThrow()
        assertEquals(true, devices.single { it.deviceId == oldId }.isVerified)
        // A count of one means only a single listed device is unverified, and that one is expected
        // to be the newly signed-in device.
        assertEquals(1, devices.count { it.isVerified == false })
    }
}
