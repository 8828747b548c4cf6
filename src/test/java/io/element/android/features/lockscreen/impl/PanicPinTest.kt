/*
 * Tests the panic PIN. TeamChatPanicPinHandler is built over a DefaultPanicWiper and the shared
 * DefaultTeamChatDecoyMode, and either starts an erase or shows the decoy, depending on the
 * outcome stored in the "teamchat_panic_pin" preferences. The erase tests sign a user in on a
 * Homeserver kept under the app's files dir and plant a cache file, and the first also plants a
 * key store key. They then poll until the sign-out and the erase have removed these. Each test
 * gives the wiper its own SupervisorJob scope and cancels it in finally, so wipe work does not run
 * on after the test.
 */
package io.element.android.features.lockscreen.impl

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import androidx.test.core.app.ApplicationProvider
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.lockscreen.impl.panic.AppDataEraser
import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatPanicPinChoice
import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinHandler
import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinOutcome
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import java.io.File
import java.security.KeyStore
import javax.crypto.KeyGenerator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.gallarel.rustcomponents.sdk.Homeserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PanicPinTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The wiper's sign-out reads this same store that auth.login writes to, so numberOfSessions
     * shows whether the sign-out took effect.
     */
    private val store = DatabaseSessionStore(context)
    private val auth = RustMatrixAuthenticationService(RustMatrixClientFactory(context.filesDir, store), store)
    /**
     * One instance is shared by every handler and by the assertions, so isActive and
     * runWhenNotShown report on the decoy that the handler actually toggled.
     */
    private val decoyMode = DefaultTeamChatDecoyMode()

    /**
     * Returns the wiper next to the handler so tests can read isWiping. The logout use case is
     * lazy, so it is only built once the wipe reaches the sign-out.
     */
    private fun handler(scope: CoroutineScope): Pair<TeamChatPanicPinHandler, DefaultPanicWiper> {
        // Both io and main are Dispatchers.IO, so the wiper's work runs on background threads
        // while runBlocking holds the test thread.
        val dispatchers = CoroutineDispatchers(io = Dispatchers.IO, main = Dispatchers.IO)
        val wiper = DefaultPanicWiper(lazy { DefaultLogoutUseCase(store, MatrixSessionCache(auth)) }, AppDataEraser(context), scope, dispatchers)
        return TeamChatPanicPinHandler(wiper, DefaultTeamChatPanicPinChoice(context), decoyMode) to wiper
    }

    @Test
    fun `the panic PIN erases by default, so the session is signed out, the keys and caches are gone`() = runBlocking {
        // Registers alice on chat.test, storing its data under filesDir/sdk. setHomeserver points
        // at that same name, and getOrThrow makes the test fail early unless there is a session
        // for the erase to remove.
        Homeserver.open("chat.test", File(context.filesDir, "sdk")).register("alice", "secret")
        auth.setHomeserver("https://chat.test")
        auth.login("alice", "secret").getOrThrow()
        // Installed before KeyGenerator asks for the AndroidKeyStore provider, so the
        // teamchat_travel_mode key below can be generated and later erased.
        StandInAndroidKeyStore.install()
        KeyGenerator.getInstance("AES", "AndroidKeyStore").apply { init(KeyGenParameterSpec.Builder("teamchat_travel_mode", 3).build()) }.generateKey()
        // load(null) must run before aliases() can be read. This same instance is polled below
        // until it has no aliases left.
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        val cached = File(context.cacheDir, "media").apply { writeText("picture") }
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        try {
            val (handler, wiper) = handler(scope)
            // No outcome is stored, so the handler takes ERASE. isWiping is checked straight away,
            // with no wait, so the handler must have started the wipe before it returned.
            assertEquals(TeamChatPanicPinOutcome.ERASE, handler.onPanicPin())
            assertTrue(wiper.isWiping.value)
            // Polls every 20 ms for up to 5000 ms until there are no sessions, no cache file and
            // no key aliases. If any of them is still left, withTimeout throws and the test fails.
            withTimeout(5_000) { while (store.numberOfSessions() > 0 || cached.exists() || keyStore.aliases().hasMoreElements()) delay(20) }
            assertFalse(decoyMode.isActive.value as Boolean)
        } finally {
            scope.cancel()
        }
    }

    @Test
    fun `the panic PIN erases the caches even when the sign-out never answers`() = runBlocking {
        Homeserver.open("chat.test", File(context.filesDir, "sdk")).register("alice", "secret")
        auth.setHomeserver("https://chat.test")
        auth.login("alice", "secret").getOrThrow()
        StandInAndroidKeyStore.install()
        val cached = File(context.cacheDir, "media").apply { writeText("picture") }
        // getOrRestore suspends until it is cancelled, so a sign-out that needs a client never
        // finishes.
        val unanswered = object : MatrixClientProvider {
            override fun getOrNull(sessionId: SessionId): RustMatrixClient? = null
            override suspend fun getOrRestore(sessionId: SessionId): Result<RustMatrixClient> = awaitCancellation()
        }
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        try {
            // wipe() is called directly, without the handler. The test only passes if the cache
            // file is removed while the sign-out is still suspended.
            DefaultPanicWiper(lazy { DefaultLogoutUseCase(store, unanswered) }, AppDataEraser(context), scope, CoroutineDispatchers(io = Dispatchers.IO, main = Dispatchers.IO)).wipe()
            withTimeout(10_000) { while (cached.exists()) delay(20) }
        } finally {
            scope.cancel()
        }
    }

    @Test
    fun `with the decoy chosen, the panic PIN shows the decoy and holds back work until it is hidden`() {
        // commit() writes synchronously, so the handler reads the DECOY outcome on its very first
        // call.
        context.getSharedPreferences("teamchat_panic_pin", Context.MODE_PRIVATE).edit().putString("outcome", "DECOY").commit()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        try {
            val (handler, wiper) = handler(scope)
            assertEquals(TeamChatPanicPinOutcome.DECOY, handler.onPanicPin())
            // The DECOY outcome must not start the erase.
            assertFalse(wiper.isWiping.value)
            var ran = false
            // While the decoy is shown, the block is held back rather than run, so ran must stay
            // false.
            decoyMode.runWhenNotShown { ran = true }
            assertFalse(ran)
        } finally {
            scope.cancel()
        }
    }
}
