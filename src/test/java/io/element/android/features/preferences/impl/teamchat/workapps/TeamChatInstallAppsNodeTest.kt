/*
 * Tests the work apps screen against a local org server: an admin publishes an app list through
 * the work apps API, the member's screen lists it, and its buttons drive the installer. The first
 * test publishes an APK with its SHA-256 digest, size, version and certificate digest. It tells
 * Robolectric's package manager what the downloaded file holds, so tapping Install goes from
 * downloading to verifying, which the test watches through the installer's progress flow. The
 * second test installs the package while the activity is paused and checks that resuming turns the
 * button into Open.
 */
package io.element.android.features.preferences.impl.teamchat.workapps

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.appconfig.TeamChatConfig
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.teamchatupdate.impl.DefaultTeamChatWorkAppInstaller
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateServer
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkApps
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkAppsApi
import io.element.android.libraries.teamchat.apps.TeamChatWorkApp
import io.element.android.stubs.orgserver.TeamChatOrgServer
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class TeamChatInstallAppsNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TeamChatOrgServer()
    /**
     * A scope of the test's own for the installer and the progress collector; SupervisorJob keeps
     * one failing child from cancelling the rest.
     */
    private val scope = CoroutineScope(SupervisorJob())

    @After
    fun tearDown() {
        // Cancelled before the server closes, so running downloads and collectors stop first.
        scope.cancel()
        server.close()
    }

    /**
     * Lowercase hex of the SHA-256 digest, two digits per byte; the published source carries this
     * form for both the APK and the certificate.
     */
    private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    @Test
    fun `a work app published by the organisation is installed from the work apps screen`() {
        // 20,000 bytes of a fixed pattern serve as the APK body; its size and digest go into the
        // app entry below.
        val apk = ByteArray(20_000) { (it % 251).toByte() }
        val cert = byteArrayOf(1, 2, 3, 4)
        val member = SessionId("@member:chat.example")
        val store = DatabaseSessionStore(context)
        val api = DefaultTeamChatWorkAppsApi(store)
        // Static config fields are pointed at this test's server; they are not reset in tearDown.
        TeamChatConfig.primaryHomeserverUrl = server.baseUrl
        // putApk serves the bytes as mail.apk, and its result becomes the base URL the update
        // server downloads from.
        TeamChatUpdateServer.baseUrl = server.putApk("mail.apk", apk)
        runBlocking {
            // The member's session is stored so the work apps API can call the server as that
            // member.
            store.addSession(SessionData(member.value, "D", server.addUser(member.value), server.baseUrl, "password", ""))
            val mail = TeamChatWorkApp(
                id = "mail", name = "Mail", description = "The team's mail", packageName = "com.example.mail",
                source = TeamChatWorkApp.Source.Server("mail.apk", sha256(apk), apk.size.toLong(), 42, "4.2", listOf(sha256(cert))),
                required = true, icon = null, order = 0, note = null,
            )
            // Published by an admin user; required is true, which the screen must show as
            // Required.
            api.putAdminApps(server.addUser("@admin:chat.example", admin = true), listOf(mail)).getOrThrow()
        }
        // The app is allowed to request package installs before any install starts.
        shadowOf(context.packageManager).setCanRequestPackageInstalls(true)
        // The archive info is keyed by work-mail.apk in the cache dir, where the test expects the
        // mail download to be written; its package name and signature match the published entry.
        shadowOf(context.packageManager).setPackageArchiveInfo(File(context.cacheDir, "work-mail.apk").path, PackageInfo().apply {
            packageName = "com.example.mail"
            // The current and past signatures are both the certificate whose digest was published.
            signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature(cert))); shadowOf(it).setPastSigningCertificates(arrayOf(Signature(cert))) }
        })
        val workApps = DefaultTeamChatWorkApps(context, api)
        val installer = DefaultTeamChatWorkAppInstaller(context, scope, workApps)
        // workApps is shared by the installer, the presenter and the node, so all three see the
        // same app list.
        val node = TeamChatInstallAppsNode(BuildContext.root(null), emptyList<Plugin>(), TeamChatInstallAppsPresenter(workApps, installer, member), workApps).build()
        showContent { ElementTheme { node.View(Modifier) } }

        // Waits for the first fetch of the app list to show Mail.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Mail")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Required").assertExists()
        val seen = mutableListOf<TeamChatWorkAppProgress>()
        // Collected on Unconfined so each emission is recorded as it happens; only the mail
        // entry's progress is kept.
        val collecting = scope.launch(Dispatchers.Unconfined) { installer.progress.collect { it["mail"]?.let(seen::add) } }
        rule.onNodeWithText("Install").performClick()
        // Stops once verification has begun; nothing after Verifying is awaited.
        rule.waitUntil(10_000) { TeamChatWorkAppProgress.Verifying in seen }
        collecting.cancel()
        // The first progress recorded is Downloading with a null value.
        assertEquals(TeamChatWorkAppProgress.Downloading(null), seen.first())
        // After duplicates are dropped, the first state that isn't Downloading must be Verifying,
        // so no other state comes in between.
        assertEquals(TeamChatWorkAppProgress.Verifying, seen.distinct().first { it !is TeamChatWorkAppProgress.Downloading })
    }

    @Test
    fun `an app installed while the user was away shows as installed on return`() {
        val member = SessionId("@member:chat.example")
        val store = DatabaseSessionStore(context)
        val api = DefaultTeamChatWorkAppsApi(store)
        val workApps = DefaultTeamChatWorkApps(context, api)
        TeamChatConfig.primaryHomeserverUrl = server.baseUrl
        runBlocking {
            store.addSession(SessionData(member.value, "D", server.addUser(member.value), server.baseUrl, "password", ""))
            // Install is never tapped in this test, so this source is not downloaded or checked.
            val source = TeamChatWorkApp.Source.Server("mail.apk", "00", 1, 42, "4.2", emptyList())
            val mail = TeamChatWorkApp("mail", "Mail", "The team's mail", "com.example.mail", source, required = false, icon = null, order = 0, note = null)
            api.putAdminApps(server.addUser("@admin:chat.example", admin = true), listOf(mail)).getOrThrow()
            // The list is refreshed before the screen is built, so the app shows with Install from
            // the start.
            workApps.refresh(member).getOrThrow()
        }
        val presenter = TeamChatInstallAppsPresenter(workApps, DefaultTeamChatWorkAppInstaller(context, scope, workApps), member)
        val node = TeamChatInstallAppsNode(BuildContext.root(null), emptyList<Plugin>(), presenter, workApps).build()
        // A real activity gives the test a lifecycle that it can pause and resume.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        activity.get().setContent { ElementTheme { node.View(Modifier) } }
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Install")).fetchSemanticsNodes().isNotEmpty() }

        // Pausing and resuming models the user leaving the app; the package appears while paused,
        // with the published version code 42.
        activity.pause()
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.mail"; longVersionCode = 42 })
        activity.resume()
        // Open replacing Install shows the screen picked up the installed package after resuming.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Open")).fetchSemanticsNodes().isNotEmpty() }
    }
}
