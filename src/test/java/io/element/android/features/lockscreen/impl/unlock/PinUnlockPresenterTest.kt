/*
 * Tests PinUnlockPresenter with a real DefaultPinCodeManager, a Rust-backed authentication service
 * over a session database, and a panic handler whose wipe is given a lazy value that throws if it
 * is ever evaluated. Most checks run the presenter without UI through molecule on one
 * single-thread scope. enter starts a presenter flow, types all the digits in one snapshot, then
 * waits for a state that is either unlocked or has one attempt fewer than the first state. One
 * test clicks the keys of the real PinUnlockView instead. Another reads the keypad order set
 * through the shared DefaultTeamChatProtectionOptions, and the last writes the attempts count
 * straight into shared preferences.
 */
package io.element.android.features.lockscreen.impl.unlock

import androidx.compose.runtime.snapshots.Snapshot
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.lockscreen.api.TeamChatLockScreenEvents
import io.element.android.features.lockscreen.impl.panic.AppDataEraser
import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatPanicPinChoice
import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinHandler
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.features.lockscreen.impl.unlock.keypad.PinKeypadModel
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatProtectionOptions
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatSecurityPolicy
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.gallarel.rustcomponents.sdk.Homeserver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class PinUnlockPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The same session database backs auth and the logout use case, so the login in the first test
     * adds a session there, and the sign-out on the last attempt removes it, as numberOfSessions
     * shows.
     */
    private val sessions = DatabaseSessionStore(context)
    private val auth = RustMatrixAuthenticationService(RustMatrixClientFactory(context.filesDir, sessions), sessions)
    // One thread for the presenter's composition, its work and the state's collector: molecule's immediate mode
    // holds one state at a time, and recompositions on other threads while the collector waits for a thread overran it.
    private val scope = CoroutineScope(SupervisorJob() + Executors.newSingleThreadExecutor().asCoroutineDispatcher())

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Cancelling the scope after each test stops the presenter work and the collectors launched in
     * it.
     */
    @After
    fun stop() = scope.cancel()

    /**
     * A single options object is given to every presenter, so the choices the keypad test writes
     * through it are the ones the presenter reads.
     */
    private val protectionOptions = DefaultTeamChatProtectionOptions(context)

    /**
     * A new presenter is built for each call. Only the manager differs between calls, and every
     * other dependency is shared or built from the same context.
     */
    private fun presenter(manager: DefaultPinCodeManager) = PinUnlockPresenter(
        manager,
        TeamChatPanicPinHandler(
            DefaultPanicWiper(lazy { error("no wipe") }, AppDataEraser(context), scope, CoroutineDispatchers()),
            DefaultTeamChatPanicPinChoice(context),
            DefaultTeamChatDecoyMode(),
        ),
        DefaultTeamChatSecurityLevel(context),
        protectionOptions,
        DefaultLogoutUseCase(sessions, MatrixSessionCache(auth)),
        scope,
        false,
    )

    /**
     * Each call builds a new manager over the same preferences, so a manager made later reads what
     * an earlier one stored.
     */
    private fun manager() = DefaultPinCodeManager(PreferencesLockScreenStore(context))

    /** Runs the unlock screen and types [pin] on its keypad, returning the state once it is checked. */
    private suspend fun enter(manager: DefaultPinCodeManager, pin: String): PinUnlockState {
        // The flow holds null until molecule's first state arrives, and that first state is kept
        // as the count to compare against.
        val states = MutableStateFlow<PinUnlockState?>(null)
        val screen = scope.launch { moleculeFlow(RecompositionMode.Immediate) { presenter(manager).present() }.collect { states.value = it } }
        val before = states.filterNotNull().first()
        // The digits are typed as one change: molecule's immediate mode holds one state at a time, and a recomposition
        // per digit from this thread could overrun it while the collector runs elsewhere.
        Snapshot.withMutableSnapshot {
            // Each event goes through the eventSink of the state current at that moment.
            pin.forEach { digit -> states.value!!.eventSink(PinUnlockEvents.OnPinKeypadPressed(PinKeypadModel.Number(digit))) }
        }
        // Example: starting from 5 attempts, a wrong PIN makes a state with 4, which ends the
        // wait, and a right PIN ends it through isUnlocked. The flow is cancelled once the state
        // is found, or the wait times out after 10 seconds.
        return withTimeout(10_000) { states.filterNotNull().first { it.isUnlocked || it.remainingAttempts < before.remainingAttempts } }.also { screen.cancel() }
    }

    @Test
    fun `a set PIN unlocks, a wrong one costs an attempt and is reported, and the last attempt signs out`() = runBlocking<Unit> {
        StandInAndroidKeyStore.install()
        // A server is opened with an account, and the login puts one session in the store, which
        // the last attempt must remove.
        Homeserver.open("chat.test", File(context.filesDir, "sdk")).register("alice", "secret")
        auth.setHomeserver("https://chat.test")
        auth.login("alice", "secret").getOrThrow()
        val reported = AtomicInteger()
        // UNDISPATCHED subscribes the collector before the first PIN is typed, so no wrong-attempt
        // report is missed.
        scope.launch(start = CoroutineStart.UNDISPATCHED) { TeamChatLockScreenEvents.wrongPinAttempts.collect { reported.incrementAndGet() } }
        val manager = manager()
        manager.createPinCode("2580")

        // 5 attempts become 4, the wrong-PIN title shows, and the typed digits are cleared.
        val wrong = enter(manager, "1111")
        assertEquals(4, wrong.remainingAttempts)
        assertTrue(wrong.showWrongPinTitle && wrong.pinEntry.isEmpty())
        // The count read through a freshly built manager shows that it was stored, not only held
        // in the presenter.
        assertEquals(4, manager().getRemainingPinCodeAttemptsNumber())
        // The right PIN unlocks and brings the count back to 5.
        assertTrue(enter(manager, "2580").isUnlocked)
        assertEquals(5, manager.getRemainingPinCodeAttemptsNumber())

        // Four more wrong PINs take the count from 5 to 1, and the session is still there.
        repeat(4) { enter(manager, "0000") }
        assertEquals(1, sessions.numberOfSessions())
        // The fifth wrong PIN in a row leaves 0 attempts, which signs out and deletes the session.
        assertTrue(enter(manager, "0000").isSignedOut)
        assertEquals(0, sessions.numberOfSessions())
        // Reports: 1 wrong PIN earlier, then 4, then the last one, so 6 in all. They arrive on the
        // scope's thread, so the test polls for them.
        withTimeout(5_000) { while (reported.get() < 6) delay(10) }
        assertEquals(6, reported.get())
    }

    @Test
    fun `on the unlock screen Back takes a digit away and the PIN unlocks`() = runBlocking<Unit> {
        StandInAndroidKeyStore.install()
        val manager = manager().apply { createPinCode("2580") }
        var unlocked = false
        showContent {
            ElementTheme {
                val state = presenter(manager).present()
                // The state is only reachable inside the composition, so it is copied into a flag
                // that waitUntil can poll.
                if (state.isUnlocked) unlocked = true
                PinUnlockView(state, isInAppUnlock = false, onCancel = {})
            }
        }
        rule.onNodeWithText("Enter your PIN").assertExists()
        // Types 2, 5 and 9, removes the 9 with the delete key, then types 8 and 0, so the PIN
        // checked is 2580.
        listOf("2", "5", "9").forEach { rule.onNodeWithText(it).performClick() }
        rule.onNodeWithContentDescription("Delete the last digit").performClick()
        listOf("8", "0").forEach { rule.onNodeWithText(it).performClick() }
        rule.waitUntil(10_000) { unlocked }
    }

    @Test
    fun `the keypad keeps its order unless shuffling is chosen`() = runBlocking<Unit> {
        val standard = listOf('1', '2', '3', '4', '5', '6', '7', '8', '9', '0')
        // digits() reads the keypad from the first state of a new presenter, so it reflects the
        // options stored at that moment.
        suspend fun digits() = moleculeFlow(RecompositionMode.Immediate) { presenter(manager()).present() }.first().keypadDigits
        // Each choice differs from the given level's default, so it is kept as a choice.
        protectionOptions.setShuffleKeypad(false, TeamChatSecurityPolicy.SAFEST)
        // Shuffling turned off gives the keypad in its standard order.
        assertEquals(standard, digits())
        protectionOptions.setShuffleKeypad(true, TeamChatSecurityPolicy.STANDARD)
        val shuffled = digits()
        // A shuffled keypad holds the same ten digits in a different order.
        assertEquals(standard.sorted(), shuffled.sorted())
        assertTrue(shuffled != standard)
    }

    @Test
    fun `an edited count of attempts left reads as none left`() = runBlocking<Unit> {
        StandInAndroidKeyStore.install()
        manager().createPinCode("2580")
        // The attempts value is written into the lock screen's preferences file directly, not
        // through the manager. The manager must then read it as no attempts left and refuse even a
        // check of a PIN.
        context.getSharedPreferences("teamchat_lock_screen", Context.MODE_PRIVATE).edit()
            .putString("remaining_pin_code_attempts", "99:00").commit()
        assertEquals(0, manager().getRemainingPinCodeAttemptsNumber())
        assertFalse(manager().verifyPinCode("1111"))
    }
}
