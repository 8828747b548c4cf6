package io.element.android.features.preferences.impl.teamchat.admin.security

import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.appconfig.TeamChatConfig
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi
import io.element.android.libraries.teamchat.TeamChatAppStatus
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
class TeamChatSecurityScorePresenterTest {
    private val server = TeamChatOrgServer()
    private val store = DatabaseSessionStore(ApplicationProvider.getApplicationContext())

    @After
    fun tearDown() = server.close()

    @Test
    fun `an admin sees each account with the app status it reported, a member is not shown the overview`() = runBlocking {
        // The process-wide homeserver setting must point at this server before any client or API
        // call is made.
        TeamChatConfig.primaryHomeserverUrl = server.baseUrl
        // addUser's result is passed into the session. Only the admin is created with admin =
        // true, which decides which of the two presenters loads.
        store.addSession(SessionData("@admin:chat.example", "D", server.addUser("@admin:chat.example", admin = true), server.baseUrl, "password", ""))
        store.addSession(SessionData("@member:chat.example", "D", server.addUser("@member:chat.example"), server.baseUrl, "password", ""))
        // Version code 140 differs from the 150 given to the presenter below, so the row's value
        // and the admin's own value can be told apart in the asserts.
        val status = TeamChatAppStatus("1.4.0", 140, backupEnabled = true, recoveryKeySaved = true, verifiedContacts = 2, ts = 5)
        // The member's app reports its status on the chat server.
        RustMatrixClientFactory(ApplicationProvider.getApplicationContext<android.content.Context>().filesDir, store).create(store.getSession("@member:chat.example")!!)
            .setAccountData("app.teamchat.status", status.toJson().toString()).getOrThrow()
        val api = DefaultTeamChatOrgApi(store)

        // withTimeout fails the test after five seconds if the presenter never reaches Loaded,
        // instead of hanging runBlocking.
        val loaded = withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { TeamChatSecurityScorePresenter(api, "@admin:chat.example", 150).present() }
                .first { it is TeamChatSecurityScoreState.Loaded } as TeamChatSecurityScoreState.Loaded
        }
        // The admin's version code comes back unchanged from the constructor argument.
        assertEquals(150L, loaded.adminVersionCode)
        // single fails if the member appears zero times or more than once. status is nullable, so
        // an account that stored nothing would give null here.
        assertEquals(140L, loaded.rows.single { it.userId == "@member:chat.example" }.status?.appVersionCode)

        val member = withTimeout(5_000) {
            // Waiting for any state other than Loading catches both outcomes, so a member who got
            // Loaded fails the equality below rather than timing out.
            moleculeFlow(RecompositionMode.Immediate) { TeamChatSecurityScorePresenter(api, "@member:chat.example", 150).present() }
                .first { it !is TeamChatSecurityScoreState.Loading }
        }
        assertEquals(TeamChatSecurityScoreState.NotAvailable, member)
    }
}
