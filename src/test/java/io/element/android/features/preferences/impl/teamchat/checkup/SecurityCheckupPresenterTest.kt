package io.element.android.features.preferences.impl.teamchat.checkup

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.call.impl.utils.DefaultCurrentCallService
import io.element.android.features.lockscreen.impl.DefaultLockScreenService
import io.element.android.features.lockscreen.impl.LockScreenConfig
import io.element.android.features.lockscreen.impl.ScreenOffObserver
import io.element.android.features.lockscreen.impl.TeamChatLockProtection
import io.element.android.features.lockscreen.impl.biometric.DefaultBiometricAuthenticatorManager
import io.element.android.features.lockscreen.impl.FaceDownSensorProvider
import io.element.android.features.lockscreen.impl.panic.AppDataEraser
import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.features.lockscreen.impl.unlock.PinScreenVisibility
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckup.Check
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckup.Status
import io.element.android.features.teamchatupdate.impl.DefaultTeamChatUpdater
import io.element.android.features.teamchatupdate.impl.TeamChatAvailableUpdateStore
import io.element.android.features.teamchatupdate.impl.TeamChatBetaUpdatesStore
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateChecker
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateInstaller
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateNotifier
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.teamchat.DefaultTeamChatAutoWipe
import io.element.android.libraries.teamchat.DefaultTeamChatDisguise
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import io.element.android.libraries.teamchat.DefaultTeamChatScreenGuards
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.DefaultTeamChatVerifiedContacts
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkApps
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkAppsApi
import io.element.android.libraries.teamchat.devicecheck.DefaultTeamChatDeviceSafety
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceApi
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlin.time.Clock
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecurityCheckupPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @After
    fun stop() = scope.cancel()

    @Test
    fun `a phone without a PIN is flagged important, and setting the PIN makes that row good and raises the score`() = runBlocking<Unit> {
        StandInAndroidKeyStore.install()
        val accounts = StandInAccounts(context)
        val client = accounts.signUp("alice")
        val dispatchers = CoroutineDispatchers(io = Dispatchers.IO, main = Dispatchers.IO)
        val securityLevel = DefaultTeamChatSecurityLevel(context)
        val lockStore = PreferencesLockScreenStore(context)
        val pins = DefaultPinCodeManager(lockStore, lazy { error("no wrong PIN in this test") })
        val foreground = DefaultAppForegroundStateService()
        val lockScreen = DefaultLockScreenService(
            LockScreenConfig(setOf("0000"), 60.seconds), lockStore, pins, scope,
            DefaultSessionObserver(accounts.store, scope, dispatchers), foreground, DefaultBiometricAuthenticatorManager(context, lockStore),
            DefaultPanicWiper(lazy { error("no wipe") }, AppDataEraser(context), scope, dispatchers),
            DefaultCurrentCallService(), PinScreenVisibility(), Clock.System, ScreenOffObserver(context),
            securityLevel, DefaultTeamChatDecoyMode(), FaceDownSensorProvider(context), DefaultTeamChatScreenGuards(context),
        )
        val available = TeamChatAvailableUpdateStore(context, dispatchers, scope)
        val notifier = TeamChatUpdateNotifier(context)
        val checker = TeamChatUpdateChecker(
            context, BuildMeta(BuildType.RELEASE, false, "TeamChat", "1.0", 10), TeamChatUpdateInstaller(context), notifier, foreground,
            DefaultCurrentCallService(), available, TeamChatBetaUpdatesStore(context, dispatchers, scope),
        )
        val presenter = SecurityCheckupPresenter(
            client, lockScreen, TeamChatLockProtection(pins, lockStore, securityLevel),
            DefaultTeamChatUpdater(context, scope, checker, notifier, foreground, available, dispatchers), securityLevel,
            DefaultTeamChatVerifiedContacts(context, client, scope), DefaultTeamChatDeviceApi(accounts.store), DefaultTeamChatAutoWipe(context),
            DefaultTeamChatDisguise(context), DefaultTeamChatRecoveryKeyStore(context),
            DefaultTeamChatWorkApps(context, DefaultTeamChatWorkAppsApi(accounts.store)), DefaultTeamChatDeviceSafety(context),
        )
        fun SecurityCheckupState.pin() = items.firstOrNull { it.check == Check.PIN }?.status
        val states = moleculeFlow(RecompositionMode.Immediate) { presenter.present() }
        val withoutPin = withTimeout(10_000) { states.first { it.pin() == Status.IMPORTANT } }
        assertTrue(withoutPin.overall == Status.IMPORTANT)

        pins.createPinCode("2580")
        val withPin = withTimeout(10_000) { states.first { it.pin() == Status.GOOD && it.items.any { item -> item.check == Check.AUTO_LOCK } } }
        assertTrue(withPin.score!! > withoutPin.score!!)
    }
}
