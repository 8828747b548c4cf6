/*
 * Exercises DefaultLockScreenService under Robolectric against concrete stores, PIN manager,
 * session observer and foreground service. service() assembles it with a fixed config and the
 * shared scope. The tests move it between Locked and Unlocked in several ways: typing the PIN into
 * a PinUnlockPresenter run by Molecule, calling process lifecycle start and stop, sending events
 * from the settings presenter, going through the decoy and panic PIN paths of the app graph, and
 * signing out the last account. Much of the state changes on other threads, so checks wait on
 * lockState or isUnlockedFlow, or poll fields, with ten-second timeouts rather than asserting at
 * once.
 */
package io.element.android.features.lockscreen.impl

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.call.impl.utils.DefaultCurrentCallService
import io.element.android.features.lockscreen.api.LockScreenLockState
import io.element.android.features.lockscreen.impl.biometric.DefaultBiometricAuthenticatorManager
import io.element.android.features.lockscreen.impl.panic.AppDataEraser
import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinHandler
import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.features.lockscreen.impl.unlock.PinScreenVisibility
import io.element.android.features.lockscreen.impl.unlock.PinUnlockEvents
import io.element.android.features.lockscreen.impl.unlock.PinUnlockPresenter
import io.element.android.features.lockscreen.impl.unlock.keypad.PinKeypadModel
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.libraries.core.TeamChatAppHandoff
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.teamchat.DefaultTeamChatScreenGuards
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlin.time.Duration.Companion.seconds
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.minutes
import io.element.android.libraries.teamchat.DefaultTeamChatProtectionOptions
import io.element.android.libraries.teamchat.DefaultTeamChatAutoWipe
import io.element.android.features.lockscreen.impl.settings.`LockScreenSettingsEvent$ConfirmRemovePin`
import io.element.android.features.lockscreen.impl.settings.`LockScreenSettingsEvent$OnRemovePin`
import io.element.android.features.lockscreen.impl.settings.`LockScreenSettingsEvent$ToggleBiometricAllowed`
import io.element.android.features.lockscreen.impl.settings.`LockScreenSettingsEvent$SetInactivityLock`
import io.element.android.features.lockscreen.impl.settings.LockScreenSettingsState
import io.element.android.features.lockscreen.impl.settings.LockScreenSettingsPresenter
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatPanicPinChoice
import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinOutcome
import io.element.android.x.ElementXApplication
import org.robolectric.annotation.Config
import io.element.android.features.lockscreen.impl.inactivity.InactivityLockOption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import android.hardware.Sensor
import android.hardware.SensorManager

