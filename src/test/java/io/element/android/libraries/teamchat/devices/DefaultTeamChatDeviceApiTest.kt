package io.element.android.libraries.teamchat.devices

import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultTeamChatDeviceApiTest {
    private val server = TeamChatOrgServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun `the account's phones are listed with their verification, and one is signed out only with the right password`() = runBlocking {
        val store = DatabaseSessionStore(ApplicationProvider.getApplicationContext())
        val token = server.addUser("@alice:org.test", password = "pw")
        server.addDevice("@alice:org.test", TeamChatOrgServer.Device("OLD", "Old phone", 1_000L, crossSigned = true))
        store.addSession(SessionData("@alice:org.test", "NEW", token, server.baseUrl, "password", ""))
        val api = DefaultTeamChatDeviceApi(store)

        val devices = api.listDevices("@alice:org.test").getOrThrow()
        assertEquals(true, devices.single { it.deviceId == "OLD" }.isVerified)
        assertEquals(devices.size - 1, devices.count { it.isVerified == false })

        assertTrue(api.deleteDevices("@alice:org.test", arrayListOf("OLD"), "wrong").exceptionOrNull() is `TeamChatDeviceApi$WrongPasswordException`)
        assertTrue(api.deleteDevices("@alice:org.test", arrayListOf("OLD"), "pw").isSuccess)
        assertEquals(devices.map { it.deviceId } - "OLD", api.listDevices("@alice:org.test").getOrThrow().map { it.deviceId })
    }
}
