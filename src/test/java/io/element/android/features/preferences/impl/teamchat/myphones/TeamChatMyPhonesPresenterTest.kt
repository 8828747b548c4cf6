package io.element.android.features.preferences.impl.teamchat.myphones

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.sessionstorage.api.SessionData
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatMyPhonesPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TeamChatOrgServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun `another phone is signed out from the list only once the right password is given`() = runBlocking<Unit> {
        val accounts = StandInAccounts(context)
        val client = accounts.signUp("alice")
        val userId = client.sessionId.value
        val token = server.addUser(userId, password = "pw")
        server.addDevice(userId, TeamChatOrgServer.Device("OLD", "Old phone", 1_000L, crossSigned = true))
        accounts.store.addSession(SessionData(userId, client.deviceId.value, token, server.baseUrl, "password", ""))
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val guard = deviceGuard(context, accounts.store, accounts.cache, scope)
        val presenter = TeamChatMyPhonesPresenter(
            client, guard, DefaultTeamChatDeviceApi(accounts.store), DefaultTeamChatDeviceSecurityStore(context), DefaultTeamChatMyPhonesNavigation(),
        )

        var step = 0
        val signedOut = withTimeout(10_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                val password = state.dialog as? TeamChatMyPhonesDialog.Password
                when {
                    step == 0 && state.otherDevices.any { it.deviceId == "OLD" } -> state.eventSink(TeamChatMyPhonesEvent.SignOut("OLD")).also { step = 1 }
                    step == 1 && password != null && !password.isWorking -> state.eventSink(TeamChatMyPhonesEvent.SubmitPassword("wrong")).also { step = 2 }
                    step == 2 && password?.isWrongPassword == true -> state.eventSink(TeamChatMyPhonesEvent.SubmitPassword("pw")).also { step = 3 }
                }
                step == 3 && state.message == TeamChatMyPhonesMessage.SignedOut && state.otherDevices.none { it.deviceId == "OLD" }
            }
        }
        assertEquals(null, signedOut.dialog)
    }
}
