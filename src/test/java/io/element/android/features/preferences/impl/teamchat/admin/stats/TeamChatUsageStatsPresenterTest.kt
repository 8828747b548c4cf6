package io.element.android.features.preferences.impl.teamchat.admin.stats

import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.appconfig.TeamChatConfig
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi
import io.element.android.libraries.teamchat.TeamChatUsageStats
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatUsageStatsPresenterTest {
    private val server = TeamChatOrgServer()
    private val store = DatabaseSessionStore(ApplicationProvider.getApplicationContext())

    @After
    fun tearDown() = server.close()

    @Test
    fun `an admin sees the org's figures, a refused request shows an error whose retry loads again`() = runBlocking {
        TeamChatConfig.primaryHomeserverUrl = server.baseUrl
        store.addSession(SessionData("@admin:chat.example", "D", server.addUser("@admin:chat.example", admin = true), server.baseUrl, "password", ""))
        store.addSession(SessionData("@member:chat.example", "D", server.addUser("@member:chat.example"), server.baseUrl, "password", ""))
        val api = DefaultTeamChatOrgApi(store)
        // Two messages (one edited), a removed one and one 3-byte file on the chat server: today's figures and the media come from them.
        val chat = server.homeserver!!
        val roomId = chat.createRoom("@admin:chat.example", "Team", null, false, emptyList())
        // Three plain messages are sent, and their event ids are kept so that the edit and the
        // redaction can point at the first and the third.
        val sent = List(3) { chat.sendEvent(roomId, "@admin:chat.example", "m.room.message", """{"msgtype":"m.text","body":"hi"}""") }
        // An m.replace edit of the first message. Today's count below is 2, so the edit does not
        // add a message of its own.
        chat.sendEvent(roomId, "@admin:chat.example", "m.room.message", """{"msgtype":"m.text","body":"* hey","m.new_content":{"msgtype":"m.text","body":"hey"},"m.relates_to":{"rel_type":"m.replace","event_id":"${sent[0]}"}}""")
        // Redacting the third leaves 2 counted messages: 3 sent, minus the redacted one, with the
        // edit adding none.
        chat.redact(roomId, "@admin:chat.example", sent[2], null)
        // A single three-byte upload, reported below as 1 file and 3 bytes.
        chat.upload("text/plain", ByteArray(3))

        val loaded = withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { TeamChatUsageStatsPresenter(api, "@admin:chat.example").present() }
                .first { it is TeamChatUsageStatsState.Loaded } as TeamChatUsageStatsState.Loaded
        }
        // Both accounts in the session store count as active.
        assertEquals(2, loaded.stats.activeAccounts)
        // The 30 days ending today, oldest first: today is the last.
        assertEquals(30, loaded.stats.days.size)
        // Only the admin sent anything today, so the last day has 1 active user and the 2 counted
        // messages.
        assertEquals(1 to 2, (loaded.stats.days.last() as TeamChatUsageStats.Day).let { it.activeUsers to it.messages })
        assertEquals(1L to 3L, loaded.stats.mediaFiles to loaded.stats.mediaBytes)

        // Refused while not an admin; once made one, retrying loads the figures.
        var sawError = false
        withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { TeamChatUsageStatsPresenter(api, "@member:chat.example").present() }
                .first { state ->
                    if (state is TeamChatUsageStatsState.Error && !sawError) {
                        sawError = true
                        server.homeserver!!.setAdmin("@member:chat.example", true)
                        // retry is called from inside first's predicate. The flow keeps
                        // collecting, so the Loaded state it leads to ends the wait.
                        state.retry()
                    }
                    state is TeamChatUsageStatsState.Loaded
                }
        }
        // Confirms that Loaded was reached through the Error path, and not from a first request
        // that was already accepted.
        assertTrue(sawError)
    }
}
