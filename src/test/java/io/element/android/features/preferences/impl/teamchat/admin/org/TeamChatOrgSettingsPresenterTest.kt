/*
 * Saves org settings through the settings presenter as the admin. It then reads them back in two
 * ways: as the member through the API, and through a freshly created presenter. The first flow
 * edits the draft once, sends Save once, and ends when the status is Saved.
 */
package io.element.android.features.preferences.impl.teamchat.admin.org

import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.appconfig.TeamChatConfig
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatOrgSettingsPresenterTest {
    private val server = TeamChatOrgServer()
    private val store = DatabaseSessionStore(ApplicationProvider.getApplicationContext())

    @After
    fun tearDown() = server.close()

    @Test
    fun `an org setting changed and saved is read back by the org's members and the screen`() = runBlocking {
        TeamChatConfig.primaryHomeserverUrl = server.baseUrl
        store.addSession(SessionData("@admin:chat.example", "D", server.addUser("@admin:chat.example", admin = true), server.baseUrl, "password", ""))
        store.addSession(SessionData("@member:chat.example", "D", server.addUser("@member:chat.example"), server.baseUrl, "password", ""))
        val api = DefaultTeamChatOrgApi(store)

        withTimeout(10_000) {
            moleculeFlow(RecompositionMode.Immediate) { TeamChatOrgSettingsPresenter(api, "@admin:chat.example").present() }.first { state ->
                if (state.content is TeamChatOrgAdminContent.Loaded && !state.draft.blockScreenshots) {
                    state.eventSink(TeamChatOrgSettingsEvent.Edit(state.draft.copy(blockScreenshots = true, maxAutoLockMinutes = 5)))
                } else if (state.draft.blockScreenshots && state.saveStatus == TeamChatSaveStatus.Idle) {
                    state.eventSink(TeamChatOrgSettingsEvent.Save.INSTANCE)
                }
                state.saveStatus == TeamChatSaveStatus.Saved
            }
        }
        // The member's read shows the saved settings are published to the org, not kept only in
        // the admin's screen.
        val read = api.fetchSettings(SessionId("@member:chat.example")).getOrThrow()
        assertEquals(true, read.blockScreenshots)
        assertEquals(5, read.maxAutoLockMinutes)
        val reopened = withTimeout(10_000) {
            // A new presenter instance, so the 5 in its draft comes from the server rather than
            // from the first presenter's state.
            moleculeFlow(RecompositionMode.Immediate) { TeamChatOrgSettingsPresenter(api, "@admin:chat.example").present() }
                .first { it.content is TeamChatOrgAdminContent.Loaded }
        }
        assertEquals(5, reopened.draft.maxAutoLockMinutes)
    }
}
