/*
 * Checks the work-apps list an organisation publishes. DefaultTeamChatWorkAppsApi puts and fetches
 * the list on TeamChatOrgServer with tokens from DatabaseSessionStore. DefaultTeamChatWorkApps
 * keeps the fetched list, with icons inlined, and the installed versions of its packages.
 * TeamChatWorkAppRules reports entries that fail its checks. The init block points the primary
 * homeserver at the test server and stores a member session so that refresh finds a token, and the
 * server is closed after each test.
 */
package io.element.android.libraries.teamchat.apps

import android.content.Context
import android.content.pm.PackageInfo
import androidx.test.core.app.ApplicationProvider
import io.element.android.appconfig.TeamChatConfig
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.runBlocking
import okio.ByteString.Companion.toByteString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DefaultTeamChatWorkAppsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TeamChatOrgServer()
    private val store = DatabaseSessionStore(context)
    private val api = DefaultTeamChatWorkAppsApi(store)
    private val member = UserId("@member:chat.example")
    /**
     * Icon bytes that must come back unchanged, base64-encoded, once refresh inlines the icon.
     */
    private val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 1, 2, 3)
    /**
     * Sixty-four hex characters, used as the second Server field and as the only certSha256 pin.
     */
    private val digest = "ab".repeat(32)

    /**
     * Builds a Server-sourced app: the id gives the file name and, uppercased, the name, and the
     * other source fields are fixed.
     */
    private fun app(id: String, packageName: String, required: Boolean, icon: TeamChatWorkApp.Icon?) = TeamChatWorkApp(
        id = id, name = id.uppercase(), description = "", packageName = packageName,
        source = TeamChatWorkApp.Source.Server("$id.apk", digest, 1_000, 42, "4.2", listOf(digest)),
        required = required, icon = icon, order = 0, note = null,
    )

    init {
        TeamChatConfig.primaryHomeserverUrl = server.baseUrl
        // addSession is a suspend function, hence runBlocking, and the session stores the token
        // that addUser returns.
        runBlocking { store.addSession(SessionData(member.value, "D", server.addUser(member.value), server.baseUrl, "password", "")) }
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun `an admin puts the apps, and a member keeps them with their icons and sees which are installed`() = runBlocking<Unit> {
        val adminToken = server.addUser("@admin:chat.example", admin = true)
        // The mail icon is a path uploaded to the org server, which refresh later fetches and
        // inlines.
        val mail = app("mail", "com.example.mail", required = true, icon = TeamChatWorkApp.Icon.Path(server.putIcon("mail.png", png)))
        val notes = app("notes", "com.example.notes", required = true, icon = null)
        api.putAdminApps(adminToken, listOf(mail, notes)).getOrThrow()
        // Putting the list with the member's token fails, so only the admin's put stands.
        assertTrue(api.putAdminApps(store.getSession(member.value)!!.accessToken, emptyList()).isFailure)
        // Robolectric's package manager reports mail as installed with version 41, and notes stays
        // absent.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.mail"
            longVersionCode = 41
        })

        val workApps = DefaultTeamChatWorkApps(context, api)
        workApps.refresh(member, force = false).getOrThrow()
        // The kept order follows the admin's list.
        assertEquals(listOf("mail", "notes"), workApps.apps.value.map { it.id })
        // The path icon was fetched and kept as base64 with its media type, so the kept list
        // carries the image itself.
        assertEquals(TeamChatWorkApp.Icon.Inline("image/png", png.toByteString().base64()), workApps.apps.value[0].icon)
        // installed has entries only for listed packages that are present, here mail with version
        // 41.
        assertEquals(mapOf("com.example.mail" to 41L), workApps.installed.value)
        // Both apps are required, and only notes is missing.
        assertEquals(listOf("notes"), TeamChatWorkApps.missingRequired(workApps.apps.value, workApps.installed.value).map { it.id })

        // The kept list, icons included, is what a restart starts from, even with the server gone.
        TeamChatConfig.primaryHomeserverUrl = TeamChatOrgServer().run { baseUrl.also { close() } }
        val restarted = DefaultTeamChatWorkApps(context, api)
        assertEquals(workApps.apps.value, restarted.apps.value)
        // The forced refresh fails against the closed server, and the kept list stays as it was.
        assertTrue(restarted.refresh(member, force = true).isFailure)
        assertEquals(workApps.apps.value, restarted.apps.value)
    }

    @Test
    fun `the rules refuse an app without pins, a web app off its hosts and an icon of another type`() {
        val good = app("mail", "com.example.mail", required = false, icon = TeamChatWorkApp.Icon.Inline("image/png", "iVBORw=="))
        // The base case passes: a dotted package name, a certificate pin and an inline PNG icon.
        assertNull(TeamChatWorkAppRules.problem(good))
        // A bare "mail" fails the package-name check.
        assertEquals(TeamChatWorkAppRules.Problem.PACKAGE_NAME, TeamChatWorkAppRules.problem(good.copy(packageName = "mail")))
        val server = good.source as TeamChatWorkApp.Source.Server
        // An empty certSha256 list fails the source check.
        assertEquals(TeamChatWorkAppRules.Problem.SOURCE, TeamChatWorkAppRules.problem(good.copy(source = server.copy(certSha256 = emptyList()))))
        val web = TeamChatWorkApp.Source.Web(TeamChatWorkApp.Resolver.MX_ID, "https://mail.example.org/app", listOf("MAIL.example.org"), emptyList(), null, null)
        assertNull(TeamChatWorkAppRules.problem(good.copy(source = web)))
        // A URL on a host outside the list fails, and so does the same host over http.
        assertEquals(TeamChatWorkAppRules.Problem.SOURCE, TeamChatWorkAppRules.problem(good.copy(source = web.copy(url = "https://evil.example.org/app"))))
        assertEquals(TeamChatWorkAppRules.Problem.SOURCE, TeamChatWorkAppRules.problem(good.copy(source = web.copy(url = "http://mail.example.org/app"))))
        // Only the media type changes here, and image/svg+xml is refused as an icon.
        assertEquals(TeamChatWorkAppRules.Problem.ICON, TeamChatWorkAppRules.problem(good.copy(icon = TeamChatWorkApp.Icon.Inline("image/svg+xml", "iVBORw=="))))
    }
}
