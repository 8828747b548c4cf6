/*
 * Runs the org API against a TeamChatOrgServer with an admin and a member signed in. The tests
 * cover org settings and welcomes, emergency sign-out and account locks, members' app status in
 * the security overview, and the catalog with its revision check. They also cover how the org
 * policy and the catalog store keep data across a restart. TeamChatOrgPolicy holds process-wide
 * state, so tearDown resets it after each test.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.appconfig.TeamChatConfig
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultTeamChatOrgApiTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TeamChatOrgServer()
    private val store = DatabaseSessionStore(context)
    private val api = DefaultTeamChatOrgApi(store)
    private val admin = UserId("@admin:chat.example")
    private val member = UserId("@member:chat.example")
    /**
     * One category with one item, starting at revision 0.
     */
    private val catalog = TeamChatCatalog(
        listOf(TeamChatCatalog.Category("print", "Print", TeamChatCatalog.IconKey.Print, listOf(TeamChatCatalog.Item("cards", "Cards")))),
        revision = 0, updatedTs = null, isDefault = false,
    )

    init {
        TeamChatConfig.primaryHomeserverUrl = server.baseUrl
        runBlocking {
            // Only this account is added with admin = true.
            store.addSession(SessionData(admin.value, "D", server.addUser(admin.value, admin = true), server.baseUrl, "password", ""))
            store.addSession(SessionData(member.value, "D", server.addUser(member.value), server.baseUrl, "password", ""))
        }
    }

    @After
    fun tearDown() {
        server.close()
        // Resets the shared org policy so that one test's preferences and caps do not carry into
        // the next.
        TeamChatOrgPolicy.preferences = null
        TeamChatOrgPolicy.mutableSettings.value = TeamChatOrgSettings.NONE
    }

    @Test
    fun `an admin saves org settings and a welcome, and members read the caps`() = runBlocking {
        val caps = TeamChatOrgSettings.NONE.copy(maxAutoLockMinutes = 5, blockScreenshots = true, minSecurityLevel = TeamChatSecurityLevel.Level.SAFER)
        val saved = api.putAdminSettings(admin, caps, welcomeEnabled = true, welcomeText = "Hello").getOrThrow()
        assertEquals(TeamChatOrgAdminSettings(caps, true, "Hello"), saved)
        assertEquals(saved, api.getAdminSettings(admin).getOrThrow())
        // A member reads the caps alone; the admin settings, which include the welcome, fail for
        // them.
        assertEquals(caps, api.fetchSettings(member).getOrThrow())
        assertTrue(api.getAdminSettings(member).isFailure)
        val (waiting, text) = api.pendingWelcomes(admin).getOrThrow()
        // Only the member is waiting for a welcome; the admin is not listed.
        assertEquals(listOf(member.value), waiting.map { it.userId })
        assertEquals("Hello", text)
        api.markWelcomed(admin, member.value).getOrThrow()
        assertTrue(api.pendingWelcomes(admin).getOrThrow().first.isEmpty())
    }

    @Test
    fun `emergency sign-out locks members until lifted, securing an account locks it`() = runBlocking {
        val started = api.startEmergency(admin, lock = true).getOrThrow()
        assertTrue(started.bool("active")!!)
        // The lock reaches the member's account, checked directly on the org server.
        assertTrue(server.user(member.value)!!.locked)
        assertTrue(api.emergencyStatus(admin).getOrThrow().bool("active")!!)
        api.liftEmergency(admin).getOrThrow()
        assertFalse(server.user(member.value)!!.locked)
        api.secureAccount(admin, member.value).getOrThrow()
        assertTrue(server.user(member.value)!!.locked)
        val rows = api.securityOverview(admin).getOrThrow().array("users")!!
        assertEquals(2, rows.size)
        val stats = api.getUsageStats(admin.value).getOrThrow()!!
        // The member is locked again and the admin is active, giving 1 active and 1 locked; both
        // accounts count as new users across the weeks.
        assertEquals(1 to 1, stats.activeAccounts to stats.lockedAccounts)
        assertEquals(2, stats.weeks.sumOf { (it as TeamChatUsageStats.Week).newUsers })
    }

    @Test
    fun `a member's app status shows in the admin's security overview, without the fields it left out`() = runBlocking {
        // The version is 46 characters long. verifiedContacts is null, so its key is left out of
        // the JSON checked below.
        val status = TeamChatAppStatus("1.2.3-" + "x".repeat(40), 123, backupEnabled = true, recoveryKeySaved = false, verifiedContacts = null, ts = 99)
        assertEquals(setOf("v", "app_version", "app_version_code", "backup_enabled", "recovery_key_saved", "ts"), status.toJson().keys)
        // The member's app writes its status to its account data on the chat server, which the org's overview reads.
        val memberClient = RustMatrixClientFactory(context.filesDir, store).create(store.getSession(member.value)!!)
        memberClient.setAccountData("app.teamchat.status", status.toJson().toString()).getOrThrow()
        @Suppress("UNCHECKED_CAST")
        val rows = DefaultTeamChatAdminLambda(19)(api.securityOverview(admin).getOrThrow()) as List<TeamChatSecurityRow>
        // The overview carries the version cut to its first 32 characters. The admin never wrote a
        // status, so the admin's row has none.
        assertEquals(status.copy(appVersion = status.appVersion!!.take(32)), rows.single { it.userId == member.value }.status)
        assertEquals(null, rows.single { it.userId == admin.value }.status)
    }

    @Test
    fun `the org policy keeps the fetched caps across a restart`() = runBlocking {
        val caps = TeamChatOrgSettings.NONE.copy(maxAutoWipeDays = 7)
        api.putAdminSettings(admin, caps, welcomeEnabled = false, welcomeText = "").getOrThrow()
        TeamChatOrgPolicy.preferences = null // attached by an earlier test's app, if any
        TeamChatOrgPolicyInitializer().create(context)
        // update keeps the member's fetched caps in the preferences that the initializer above
        // attached, which is what the restart below reads.
        TeamChatOrgPolicy.update(api.fetchSettings(member).getOrThrow())
        // a restart: the process starts with nothing loaded and the initializer reads the kept value
        TeamChatOrgPolicy.preferences = null
        TeamChatOrgPolicy.mutableSettings.value = TeamChatOrgSettings.NONE
        TeamChatOrgPolicyInitializer().create(context)
        assertEquals(caps, TeamChatOrgPolicy.settings.value)
    }

    @Test
    fun `the catalog an admin saves is the one members fetch, a stale revision is refused`() = runBlocking {
        api.putAdminCatalog(admin, catalog, baseRevision = 0).getOrThrow()
        val fetched = api.fetchCatalog(member).getOrThrow()
        assertEquals(catalog.categories, fetched.categories)
        // Saving from revision 0 moves the catalog to revision 1, so a second save based on 0 is
        // stale and refused.
        assertEquals(1L, fetched.revision)
        assertTrue(api.putAdminCatalog(admin, catalog, baseRevision = 0).isFailure)
    }

    @Test
    fun `the catalog store refreshes from the org, keeps it or a replacement across a restart and clears to the seed`() = runBlocking {
        api.putAdminCatalog(admin, catalog, baseRevision = null).getOrThrow()
        val catalogStore = DefaultTeamChatCatalogStore(context, api)
        catalogStore.refresh(member, maxAgeMs = 60_000).getOrThrow()
        assertEquals(catalog.categories, catalogStore.catalog(member).value.categories)
        // With the server closed, any request would fail, so the later success shows the restarted
        // store served its kept copy.
        server.close()
        // a fresh store (an app restart) serves the kept copy and, being fresh, doesn't ask
        val restarted = DefaultTeamChatCatalogStore(context, api)
        assertEquals(catalog.categories, restarted.catalog(member).value.categories)
        assertTrue(restarted.refresh(member, maxAgeMs = 60_000).isSuccess)
        // the admin's saved copy replaces the kept one without asking the server
        val saved = catalog.copy(revision = 2)
        restarted.replace(member, saved)
        // A further new store reads the replaced copy, so replace also keeps it.
        assertEquals(saved, DefaultTeamChatCatalogStore(context, api).catalog(member).value)
        restarted.clear(member)
        // Clearing falls back to the default seed catalog.
        assertTrue(restarted.catalog(member).value.isDefault)
    }

    @Test
    fun `org caps tighten but never loosen the user's choices`() {
        val caps = TeamChatOrgSettings.NONE.copy(maxAutoLockMinutes = 15, maxMessageTimerMs = 86_400_000L)
        // A user's 5 minutes is within the 15-minute cap and stays, while 0 is raised to the cap.
        assertEquals(5, caps.effectiveAutoLockMinutes(5))
        assertEquals(15, caps.effectiveAutoLockMinutes(0))
        // No timer becomes the one-day cap of 86,400,000 ms; a one-hour timer is within it and
        // stays.
        assertEquals(86_400_000L, caps.effectiveMessageTimerMs(null))
        assertEquals(3_600_000L, caps.effectiveMessageTimerMs(3_600_000L))
        assertEquals(caps, TeamChatOrgSettings.fromJson(caps.toJson()))
    }

    @Test
    fun `the org API reads a slow answer as the server's pinned client does, past a bare client's timeout`() = runBlocking {
        // The response headers arrive 11 s late, past OkHttp's default 10-second read timeout, so
        // success shows that the org API's client waits longer.
        val slow = MockWebServer().apply { enqueue(MockResponse.Builder().body("{}").headersDelay(11, TimeUnit.SECONDS).build()) }
        slow.start()
        TeamChatConfig.primaryHomeserverUrl = slow.url("/").toString()
        try {
            assertTrue(api.markWelcomed(admin, member.value).isSuccess)
        } finally {
            slow.close()
        }
    }
}
