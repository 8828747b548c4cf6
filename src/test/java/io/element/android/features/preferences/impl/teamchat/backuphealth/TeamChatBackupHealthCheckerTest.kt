/*
 * Checks that the backup health checker warns with a notification when recovery is on but this
 * phone keeps no recovery key, shows the warning again after a week, and drops it once a key is
 * saved. The test logs a user into a local homeserver and enables recovery through the client
 * cache. It then calls check with chosen clock values instead of real time. The checker works from
 * the session store, the client cache, the key store, its own store of past warnings and a
 * notifier that posts to the shadowed NotificationManager.
 */
package io.element.android.features.preferences.impl.teamchat.backuphealth

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import java.io.File
import kotlinx.coroutines.test.runTest
import org.gallarel.rustcomponents.sdk.Homeserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TeamChatBackupHealthCheckerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a missing recovery key is flagged once a week and the warning goes once the key is kept`() = runTest {
        StandInAndroidKeyStore.install()
        // The notification permission is granted, so the warning can be posted.
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val sessions = DatabaseSessionStore(context)
        val auth = RustMatrixAuthenticationService(RustMatrixClientFactory(context.filesDir, sessions), sessions)
        val clients = MatrixSessionCache(auth)
        Homeserver.open("chat.test", File(context.filesDir, "sdk")).register("alice", "secret")
        auth.setHomeserver("https://chat.test")
        val sessionId = auth.login("alice", "secret").getOrThrow()
        // Recovery turned on from another phone's view: the backup is on but this phone keeps no key.
        clients.getOrRestore(sessionId).getOrThrow().encryptionService.enableRecovery().getOrThrow()
        val keys = DefaultTeamChatRecoveryKeyStore(context)
        val checker = TeamChatBackupHealthChecker(
            sessions, clients, keys, TeamChatBackupHealthStore(context), TeamChatBackupHealthNotifier(context, DefaultTeamChatDecoyMode()),
        )
        val manager = context.getSystemService(NotificationManager::class.java)!!
        val notifications = shadowOf(manager)

        // check returns true here and posts the warning. The first warning is at 1_000 ms.
        assertTrue(checker.check(nowMs = 1_000L))
        assertEquals(1, notifications.allNotifications.size)
        // Cancelling everything resets the count to zero, so later counts show only new posts.
        manager.cancelAll()
        // Within the week the warning is not shown again; a week later it is.
        checker.check(nowMs = 2_000L)
        assertEquals(0, notifications.allNotifications.size)
        // Exactly seven days after the first warning, 1_000 + 604_800_000 ms, the warning is
        // posted again.
        checker.check(nowMs = 1_000L + 7 * 24 * 3600 * 1000L)
        assertEquals(1, notifications.allNotifications.size)

        // Saving a key for this session is what settles the check.
        keys.save(sessionId, "key")
        assertTrue(checker.check(nowMs = 1_000L + 8 * 24 * 3600 * 1000L))
        // The passing check also removes the warning posted at the week mark, leaving no
        // notification.
        assertEquals(0, notifications.allNotifications.size)
    }
}
