package io.element.android.features.lockscreen.impl.disguise

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.element.android.features.lockscreen.api.LockScreenLockState
import io.element.android.features.lockscreen.impl.panic.AppDataEraser
import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatPanicPinChoice
import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinHandler
import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinOutcome
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.teamchat.DefaultTeamChatDisguise
import io.element.android.libraries.teamchat.TeamChatDisguise
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import io.element.android.x.ElementXApplication
import io.element.android.x.TeamChatHost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** An application whose graph sets the disguise activity's disguise and unlocker. */
class DisguiseTestApplication : Application(), DependencyInjectionGraphOwner {
    val pinCodeManager by lazy { DefaultPinCodeManager(PreferencesLockScreenStore(this)) }
    val decoyMode = DefaultTeamChatDecoyMode()
    val panicPinChoice by lazy { DefaultTeamChatPanicPinChoice(this) }
    // One session store and session cache, as the app's graph caches them: what the sign-out writes is what the test reads.
    val accounts by lazy { StandInAccounts(this) }
    val wiper by lazy {
        val dispatchers = CoroutineDispatchers(io = Dispatchers.IO, main = Dispatchers.IO)
        DefaultPanicWiper(lazy { error("no sign-out in this test") }, AppDataEraser(this), CoroutineScope(Dispatchers.IO), dispatchers)
    }

    override val graph: Any = object : TeamChatDisguiseBindings {
        override fun inject(activity: TeamChatDisguiseActivity) {
            activity.disguise = DefaultTeamChatDisguise(this@DisguiseTestApplication)
            activity.unlocker = TeamChatDisguiseUnlocker(
                pinCodeManager, TeamChatPanicPinHandler(wiper, panicPinChoice, decoyMode), DefaultLogoutUseCase(accounts.store, accounts.cache), CoroutineScope(Dispatchers.IO),
            )
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = DisguiseTestApplication::class)
class TeamChatDisguiseActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app get() = org.robolectric.RuntimeEnvironment.getApplication() as DisguiseTestApplication

    private fun calculator(): TeamChatDisguiseActivity {
        val alias = ComponentName(app, TeamChatDisguise.Kind.CALCULATOR.aliasName)
        return Robolectric.buildActivity(TeamChatDisguiseActivity::class.java, Intent().setComponent(alias)).setup().get()
    }

    // The keys come after the display, so the last node with a label is its key.
    private fun type(keys: String) = keys.forEach { rule.onAllNodesWithText(it.toString()).onLast().performClick() }

    // Each check runs off the main thread; the main looper then takes its outcome.
    private fun settled(done: () -> Boolean) = rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); done() }

    @Test
    fun `a panic PIN set apart from the PIN opens the decoy, or erases the app when erasing is chosen`() {
        StandInAndroidKeyStore.install()
        runBlocking {
            app.pinCodeManager.createPinCode("2580")
            assertFalse(app.pinCodeManager.createPanicPinCode("2580"))
            assertTrue(app.pinCodeManager.createPanicPinCode("1379"))
        }
        app.panicPinChoice.setOutcome(TeamChatPanicPinOutcome.DECOY)
        val activity = calculator()
        type("1379=")
        settled { activity.isFinishing }
        assertTrue(app.decoyMode.isActive.value)
        assertEquals("io.element.android.x.TeamChatMainActivity", shadowOf(app).nextStartedActivity.component?.className)

        app.panicPinChoice.setOutcome(TeamChatPanicPinOutcome.ERASE)
        val erasing = calculator()
        type("1379=")
        settled { app.wiper.isWiping.value }
        assertFalse(erasing.isFinishing)
    }

    @Test
    fun `the calculator alias calculates, a wrong PIN keeps it on screen, the PIN opens the app and the last attempt signs out`() {
        StandInAndroidKeyStore.install()
        runBlocking { app.pinCodeManager.createPinCode("2580") }
        val activity = calculator()
        type("12+30=")
        rule.onNodeWithText("42").assertExists()
        val attempts = app.pinCodeManager.getRemainingPinCodeAttemptsNumber()
        type("1111=")
        settled { app.pinCodeManager.getRemainingPinCodeAttemptsNumber() < attempts }
        assertFalse(activity.isFinishing)
        type("2580=")
        settled { activity.isFinishing }
        assertEquals("io.element.android.x.TeamChatMainActivity", shadowOf(app).nextStartedActivity.component?.className)

        runBlocking { app.accounts.signUp("alice") }
        calculator()
        repeat(5) { type("1111="); settled { app.pinCodeManager.getRemainingPinCodeAttemptsNumber() == 4 - it } }
        settled { runBlocking { app.accounts.store.numberOfSessions() } == 0 }
    }

    @Test
    @Config(application = ElementXApplication::class, instrumentedPackages = ["io.element.android.x"])
    fun `with the Calculator disguise the launcher opens the calculator, whose PIN and = bring the app forward unlocked`() {
        StandInAndroidKeyStore.install()
        val main = TeamChatHost.start().get()
        val graph = (main.application as ElementXApplication).graph
        runBlocking { graph.defaultPinCodeManagerProvider().createPinCode("2580") }
        graph.defaultTeamChatDisguiseProvider().set(TeamChatDisguise.Kind.CALCULATOR)
        val service = graph.defaultLockScreenServiceProvider().apply { lock() }
        TeamChatHost.launch()
        assertTrue(TeamChatHost.front is TeamChatDisguiseActivity)
        type("2580=")
        settled { TeamChatHost.settle(); TeamChatHost.front === main && service.lockState.value == LockScreenLockState.Unlocked }
    }
}
