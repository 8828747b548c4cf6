/*
 * Drives a manual update check from start to finish against a local stub org server under
 * Robolectric, with ShadowJarApkSignatureVerifier registered as a shadow. The test publishes an
 * APK and a JSON manifest that carries the APK's SHA-256. It points the update server's base URL
 * at the stub and builds the checker with real stores, notifier, installer and foreground and call
 * services. It then expects the newer version to be recorded as both available and required, and a
 * package installer session to be opened for this app. Both stores share one coroutine scope,
 * which tearDown cancels before it closes the server.
 */
package io.element.android.features.teamchatupdate.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.call.impl.utils.DefaultCurrentCallService
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowJarApkSignatureVerifier::class])
class TeamChatUpdateCheckerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TeamChatOrgServer()
    /**
     * A SupervisorJob keeps a failure in one store's coroutine from cancelling the other store's
     * work on the same scope.
     */
    private val scope = CoroutineScope(SupervisorJob())

    @After
    fun tearDown() {
        scope.cancel()
        server.close()
    }

    @Test
    fun `a manual check offers the newer version, downloads and verifies its APK and hands it to the system installer`() = runBlocking<Unit> {
        // A signed APK of this app at version code 200 (version 20), read by the framework's own archive parser.
        val apk = javaClass.getResourceAsStream("/teamchat-update-2.0.apk")!!.use { it.readBytes() }
        // Lowercase hex, two digits per byte, of the exact bytes served below, so the digest
        // written into the manifest matches the download.
        val sha256 = MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }
        server.putApk("TeamChat-2.0.apk", apk)
        // The manifest's minVersionCode 15 is above the 10 passed to BuildMeta below, which is why
        // the test expects the update to be reported as required as well as available.
        server.putApk(
            "update.json",
            """{"versionCode":20,"versionName":"2.0","minVersionCode":15,"apks":{"universal":{"url":"TeamChat-2.0.apk","sha256":"$sha256"}},"notes":"x"}""".toByteArray(),
        )
        // The base URL is set on TeamChatUpdateServer itself rather than passed to the checker, so
        // it must be assigned before the check runs, and it stays set for anything else in the
        // same process.
        TeamChatUpdateServer.baseUrl = server.baseUrl + "/apps/"
        val dispatchers = CoroutineDispatchers(io = Dispatchers.IO)
        val available = TeamChatAvailableUpdateStore(context, dispatchers, scope)
        // Waiting here lets the store finish its own load before the check writes the results the
        // assertions read.
        available.awaitLoaded()
        val checker = TeamChatUpdateChecker(
            context,
            BuildMeta(BuildType.RELEASE, false, "TeamChat", "1.0", 10),
            TeamChatUpdateInstaller(context),
            TeamChatUpdateNotifier(context),
            DefaultAppForegroundStateService(),
            DefaultCurrentCallService(),
            available,
            TeamChatBetaUpdatesStore(context, dispatchers, scope),
        )

        // checkForUpdate returns a Result, so a thrown failure inside the check shows up as
        // isSuccess being false rather than as an exception.
        assertTrue(checker.checkForUpdate(isManualCheck = true).isSuccess)

        assertEquals("2.0", available.availableUpdate.value)
        assertEquals("2.0", available.requiredUpdate.value)
        // single() fails if no install session was opened or if more than one was.
        val session = context.packageManager.packageInstaller.allSessions.single()
        assertEquals(context.packageName, session.appPackageName)
    }
}
