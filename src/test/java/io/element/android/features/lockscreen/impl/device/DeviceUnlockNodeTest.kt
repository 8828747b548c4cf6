/*
 * Tests DeviceUnlockNode with a real PIN manager and a PinUnlockPresenter. While
 * DeviceUnlockCallbackHolder holds no callback, no PIN prompt is shown. Setting a callback makes
 * the prompt appear. Typing the stored PIN reports onUnlock exactly once and then removes the
 * prompt. The panic handler's wiper throws if its sign-out is ever reached.
 */
package io.element.android.features.lockscreen.impl.device

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.lockscreen.api.DeviceUnlockEntryPoint
import io.element.android.features.lockscreen.impl.logoutUseCaseOf
import io.element.android.features.lockscreen.impl.panic.AppDataEraser
import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatPanicPinChoice
import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinHandler
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.features.lockscreen.impl.unlock.PinUnlockPresenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.teamchat.DefaultTeamChatProtectionOptions
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceUnlockNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `nothing is asked while no unlock waits, and a waiting unlock asks for the PIN and is told once it is right`() {
        val context: Context = ApplicationProvider.getApplicationContext()
        // Installed before the PIN manager stores "2580", so the PIN is saved through the
        // installed key store.
        StandInAndroidKeyStore.install()
        val pinCodeManager = DefaultPinCodeManager(PreferencesLockScreenStore(context))
        runBlocking { pinCodeManager.createPinCode("2580") }
        val holder = DeviceUnlockCallbackHolder()
        // Its wiper's sign-out throws if reached, so the test fails if typing the real PIN sets
        // off a panic erase.
        val panic = TeamChatPanicPinHandler(
            DefaultPanicWiper(lazy { error("no wipe") }, AppDataEraser(context), CoroutineScope(Dispatchers.IO), CoroutineDispatchers()),
            DefaultTeamChatPanicPinChoice(context), DefaultTeamChatDecoyMode(),
        )
        // The factory builds the PIN presenter with the argument the node hands it. It shares the
        // same PIN manager as the device presenter.
        val node = DeviceUnlockNode(BuildContext.root(null), emptyList<Any>(), DeviceUnlockPresenter(pinCodeManager, holder)) {
            PinUnlockPresenter(pinCodeManager, panic, DefaultTeamChatSecurityLevel(context), DefaultTeamChatProtectionOptions(context), logoutUseCaseOf(context), CoroutineScope(Dispatchers.IO), it)
        }.build()
        showContent { ElementTheme { node.View(Modifier) } }
        // Waiting for idle first makes the absence check below mean there is no prompt, not an
        // unfinished composition.
        rule.waitForIdle()
        assertEquals(0, rule.onAllNodesWithText("Enter your PIN to go on").fetchSemanticsNodes().size)

        val told = mutableListOf<String>()
        // Setting the callback is what makes an unlock wait. The prompt should show only after
        // this.
        holder.setCallback(object : DeviceUnlockEntryPoint.Callback {
            override fun onUnlock() { told += "unlock" }
            override fun onCancel() { told += "cancel" }
        })
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Enter your PIN to go on").fetchSemanticsNodes().isNotEmpty() }
        "2580".forEach { rule.onNodeWithText(it.toString()).performClick() }
        rule.waitUntil(10_000) { told.isNotEmpty() }
        // Exactly one "unlock" and no "cancel" must have been reported.
        assertEquals(listOf("unlock"), told)
        // After unlocking, the prompt must go away again.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Enter your PIN to go on").fetchSemanticsNodes().isEmpty() }
    }
}
