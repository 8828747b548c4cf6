package io.element.android.features.preferences.impl.teamchat.checkup

import android.content.Context
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h4000dp")
class SecurityCheckupNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Unconfined with a SupervisorJob, so one failing child does not cancel the rest. stop()
     * cancels everything when the test ends.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)

    /**
     * Empty until a callback fires. Each callback writes its own label.
     */
    private var opened = ""
    private val callback = object : SecurityCheckupNode.Callback {
        override fun navigateToLockScreenSettings() { opened = "lock" }
        override fun navigateToRecoveryKey() { opened = "recovery key" }
        override fun navigateToSecureBackup() { opened = "backup" }
        override fun navigateToAppUpdates() { opened = "updates" }
        override fun navigateToSecurityLevel() { opened = "level" }
        override fun navigateToDisguise() { opened = "disguise" }
        override fun navigateToMyPhones() { opened = "phones" }
        override fun navigateToInstallApps() { opened = "apps" }
    }

    @After
    fun stop() = scope.cancel()

    @Test
    fun `a phone without a PIN is flagged important and its fix opens the lock settings, and setting the PIN makes the row good`() = runBlocking<Unit> {
        StandInAndroidKeyStore.install()
        val accounts = StandInAccounts(context)
        val client = accounts.signUp("alice")
        // Both main and io are Dispatchers.IO, so the presenter's work is not left waiting on the
        // test's main looper.
        val dispatchers = CoroutineDispatchers(io = Dispatchers.IO, main = Dispatchers.IO)
        val lockStore = PreferencesLockScreenStore(context)
        val pins = DefaultPinCodeManager(lockStore)
        // The same lockStore and pins go to the presenter, so the PIN created below is the one the
        // checkup reads.
        val presenter = securityCheckupPresenterOf(context, client, accounts.store, scope, dispatchers, lockStore = lockStore, pins = pins)
        val node = SecurityCheckupNode(BuildContext.root(null), listOf(callback), presenter).build()
        showContent { ElementTheme { node.View(Modifier) } }
        // Matches a merged node that holds both the row title and the given result text.
        fun pinRowShows(result: String) = rule.onAllNodes(hasText("PIN lock") and hasText(result)).fetchSemanticsNodes().isNotEmpty()
        // The presenter loads in the background, so the test waits up to ten seconds for the row
        // instead of asserting at once.
        rule.waitUntil(10_000) { pinRowShows("Important") }
        // The PIN is the first check, so the first fix is its own.
        rule.onAllNodesWithText("Fix").onFirst().performClick()
        assertEquals("lock", opened)

        // Creating the PIN through the shared manager is the only change made. The row must update
        // without the screen being reopened.
        pins.createPinCode("2580")
        rule.waitUntil(10_000) { pinRowShows("Good") }
    }

    @Test
    fun `coming back to the checkup checks the phone again`() = runBlocking<Unit> {
        StandInAndroidKeyStore.install()
        val accounts = StandInAccounts(context)
        val client = accounts.signUp("alice")
        val presenter = securityCheckupPresenterOf(context, client, accounts.store, scope, CoroutineDispatchers(io = Dispatchers.IO, main = Dispatchers.IO))
        val node = SecurityCheckupNode(BuildContext.root(null), listOf(callback), presenter).build()
        // USB debugging is switched on in global settings before the screen is shown, so the first
        // check reads it as on.
        Settings.Global.putInt(context.contentResolver, Settings.Global.ADB_ENABLED, 1)
        // A real activity, unlike showContent, so that pause and resume can be driven below.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        activity.get().setContent { ElementTheme { node.View(Modifier) } }
        // The row has no action, so its title and result are apart on the section's card: the result follows the title.
        fun usbRowShows(result: String) = rule.onAllNodes(hasText("USB debugging"), useUnmergedTree = true).fetchSemanticsNodes().any { title ->
            val card = title.parent!!.children
            // Takes the sibling right after the title among the parent's children and compares its
            // text. A title with no following sibling gives null and does not match.
            card.getOrNull(card.indexOfFirst { it.id == title.id } + 1)?.config?.getOrNull(SemanticsProperties.Text)?.joinToString() == result
        }
        rule.waitUntil(10_000) { usbRowShows("Important") }

        // USB debugging turned off in the phone's settings, then back to the app.
        Settings.Global.putInt(context.contentResolver, Settings.Global.ADB_ENABLED, 0)
        // Pausing and resuming stands in for leaving and returning to the app, after which the row
        // must show the new setting.
        activity.pause().resume()
        rule.waitUntil(10_000) { usbRowShows("Good") }
    }
}
