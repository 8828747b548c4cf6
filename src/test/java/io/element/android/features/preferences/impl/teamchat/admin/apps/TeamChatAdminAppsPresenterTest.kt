/*
 * Drives the admin work-apps presenter through a molecule flow against a local org server, with an
 * admin and a member account signed in. The test adds an app in the editor with a package name
 * that is refused, corrects it, saves, and then reads the published list as the member. Each
 * emitted state is matched against an ordered set of cases, and each case sends the next event.
 * Collection ends once the save status reaches Saved.
 */
package io.element.android.features.preferences.impl.teamchat.admin.apps

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.appconfig.TeamChatConfig
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatSaveStatus
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkApps
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkAppsApi
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppRules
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
class TeamChatAdminAppsPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A fresh org server for each test instance; tearDown closes it after every test.
     */
    private val server = TeamChatOrgServer()
    private val store = DatabaseSessionStore(context)

    @After
    fun tearDown() = server.close()

    @Test
    fun `a work app added in the editor and saved is published to the org's members`() = runBlocking<Unit> {
        // The homeserver URL is set on a global config object, so it must point at this test's
        // server before the sessions and the API are built.
        TeamChatConfig.primaryHomeserverUrl = server.baseUrl
        store.addSession(SessionData("@admin:chat.example", "D", server.addUser("@admin:chat.example", admin = true), server.baseUrl, "password", ""))
        store.addSession(SessionData("@member:chat.example", "D", server.addUser("@member:chat.example"), server.baseUrl, "password", ""))
        val api = DefaultTeamChatWorkAppsApi(store)
        val presenter = TeamChatAdminAppsPresenter(api, DefaultTeamChatWorkApps(context, api), "@admin:chat.example")
        // The draft starts with packageName "mail". The later fix copies it and changes only that
        // field to "com.example.mail".
        val draft = TeamChatWorkAppDraft(id = "mail", name = "Mail", packageName = "mail", order = 1, sourceKind = TeamChatWorkAppSourceKind.PLAY_APP, url = "https://play.example/mail")
        // Set once the refusal has been seen, so the case at 51 does not send the bad draft again
        // after the corrected draft clears the problem.
        var refused = false

        withTimeout(10_000) {
            // first keeps collecting states until the lambda returns true. The when only sends
            // events; the result is whether saveStatus is Saved.
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                val editor = state.editor
                // Order decides the step: unloaded states are skipped, then an empty list with no
                // editor opens one, then the bad draft is sent, then the refusal is checked and
                // corrected, then Done closes the editor, and finally Save runs.
                when {
                    state.content !is `TeamChatAdminAppsContent$Loaded` -> Unit
                    state.apps.isEmpty() && editor == null -> state.eventSink(TeamChatAdminAppsEvent.Add)
                    editor != null && editor.problem == null && !refused -> {
                        // A package name without a dot is refused and the editor stays open.
                        state.eventSink(TeamChatAdminAppsEvent.ChangeDraft(draft))
                        state.eventSink(TeamChatAdminAppsEvent.Done)
                    }
                    editor != null && editor.problem != null -> {
                        assertEquals(TeamChatWorkAppRules.Problem.PACKAGE_NAME, editor.problem)
                        refused = true
                        state.eventSink(TeamChatAdminAppsEvent.ChangeDraft(draft.copy(packageName = "com.example.mail")))
                    }
                    // Reached when the corrected draft shows no problem and refused is already
                    // true, so Done now closes the editor.
                    editor != null -> state.eventSink(TeamChatAdminAppsEvent.Done)
                    // Save is sent only while the status is Idle, so states emitted during the
                    // save do not send it again.
                    state.hasChanges && state.saveStatus == TeamChatSaveStatus.Idle -> state.eventSink(TeamChatAdminAppsEvent.Save)
                }
                state.saveStatus == TeamChatSaveStatus.Saved
            }
        }
        // Reads through the member session, so the check covers what the org publishes rather than
        // the admin's editor state.
        val published = api.fetchApps(SessionId("@member:chat.example")).getOrThrow().apps
        // Only the corrected package name is published, because the refused "mail" draft never
        // left the editor.
        assertEquals(listOf("com.example.mail"), published.map { it.packageName })
    }
}
