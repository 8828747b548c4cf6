package io.element.android.features.lockscreen.impl.settings

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.lockscreen.impl.LockScreenConfig
import io.element.android.features.lockscreen.impl.biometric.DefaultBiometricAuthenticatorManager
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatPanicPinChoice
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.teamchat.DefaultTeamChatAutoWipe
import io.element.android.libraries.teamchat.DefaultTeamChatProtectionOptions
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatAutoWipeOption
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlin.time.Duration.Companion.seconds
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// A phone-size screen: the rows below it are reached by scrolling the page.
@RunWith(RobolectricTestRunner::class)
class LockScreenSettingsNodeTest {
    /**
     * An empty rule, since the content is set through showContent rather than through the rule.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `auto-erase is set only once confirmed, and the panic PIN switch opens its setup`() {
        val context: Context = ApplicationProvider.getApplicationContext()
        StandInAndroidKeyStore.install()
        val store = PreferencesLockScreenStore(context)
        val autoWipe = DefaultTeamChatAutoWipe(context)
        // The presenter gets the same store as the PIN manager and the biometric manager, and the
        // autoWipe object the assertions read.
        val presenter = LockScreenSettingsPresenter(
            LockScreenConfig(emptySet(), 60.seconds), DefaultPinCodeManager(store), store,
            DefaultBiometricAuthenticatorManager(context, store), autoWipe, DefaultTeamChatProtectionOptions(context),
            DefaultTeamChatSecurityLevel(context), DefaultTeamChatPanicPinChoice(context),
        )
        // Each navigation appends a tag, so the final assertion checks both that the calls
        // happened and their order.
        val opened = mutableListOf<String>()
        val callback = object : LockScreenSettingsNode.Callback {
            override fun navigateToSetupPin() { opened += "pin" }
            override fun navigateToSetupPanicPin() { opened += "panic" }
        }
        // The callback goes in the node's list argument, which is where the node finds it for the
        // two navigations below.
        val node = LockScreenSettingsNode(BuildContext.root(null), listOf(callback), presenter).build()
        showContent { ElementTheme { node.View(Modifier) } }

        // First pass: choose 7 days, then cancel. The option must stay OFF.
        rule.onNodeWithText("Erase if not unlocked").performScrollTo().performClick()
        rule.onNodeWithText("7 days (suggested)").performClick()
        rule.onNodeWithText("Cancel").performClick()
        // autoWipe.option is read directly rather than through the UI, so the test waits for idle
        // before reading it.
        rule.waitForIdle()
        assertEquals(TeamChatAutoWipeOption.OFF, autoWipe.option.value)

        // Second pass, the same choice confirmed with "Turn on", which must store SEVEN_DAYS.
        rule.onNodeWithText("Erase if not unlocked").performScrollTo().performClick()
        rule.onNodeWithText("7 days (suggested)").performClick()
        rule.onNodeWithText("Turn on").performClick()
        rule.waitForIdle()
        assertEquals(TeamChatAutoWipeOption.SEVEN_DAYS, autoWipe.option.value)
        // The row shows the period now set.
        rule.onNodeWithText("Erase if not unlocked").performScrollTo().assertTextContains("7 days (suggested)")

        // The panic PIN switch is clicked before the change PIN row, hence the expected order
        // "panic", "pin".
        rule.onNodeWithText("Panic PIN").performScrollTo().performClick()
        rule.onNodeWithText("Change PIN").performScrollTo().performClick()
        assertEquals(listOf("panic", "pin"), opened)
    }
}