@RunWith(RobolectricTestRunner::class)
class DefaultLockScreenServiceTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Unconfined runs a launched coroutine at once in the caller's thread up to its first
     * suspension; stop cancels the scope after each test, and with it every collector and observer
     * started in it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)

    @After
    fun stop() = scope.cancel()

    private fun service(store: PreferencesLockScreenStore, pinCodeManager: DefaultPinCodeManager, foreground: DefaultAppForegroundStateService): DefaultLockScreenService {
        // Both io and main are Dispatchers.IO, so work the service posts to either one runs on IO
        // threads in these tests.
        val dispatchers = CoroutineDispatchers(io = Dispatchers.IO, main = Dispatchers.IO)
        // The wiper's lazy first argument throws on first access, so any path that reaches it
        // fails the test with that error.
        return DefaultLockScreenService(
            LockScreenConfig(setOf("0000"), 60.seconds), store, pinCodeManager, scope,
            DefaultSessionObserver(DatabaseSessionStore(context), scope, dispatchers), foreground,
            DefaultBiometricAuthenticatorManager(context, store),
            DefaultPanicWiper(lazy { error("no wipe") }, AppDataEraser(context), scope, dispatchers),
            DefaultCurrentCallService(), PinScreenVisibility(), ScreenOffObserver(context),
            DefaultTeamChatSecurityLevel(context), DefaultTeamChatDecoyMode(), FaceDownSensorProvider(context),
            DefaultTeamChatScreenGuards(context),
        )
    }

    @Test
    fun `with a PIN the app starts locked, locks on being left and unlocks with the PIN typed`() = runBlocking<Unit> {
        // Each test installs the key store first, before any PIN is created or verified.
        StandInAndroidKeyStore.install()
        val store = PreferencesLockScreenStore(context)
        val pinCodeManager = DefaultPinCodeManager(store)
        pinCodeManager.createPinCode("2580")
        val foreground = DefaultAppForegroundStateService()
        val service = service(store, pinCodeManager, foreground)
        // With a PIN already stored, the newly built service starts Locked.
        assertEquals(LockScreenLockState.Locked, service.lockState.value)

        // Runs a PIN screen until the service unlocks. The presenter is collected in scope, and
        // any state with an empty entry gets one keypad press per digit. The unlock ends the wait
        // and the screen job is cancelled; if the service never unlocks, the 10 s timeout throws.
        suspend fun typePin(pin: String) {
            val screen = scope.launch {
                moleculeFlow(RecompositionMode.Immediate) {
                    val dispatchers = CoroutineDispatchers(io = Dispatchers.IO, main = Dispatchers.IO)
                    // Panic handler, wiper and presenter are built inside the composition; as in
                    // service(), the wiper's lazy argument throws if used.
                    val panic = TeamChatPanicPinHandler(DefaultPanicWiper(lazy { error("no wipe") }, AppDataEraser(context), scope, dispatchers), DefaultTeamChatPanicPinChoice(context), DefaultTeamChatDecoyMode())
                    PinUnlockPresenter(pinCodeManager, panic, DefaultTeamChatSecurityLevel(context), DefaultTeamChatProtectionOptions(context), logoutUseCaseOf(context), scope, false).present()
                }
                    .collect { state -> if (state.pinEntry.isEmpty()) pin.forEach { state.eventSink(PinUnlockEvents.OnPinKeypadPressed(PinKeypadModel.Number(it))) } }
            }
            withTimeout(10_000) { service.lockState.first { it == LockScreenLockState.Unlocked } }
            screen.cancel()
        }
        typePin("2580")

        // The foreground observer's callbacks are called by hand with the process owner to bring
        // the app to the foreground and take it away.
        val owner = ProcessLifecycleOwner.get()
        foreground.lifecycleObserver.onStart(owner)
        assertEquals(LockScreenLockState.Unlocked, service.lockState.value)
        // With no handoff announced, leaving the app locks it at once, and isUnlockedFlow already
        // reads false.
        foreground.lifecycleObserver.onStop(owner)
        assertEquals(LockScreenLockState.Locked, service.lockState.value)
        assertEquals(false, service.isUnlockedFlow.value)

        // Coming back to the foreground does not unlock by itself, so the PIN is typed again.
        foreground.lifecycleObserver.onStart(owner)
        typePin("2580")
        // The PIN screen's visibility follows the lock state on another thread.
        withTimeout(10_000) { service.isUnlockedFlow.first { it == true } }

        // Back within the grace period from a system screen the app opened, the app stays unlocked.
        TeamChatAppHandoff.announcedAt = System.nanoTime()
        // The stop still reports Locked; only the start that follows within the grace period
        // returns the service to Unlocked.
        foreground.lifecycleObserver.onStop(owner)
        assertEquals(LockScreenLockState.Locked, service.lockState.value)
        foreground.lifecycleObserver.onStart(owner)
        assertEquals(LockScreenLockState.Unlocked, service.lockState.value)
    }

    @Test
    fun `the settings set the inactivity lock the service applies, allow biometric unlock and turn the PIN off`() = runBlocking<Unit> {
        StandInAndroidKeyStore.install()
        val store = PreferencesLockScreenStore(context)
        val pinCodeManager = DefaultPinCodeManager(store)
        pinCodeManager.createPinCode("2580")
        val service = service(store, pinCodeManager, DefaultAppForegroundStateService())
        // The presenter shares store and pinCodeManager with the service, so the settings it
        // writes are the ones the service reads.
        val presenter = LockScreenSettingsPresenter(
            LockScreenConfig(emptySet(), 60.seconds), pinCodeManager, store, DefaultBiometricAuthenticatorManager(context, store),
            DefaultTeamChatAutoWipe(context), DefaultTeamChatProtectionOptions(context), DefaultTeamChatSecurityLevel(context),
            DefaultTeamChatPanicPinChoice(context),
        )
        // Holds the latest presenter state, and is null until the first composition emits.
        val states = MutableStateFlow<LockScreenSettingsState?>(null)
        scope.launch { moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.collect { states.value = it } }
        // Waits up to 10 s for a state meeting check and returns it, so the eventSink used
        // afterwards belongs to a current state.
        suspend fun until(check: (LockScreenSettingsState) -> Boolean) = withTimeout(10_000) { states.filterNotNull().first(check) }

        // The first event is only sent once the presenter offers PIN removal.
        until { it.showRemovePinOption }.eventSink(`LockScreenSettingsEvent$SetInactivityLock`(InactivityLockOption.ONE_MINUTE))
        until { it.inactivityLock == InactivityLockOption.ONE_MINUTE }
        // The service picks up the new option on its own, so its timer's timeout is polled every
        // 20 ms until it equals one minute.
        withTimeout(10_000) { while (service.inactivityLockTimer.timeout != 1.minutes) delay(20) }

        states.value!!.eventSink(`LockScreenSettingsEvent$ToggleBiometricAllowed`)
        until { it.isBiometricEnabled }
        // A new store instance over the same context confirms the flag was stored, not just held
        // in presenter state.
        assertTrue(PreferencesLockScreenStore(context).isBiometricUnlockAllowed().first())

        states.value!!.eventSink(`LockScreenSettingsEvent$OnRemovePin`)
        // Removal takes two events: OnRemovePin shows the confirmation, and ConfirmRemovePin is
        // sent from the state that shows it.
        until { it.showRemovePinConfirmation }.eventSink(`LockScreenSettingsEvent$ConfirmRemovePin`)
        until { !it.showRemovePinOption && !it.showRemovePinConfirmation }
        // With no PIN left, the service goes to Unlocked; the wait proves it does so without any
        // PIN being typed.
        withTimeout(10_000) { service.lockState.first { it == LockScreenLockState.Unlocked } }
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `once the panic PIN has shown the decoy, a jolt of the locked phone erases nothing`() = runBlocking<Unit> {
        StandInAndroidKeyStore.install()
        // Every object comes from the application graph's providers, so the service, PIN manager,
        // panic choice, decoy mode and wiper are the ones the graph wires together.
        val graph = ApplicationProvider.getApplicationContext<ElementXApplication>().graph
        val sensors = shadowOf(context.getSystemService(SensorManager::class.java))
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        // The accelerometer is registered before the service is taken from the graph.
        sensors.addSensor(accelerometer)
        graph.defaultPinCodeManagerProvider().createPinCode("2580")
        graph.defaultTeamChatPanicPinChoiceProvider().setOutcome(TeamChatPanicPinOutcome.DECOY)
        // The panic PIN is handled with the DECOY outcome chosen, before the lock screen service
        // is obtained.
        TeamChatPanicPinHandler(graph.defaultPanicWiperProvider(), graph.defaultTeamChatPanicPinChoiceProvider(), graph.defaultTeamChatDecoyModeProvider()).onPanicPin()
        val service = graph.defaultLockScreenServiceProvider()
        // isPinCodeSet is polled every 20 ms, and onAppLeft is only called once it reads true.
        withTimeout(10_000) { while (service.isPinCodeSet != true) delay(20) }
        service.onAppLeft()
        assertEquals(false, service.isUnlockedFlow.value)

        // Fifty readings of 30 on the z axis, 20 ms apart, make about one second of strong
        // acceleration; after them the wiper must not be wiping.
        repeat(50) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0f, 30f)).build())
            delay(20)
        }
        assertFalse((service.panicWiper as DefaultPanicWiper).isWiping.value)
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `the right PIN after the decoy hides it and runs the work it held back`() = runBlocking<Unit> {
        StandInAndroidKeyStore.install()
        val graph = ApplicationProvider.getApplicationContext<ElementXApplication>().graph
        graph.defaultPinCodeManagerProvider().createPinCode("2580")
        graph.defaultTeamChatPanicPinChoiceProvider().setOutcome(TeamChatPanicPinOutcome.DECOY)
        val decoy = graph.defaultTeamChatDecoyModeProvider()
        // The service is obtained before the panic PIN is handled, so it exists while the decoy is
        // shown.
        graph.defaultLockScreenServiceProvider()
        TeamChatPanicPinHandler(graph.defaultPanicWiperProvider(), graph.defaultTeamChatPanicPinChoiceProvider(), decoy).onPanicPin()
        var ran = false
        // The work is queued through the decoy mode while the decoy is shown, and ran records
        // whether it has run.
        decoy.runWhenNotShown { ran = true }
        // Only the right PIN is verified here; the loop then waits until the queued work has run
        // and isActive is false.
        assertTrue(graph.defaultPinCodeManagerProvider().verifyPinCode("2580"))
        withTimeout(10_000) { while (!ran || decoy.isActive.value) delay(20) }
    }

    @Test
    fun `the last account's sign-out takes the PIN away, so the app unlocks`() = runBlocking<Unit> {
        StandInAndroidKeyStore.install()
        // accounts.store is both the session store the service observes and the one logoutAll
        // signs out of.
        val accounts = StandInAccounts(context)
        val store = PreferencesLockScreenStore(context)
        val pinCodeManager = DefaultPinCodeManager(store).apply { createPinCode("2580") }
        val dispatchers = CoroutineDispatchers(io = Dispatchers.IO, main = Dispatchers.IO)
        val service = lockScreenServiceOf(context, accounts.store, store, pinCodeManager, DefaultTeamChatSecurityLevel(context), scope, dispatchers)
        accounts.signUp("alice")
        // Locked once an account exists and the PIN is set.
        assertEquals(LockScreenLockState.Locked, service.lockState.value)
        // Signing out every account leaves no session, and the wait below expects the service to
        // unlock after that.
        DefaultLogoutUseCase(accounts.store, accounts.cache).logoutAll(ignoreSdkError = true)
        withTimeout(10_000) { service.lockState.first { it == LockScreenLockState.Unlocked } }
    }
}
