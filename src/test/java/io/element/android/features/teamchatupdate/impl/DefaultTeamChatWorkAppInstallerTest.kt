/*
 * Tests DefaultTeamChatWorkAppInstaller against a local org server. The init block points the
 * config and the update server at it, publishes the APK bytes and stores a member session. install
 * publishes one app as admin, refreshes the member's list, registers package info for the download
 * path and collects the installer's progress for mail until the download is done. The first test
 * follows a good install through Downloading and Verifying to an install session, then delivers a
 * success result; the second expects a wrong hash and a wrong package to fail without a session.
 */
package io.element.android.features.teamchatupdate.impl

import android.content.Context
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import io.element.android.appconfig.TeamChatConfig
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkApps
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkAppsApi
import io.element.android.libraries.teamchat.apps.TeamChatWorkApp
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppFailure
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppInstaller
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppProgress
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class DefaultTeamChatWorkAppInstallerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TeamChatOrgServer()
    private val store = DatabaseSessionStore(context)
    private val api = DefaultTeamChatWorkAppsApi(store)
    private val member = UserId("@member:chat.example")
    /**
     * The installer's scope; tearDown cancels it and closes the server.
     */
    private val scope = CoroutineScope(SupervisorJob())
    private val apk = ByteArray(150_000) { (it % 251).toByte() }
    /**
     * Its SHA-256 is the certificate digest listed in the app's source, and the same bytes sign
     * the registered archive info.
     */
    private val cert = byteArrayOf(1, 2, 3, 4)
    private lateinit var installer: DefaultTeamChatWorkAppInstaller

    /**
     * Lowercase hex, two characters per byte, 64 characters for the 32-byte digest.
     */
    private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    init {
        TeamChatConfig.primaryHomeserverUrl = server.baseUrl
        TeamChatUpdateServer.baseUrl = server.putApk("mail.apk", apk)
        runBlocking { store.addSession(SessionData(member.value, "D", server.addUser(member.value), server.baseUrl, "password", "")) }
        // Lets the app pass the package manager's install-permission check.
        shadowOf(context.packageManager).setCanRequestPackageInstalls(true)
    }

    @After
    fun tearDown() {
        scope.cancel()
        server.close()
    }

    /** Publishes [app] as the org's only work app, refreshes the member's list and installs the app from it. */
    private fun install(app: TeamChatWorkApp, archivePackage: String): List<TeamChatWorkAppProgress> = runBlocking {
        api.putAdminApps(server.addUser("@admin:chat.example", admin = true), listOf(app)).getOrThrow()
        val workApps = DefaultTeamChatWorkApps(context, api)
        workApps.refresh(member, force = true).getOrThrow()
        // The shadow returns this info for the path the installer downloads to, so archivePackage
        // decides which package the download appears to be, signed with cert.
        shadowOf(context.packageManager).setPackageArchiveInfo(File(context.cacheDir, "work-mail.apk").path, PackageInfo().apply {
            packageName = archivePackage
            signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature(cert))); shadowOf(it).setPastSigningCertificates(arrayOf(Signature(cert))) }
        })
        installer = DefaultTeamChatWorkAppInstaller(context, scope, workApps)
        val seen = mutableListOf<TeamChatWorkAppProgress>()
        // Unconfined starts collecting at once, before install is called, so the first states are
        // not missed.
        val collecting = launch(Dispatchers.Unconfined) { installer.progress.collect { it["mail"]?.let(seen::add) } }
        installer.install(workApps.apps.value.single())
        val deadline = System.currentTimeMillis() + 10_000
        // Waits while the download file still exists or the last state seen is Downloading, for at
        // most 10 s.
        while (File(context.cacheDir, "work-mail.apk").exists() || seen.lastOrNull() is TeamChatWorkAppProgress.Downloading) {
            check(System.currentTimeMillis() < deadline) { "install did not finish: $seen" }
            Thread.sleep(20)
        }
        // A short pause lets late states arrive before collecting stops; distinct() then drops
        // every repeated state.
        Thread.sleep(100)
        collecting.cancel()
        seen.distinct()
    }

    private fun mail(sha256: String) = TeamChatWorkApp(
        id = "mail", name = "Mail", description = "", packageName = "com.example.mail",
        source = TeamChatWorkApp.Source.Server("mail.apk", sha256, apk.size.toLong(), 42, "4.2", listOf(sha256(cert))),
        required = true, icon = null, order = 0, note = null,
    )

    @Test
    fun `installing a work app downloads, verifies and commits it, and the installed app leaves the progress`() {
        val states = install(mail(sha256(apk)), "com.example.mail")

        // Downloading(null) comes first, Downloading(1f) just before Verifying, and the progress
        // is expected to stay at Verifying while the session waits for the system.
        assertEquals(TeamChatWorkAppProgress.Downloading(null), states.first())
        assertEquals(TeamChatWorkAppProgress.Downloading(1f), states[states.indexOf(TeamChatWorkAppProgress.Verifying) - 1])
        assertEquals(TeamChatWorkAppProgress.Verifying, states.last())
        // single() shows one install session was opened, for com.example.mail.
        val session = context.packageManager.packageInstaller.allSessions.single()
        assertEquals("com.example.mail", session.appPackageName)
        // the system fills the session's status into the installer's result intent and sends it
        PendingIntent.getBroadcast(context, session.sessionId, Intent(TeamChatWorkAppInstaller.ACTION_INSTALL_RESULT).setPackage(context.packageName),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)!!
            .send(context, 0, Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS))
        // Idling the main looper delivers the broadcast to the installer's receiver, which is
        // expected to drop mail from progress.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse("mail" in installer.progress.value)
    }

    @Test
    fun `a download that is not the promised file, or another package, fails and is not installed`() {
        // ab repeated 32 times is 64 hex characters, shaped like a digest but not the APK's,
        // giving HASH_MISMATCH; the right digest with the archive naming com.example.other gives
        // NOT_GENUINE.
        assertEquals(TeamChatWorkAppProgress.Failed(TeamChatWorkAppFailure.HASH_MISMATCH), install(mail("ab".repeat(32)), "com.example.mail").last())
        assertEquals(TeamChatWorkAppProgress.Failed(TeamChatWorkAppFailure.NOT_GENUINE), install(mail(sha256(apk)), "com.example.other").last())
        // Neither failure may leave an install session.
        assertFalse(context.packageManager.packageInstaller.allSessions.any())
    }
}
