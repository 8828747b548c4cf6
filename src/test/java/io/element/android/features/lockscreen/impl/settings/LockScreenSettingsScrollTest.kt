package io.element.android.features.lockscreen.impl.settings

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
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
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// A phone-size screen: the rows below it are reached by scrolling the page.
@RunWith(RobolectricTestRunner::class)
class LockScreenSettingsScrollTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `with a PIN set, the panic PIN row is scrolled to and opens its setup`() {
        val context: Context = ApplicationProvider.getApplicationContext()
        StandInAndroidKeyStore.install()
        val store = PreferencesLockScreenStore(context)
        val pinCodeManager = DefaultPinCodeManager(store)
        runBlocking { pinCodeManager.createPinCode("1234") }
        val presenter = LockScreenSettingsPresenter(
            LockScreenConfig(emptySet(), 60.seconds), pinCodeManager, store,
            DefaultBiometricAuthenticatorManager(context, store), DefaultTeamChatAutoWipe(context), DefaultTeamChatProtectionOptions(context),
            DefaultTeamChatSecurityLevel(context), DefaultTeamChatPanicPinChoice(context),
        )
        val opened = mutableListOf<String>()
        val callback = object : LockScreenSettingsNode.Callback {
            override fun navigateToSetupPin() { opened += "pin" }
            override fun navigateToSetupPanicPin() { opened += "panic" }
        }
        val node = LockScreenSettingsNode(BuildContext.root(null), listOf(callback), presenter).build()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.onNodeWithText("Panic PIN").performScrollTo().performClick()
        assertEquals(listOf("panic"), opened)
    }
}
