package io.element.android.libraries.teamchat

import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultTeamChatInvitesApiTest {
    private val server = TeamChatOrgServer()
    private val store = DatabaseSessionStore(ApplicationProvider.getApplicationContext())
    private val alice = UserId("@alice:org.test")
    private val api = DefaultTeamChatInvitesApi(store)

    init {
        val token = server.addUser(alice.value)
        runBlocking { store.addSession(SessionData(alice.value, "D", token, server.baseUrl, "password", "")) }
        TeamChatAuthBridge.update(token)
    }

    @After
    fun tearDown() {
        TeamChatAuthBridge.update(null)
        server.close()
    }

    /** Sign-up with the invite code as the registration token, then the dummy stage, as the sign-up screen sends them. */
    private fun register(username: String, code: String): Int {
        var session: String? = null
        var status = 0
        for (auth in listOf(null, """"type":"m.login.registration_token","token":"$code"""", """"type":"m.login.dummy"""")) {
            val authJson = auth?.let { ""","auth":{$it,"session":"$session"}""" }.orEmpty()
            val body = """{"username":"$username","password":"Long-Password-1"$authJson}"""
            val request = Request.Builder().url("${server.baseUrl}/_matrix/client/v3/register")
                .post(body.toRequestBody("application/json".toMediaType())).build()
            val reply = OkHttpClient().newCall(request).execute().use { it.code to it.body.string() }
            status = reply.first
            session = Json.parseToJsonElement(reply.second).jsonObject["session"]?.jsonPrimitive?.content ?: session
        }
        return status
    }

    @Test
    fun `a revoked invite code no longer registers, a live one registers once`() = runBlocking {
        val status = api.status(alice).getOrThrow()
        assertEquals(7, status.codeDays)
        assertEquals(5, status.remainingToday)
        assertEquals(mapOf(alice to true), api.allowed.value)

        val revoked = api.createCode(alice).getOrThrow().code
        assertTrue(api.revoke(alice, revoked).getOrThrow().revoked)
        assertEquals(401, register("bob", revoked))

        val live = api.createCode(alice).getOrThrow().code
        assertEquals(200, register("carol", live))
        assertEquals(401, register("dave", live))
        val codes = api.myCodes(alice).getOrThrow().codes.associateBy { it.code }
        assertEquals("@carol:org.test", codes.getValue(live).usedBy)
        assertEquals(2, api.status(alice).getOrThrow().createdToday)
    }

    @Test
    fun `another account than the latest session, or no token, is not available`() = runBlocking {
        assertTrue(api.myCodes(UserId("@other:org.test")).exceptionOrNull() is TeamChatAdmin.NotAvailableException)
        TeamChatAuthBridge.update(null)
        assertTrue(api.status(alice).exceptionOrNull() is TeamChatAdmin.NotAvailableException)
        assertEquals(mapOf(alice to false), api.allowed.value)
    }

    @Test
    fun `invites are not available while the org gives no allowance for them`() = runBlocking {
        server.codesPerDay = 0
        assertTrue(api.status(alice).exceptionOrNull() is TeamChatAdmin.NotAvailableException)
        assertEquals(mapOf(alice to false), api.allowed.value)
    }
}
