/*
 * Tests TeamChatAutoWipeGuard. From the time since the last unlock, the guard erases the app,
 * warns a day before the erase, or signs out once the security level's session timeout has passed.
 * guard() seeds the "teamchat_auto_wipe" preferences with a last unlock eight days ago and the
 * given day limit, then wires the guard to a real DefaultPanicWiper and a logout use case over the
 * shared session store. Tests read their outcome from wiper.isWiping, from the posted notification
 * or from numberOfSessions. The scope is cancelled after each test.
 */
package io.element.android.features.lockscreen.impl.autowipe

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.teamchat.android.R
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.lockscreen.api.LockScreenService
import io.element.android.features.lockscreen.impl.panic.AppDataEraser
import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatAutoWipe
import io.element.android.libraries.teamchat.DefaultTeamChatDisguise
import io.element.android.libraries.teamchat.DefaultTeamChatProtectionOptions
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.gallarel.rustcomponents.sdk.Homeserver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TeamChatAutoWipeGuardTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val store = DatabaseSessionStore(context)
    private val auth = RustMatrixAuthenticationService(RustMatrixClientFactory(context.filesDir, store), store)
    /**
     * The wiper and the guard both run their work here. stop() cancels it after each test.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val dispatchers = CoroutineDispatchers(io = Dispatchers.IO, main = Dispatchers.IO)
    /**
     * One lazy use case is handed to both the wiper and the guard, so either of them signs out
     * through the same store the tests count.
     */
    private val logout = lazy { DefaultLogoutUseCase(store, MatrixSessionCache(auth)) }
    private val wiper = DefaultPanicWiper(logout, AppDataEraser(context), scope, dispatchers)
    /**
     * One instance is built here and given to the guard, so a level published by a test is the
     * level the guard reads.
     */
    private val securityLevel = DefaultTeamChatSecurityLevel(context)

    @After
    fun stop() = scope.cancel()

    /** The last unlock was eight days ago, with the auto-erase set to [days]. */
    private fun guard(days: Int): TeamChatAutoWipeGuard {
        // Installed before DefaultTeamChatAutoWipe and the other options are built from the
        // context.
        StandInAndroidKeyStore.install()
        // The last wall-clock unlock is set 8 × 24 × 3,600,000 = 691,200,000 ms back, which is
        // eight days. commit() makes the values readable as soon as the guard is built.
        context.getSharedPreferences("teamchat_auto_wipe", Context.MODE_PRIVATE).edit()
            .putInt("days", days)
            .putBoolean("unlock_always_recorded", true)
            .putLong("last_unlock_wall", System.currentTimeMillis() - 8 * 24 * 3600_000L)
            .putLong("last_unlock_elapsed", 0L)
            .putInt("last_unlock_boot", -1)
            .commit()
        return TeamChatAutoWipeGuard(
            context = context,
            autoWipe = DefaultTeamChatAutoWipe(context),
            panicWiper = wiper,
            lockScreenService = lazy<LockScreenService> { error("only read once the guard is started") },
            appForegroundStateService = DefaultAppForegroundStateService(),
            notifier = TeamChatAutoWipeNotifier(context, DefaultTeamChatDisguise(context), DefaultTeamChatDecoyMode()),
            coroutineScope = scope,
            dispatchers = dispatchers,
            protectionOptions = DefaultTeamChatProtectionOptions(context),
            sessionStore = store,
            logoutUseCase = logout,
            securityLevel = securityLevel,
        )
    }

    @Test
    fun `an app left locked for longer than its auto-erase is erased`() {
        // Eight days since the last unlock is past the 7-day limit. checkNow returns true and the
        // wipe has already begun.
        val guard = guard(days = 7)
        assertTrue(guard.checkNow())
        assertTrue(wiper.isWiping.value)
    }

    @Test
    fun `a locked app a day from its auto-erase warns with a notification`() = runBlocking {
        // The permission is granted so the guard is able to post its warning under Robolectric.
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        securityLevel.publish(TeamChatSecurityLevel.Level.SAFEST)
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java)!!)
        val guard = guard(days = 7)
        // Moves the last unlock to six days ago, which is one day before the 7-day limit. The
        // guard should warn here rather than erase.
        guard.autoWipe.preferences.edit().putLong("last_unlock_wall", System.currentTimeMillis() - 6 * 24 * 3600_000L).commit()

        guard.runBackgroundCheck()
        // The title is read from the posted notification's extras and must match the warning title
        // resource.
        assertEquals(
            context.getString(R.string.teamchat_autowipe_warning_title),
            notifications.getNotification(2124726529).extras.getString("android.title"),
        )
    }

    @Test
    fun `a phone not unlocked for longer than the security level's session timeout is signed out`() = runBlocking {
        // Signs alice in, so there is a session for the timeout to end.
        Homeserver.open("chat.test", File(context.filesDir, "sdk")).register("alice", "secret")
        auth.setHomeserver("https://chat.test")
        auth.login("alice", "secret").getOrThrow()
        securityLevel.publish(TeamChatSecurityLevel.Level.SAFEST)
        // With days set to 0, checkNow returns false below. Eight idle days therefore start no
        // erase.
        val guard = guard(days = 0)

        assertFalse(guard.checkNow())
        // Eight days since the last unlock is past SAFEST's session timeout. The call returns
        // true, leaves no sessions, and starts no wipe.
        assertTrue(guard.signOutIfTimedOut(guard.autoWipe.timeSinceLastUnlock(), false))
        assertEquals(0, store.numberOfSessions())
        assertFalse(wiper.isWiping.value)
    }
}
