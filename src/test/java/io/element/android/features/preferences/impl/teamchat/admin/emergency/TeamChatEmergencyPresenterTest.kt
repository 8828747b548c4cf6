/*
 * Tests the emergency presenter, whose required phrase is "lock everyone", on a local org server
 * with an admin and two other users. The test turns on account locking, types the phrase, requests
 * the start and confirms the PIN, then reads the Started dialog's result. It checks that alice and
 * bob are locked, that bob has no devices left, and that the admin is not locked.
 */
package io.element.android.features.preferences.impl.teamchat.admin.emergency

import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.appconfig.TeamChatConfig
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatEmergencyPresenterTest {
    private val server = TeamChatOrgServer()
    private val store = DatabaseSessionStore(ApplicationProvider.getApplicationContext())

    @After
    fun tearDown() = server.close()

    @Test
    fun `an emergency lock started with the phrase and the PIN signs out and locks every employee`() = runBlocking {
        TeamChatConfig.primaryHomeserverUrl = server.baseUrl
        store.addSession(SessionData("@admin:chat.example", "D", server.addUser("@admin:chat.example", admin = true), server.baseUrl, "password", ""))
        server.addUser("@alice:chat.example")
        server.addUser("@bob:chat.example")
        val presenter = TeamChatEmergencyPresenter(DefaultTeamChatOrgApi(store), "@admin:chat.example", "lock everyone")

        val started = withTimeout(10_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                when {
                    state.content !is TeamChatEmergencyContent.Loaded -> Unit
                    // typedPhrase is empty only before the first edit, so this pair of events is
                    // sent once.
                    state.typedPhrase.isEmpty() -> {
                        state.eventSink(`TeamChatEmergencyEvent$SetLockAccounts`(true))
                        // The phrase typed differs from "lock everyone" in case and has a double
                        // and a trailing space. Reaching Started shows the presenter still accepts
                        // it.
                        state.eventSink(`TeamChatEmergencyEvent$SetTypedPhrase`("Lock  everyone "))
                    }
                    // With no dialog open, RequestStart is sent. The AwaitingPin dialog that
                    // follows is answered with PinConfirmed.
                    state.dialog == null -> state.eventSink(`TeamChatEmergencyEvent$RequestStart`.INSTANCE)
                    state.dialog is TeamChatEmergencyDialog.AwaitingPin -> state.eventSink(`TeamChatEmergencyEvent$PinConfirmed`.INSTANCE)
                }
                state.dialog is TeamChatEmergencyDialog.Started
            }.dialog as TeamChatEmergencyDialog.Started
        }
        // Two users are locked, alice and bob. The admin running the lock is not among them.
        assertEquals(2, started.result.locked)
        assertTrue(server.user("@alice:chat.example")!!.locked && server.user("@bob:chat.example")!!.locked)
        // Reads bob's devices from the homeserver linked to the org server, and expects none after
        // the lock.
        assertTrue(server.homeserver!!.devices("@bob:chat.example").isEmpty())
        assertFalse(server.user("@admin:chat.example")!!.locked)
    }
}
