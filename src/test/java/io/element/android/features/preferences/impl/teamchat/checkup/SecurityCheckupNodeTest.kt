package io.element.android.features.preferences.impl.teamchat.checkup

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.call.impl.utils.DefaultCurrentCallService
import io.element.android.features.lockscreen.impl.TeamChatLockProtection
import io.element.android.features.lockscreen.impl.lockScreenServiceOf
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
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
import io.element.android.libraries.teamchat.DefaultTeamChatAutoWipe
import io.element.android.libraries.teamchat.DefaultTeamChatDisguise
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.DefaultTeamChatVerifiedContacts
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkApps
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkAppsApi
import io.element.android.libraries.teamchat.devicecheck.DefaultTeamChatDeviceSafety
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceApi
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class SecurityCheckupNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)

    @After
    fun stop() = scope.cancel()

    @Test
    fun `a phone without a PIN is flagged important and its fix opens the lock settings, and setting the PIN makes the row good`() = runBlocking<Unit> {
        StandInAndroidKeyStore.install()
        val accounts = StandInAccounts(context)
        val client = accounts.signUp("alice")
        val dispatchers = CoroutineDispatchers(io = Dispatchers.IO, main = Dispatchers.IO)
        val securityLevel = DefaultTeamChatSecurityLevel(context)
        val lockStore = PreferencesLockScreenStore(context)
        val pins = DefaultPinCodeManager(lockStore)
        val foreground = DefaultAppForegroundStateService()
        val lockScreen = lockScreenServiceOf(context, accounts.store, lockStore, pins, securityLevel, scope, dispatchers, foreground)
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
        var opened = ""
        val callback = object : SecurityCheckupNode.Callback {
            override fun navigateToLockScreenSettings() { opened = "lock" }
            override fun navigateToRecoveryKey() { opened = "recovery key" }
            override fun navigateToSecureBackup() { opened = "backup" }
            override fun navigateToAppUpdates() { opened = "updates" }
            override fun navigateToSecurityLevel() { opened = "level" }
            override fun navigateToDisguise() { opened = "disguise" }
            override fun navigateToMyPhones() { opened = "phones" }
            override fun navigateToInstallApps() { opened = "apps" }
        }
        val node = SecurityCheckupNode(BuildContext.root(null), listOf(callback), presenter).build()
        showContent { ElementTheme { node.View(Modifier) } }
        fun pinRowShows(result: String) = rule.onAllNodes(hasText("PIN lock") and hasText(result)).fetchSemanticsNodes().isNotEmpty()
        rule.waitUntil(10_000) { pinRowShows("Important") }
        // The PIN is the first check, so the first fix is its own.
        rule.onAllNodesWithText("Fix").onFirst().performClick()
        assertEquals("lock", opened)

        pins.createPinCode("2580")
        rule.waitUntil(10_000) { pinRowShows("Good") }
    }
}
