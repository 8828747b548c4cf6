package io.element.android.features.preferences.impl.teamchat.admin.catalog

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.appconfig.TeamChatConfig
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatCatalogStore
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi
import io.element.android.libraries.teamchat.TeamChatCatalog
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
class TeamChatCatalogEditorPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TeamChatOrgServer()
    private val store = DatabaseSessionStore(context)

    @After
    fun tearDown() = server.close()

    @Test
    fun `a category added in the editor and saved is the org's catalog`() = runBlocking {
        TeamChatConfig.primaryHomeserverUrl = server.baseUrl
        store.addSession(SessionData("@admin:org.test", "D", server.addUser("@admin:org.test", admin = true), server.baseUrl, "password", ""))
        store.addSession(SessionData("@member:org.test", "D", server.addUser("@member:org.test"), server.baseUrl, "password", ""))
        val api = DefaultTeamChatOrgApi(store)
        val category = TeamChatCatalog.Category(
            "it-desk", " IT desk ", TeamChatCatalog.IconKey.entries.first(),
            listOf(TeamChatCatalog.Item("laptop", "Laptop", options = listOf(TeamChatCatalog.Option("size", "Size", choices = listOf("13", "15"))))),
        )
        val presenter = TeamChatCatalogEditorPresenter(api, DefaultTeamChatCatalogStore(context, api), "@admin:org.test")

        withTimeout(10_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                if (state.content is TeamChatCatalogContent.Loaded && state.draft.isEmpty()) {
                    state.eventSink(`TeamChatCatalogEditorEvent$Edit` { categories: List<TeamChatCatalog.Category> -> categories + category })
                } else if (state.hasChanges && state.saveStatus == TeamChatCatalogSaveStatus.Idle) {
                    state.eventSink(`TeamChatCatalogEditorEvent$Save`.INSTANCE)
                }
                state.saveStatus == TeamChatCatalogSaveStatus.Saved
            }
        }
        val catalog = api.fetchCatalog(SessionId("@member:org.test")).getOrThrow()
        assertEquals(listOf("IT desk"), catalog.categories.map { it.title })
        assertEquals(listOf("13", "15"), catalog.categories.single().items.single().options.single().choices)
    }
}
