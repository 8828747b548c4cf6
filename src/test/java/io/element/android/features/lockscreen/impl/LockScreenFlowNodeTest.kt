/*
 * Runs the lock screen feature's UI through its public entry point. A Host flow node plays the
 * app: it owns a graph whose factories build every lock screen node over one shared store and PIN
 * manager. It resolves its single target into the node DefaultLockScreenEntryPoint creates for
 * Setup or Settings. Tests type digits by clicking keypad text and wait for on-screen messages.
 * They then check the stored PIN size, the biometric flag or the panic PIN, and the setup tests
 * learn that setup is complete through the entry point's callback.
 */
package io.element.android.features.lockscreen.impl

import android.content.Context
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.lockscreen.impl.biometric.DefaultBiometricAuthenticatorManager
import io.element.android.features.lockscreen.impl.di.LockScreenConfigBindingContainer
import io.element.android.features.lockscreen.impl.panic.AppDataEraser
import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatPanicPinChoice
import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinHandler
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.settings.LockScreenSettingsFlowNode
import io.element.android.features.lockscreen.impl.settings.LockScreenSettingsNode
import io.element.android.features.lockscreen.impl.settings.LockScreenSettingsPresenter
import io.element.android.features.lockscreen.impl.setup.LockScreenSetupFlowNode
import io.element.android.features.lockscreen.impl.setup.biometric.SetupBiometricNode
import io.element.android.features.lockscreen.impl.setup.biometric.SetupBiometricPresenter
import io.element.android.features.lockscreen.impl.setup.pin.SetupPinNode
import io.element.android.features.lockscreen.impl.setup.pin.SetupPinPresenter
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.features.lockscreen.impl.unlock.PinUnlockNode
import io.element.android.features.lockscreen.impl.unlock.PinUnlockPresenter
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.libraries.teamchat.DefaultTeamChatAutoWipe
import io.element.android.libraries.teamchat.DefaultTeamChatProtectionOptions
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.parcelize.Parcelize
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A tall screen, so the whole settings page shows.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class LockScreenFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * One store and PIN manager per test instance serve every factory, so what the UI saves is
     * what the assertions read.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val store = PreferencesLockScreenStore(context)
    private val pinCodeManager = DefaultPinCodeManager(store)
    /**
     * The config is taken from LockScreenConfigBindingContainer rather than written in the test.
     */
    private val config = LockScreenConfigBindingContainer.providesLockScreenConfig()
    private val panicPinChoice = DefaultTeamChatPanicPinChoice(context)
    /**
     * Each presenter gets a new wiper whose lazy argument throws if used, a new IO scope, and the
     * factory's lambda argument as its last parameter.
     */
    private val unlockFactory = PinUnlockPresenter.Factory {
        val wiper = DefaultPanicWiper(lazy { error("no wipe") }, AppDataEraser(context), CoroutineScope(Dispatchers.IO), CoroutineDispatchers())
        PinUnlockPresenter(
            pinCodeManager, TeamChatPanicPinHandler(wiper, panicPinChoice, DefaultTeamChatDecoyMode()),
            DefaultTeamChatSecurityLevel(context), DefaultTeamChatProtectionOptions(context), logoutUseCaseOf(context),
            CoroutineScope(Dispatchers.IO), it,
        )
    }

    /**
     * Wraps a lambda as an AssistedNodeFactory, so each graph entry fits in one expression.
     */
    private fun <N : Node> factory(create: (BuildContext, List<Plugin>) -> N) = object : AssistedNodeFactory<N> {
        override fun create(buildContext: BuildContext, plugins: List<Plugin>) = create(buildContext, plugins)
    }

    /**
     * The host's only navigation target, so its back stack always holds this one element.
     */
    @Parcelize
    private data object Feature : Parcelable

    /** The app above the feature: its graph builds the lock screen's nodes, and it opens the feature through the entry point. */
    private inner class Host(private val target: DefaultLockScreenEntryPoint.Target, private val callback: DefaultLockScreenEntryPoint.Callback?) :
        BaseFlowNode<Feature>(BackStack(Feature, null), BuildContext.root(null), emptyList()), DependencyInjectionGraphOwner {
        /**
         * Maps node class to factory for this graph owner; LockScreenFlowNode uses its own Impl
         * factory, and every other node is built by hand over the shared store, PIN manager,
         * config and panic choice.
         */
        override val graph = object : NodeFactoriesBindings {
            override fun nodeFactories(): Map<KClass<out Node>, AssistedNodeFactory<*>> = mapOf(
                LockScreenFlowNode::class to LockScreenFlowNodeAssistedFactory.Impl(),
                LockScreenSetupFlowNode::class to factory { bc, p -> LockScreenSetupFlowNode(bc, p, pinCodeManager, DefaultBiometricAuthenticatorManager(context, store)) },
                SetupPinNode::class to factory { bc, p -> SetupPinNode(bc, p) { SetupPinPresenter(config, pinCodeManager, it) } },
                SetupBiometricNode::class to factory { bc, p -> SetupBiometricNode(bc, p, SetupBiometricPresenter(store, DefaultBiometricAuthenticatorManager(context, store))) },
                LockScreenSettingsFlowNode::class to factory { bc, p -> LockScreenSettingsFlowNode(bc, p, pinCodeManager) },
                PinUnlockNode::class to factory { bc, p -> PinUnlockNode(bc, p, unlockFactory) },
                LockScreenSettingsNode::class to factory { bc, p ->
                    LockScreenSettingsNode(
                        bc, p,
                        LockScreenSettingsPresenter(
                            config, pinCodeManager, store, DefaultBiometricAuthenticatorManager(context, store), DefaultTeamChatAutoWipe(context),
                            DefaultTeamChatProtectionOptions(context), DefaultTeamChatSecurityLevel(context), panicPinChoice,
                        ),
                    )
                },
            )
        }

        /**
         * The node is created by the entry point with this host as parent and with the target and
         * callback given to the Host constructor.
         */
        override fun resolve(navTarget: Feature, buildContext: BuildContext): Node = DefaultLockScreenEntryPoint().createNode(this, buildContext, target, callback)

        @Composable
        override fun View(modifier: Modifier) = BackstackView(modifier)
    }

    private fun show(target: DefaultLockScreenEntryPoint.Target, callback: DefaultLockScreenEntryPoint.Callback? = null) {
        // The host is built before its View is placed in the content.
        val host = Host(target, callback).build()
        showContent { ElementTheme { host.View(Modifier) } }
    }

    /**
     * Clicks, in order, the node whose text is each digit, without waiting between clicks.
     */
    private fun type(pin: String) = pin.forEach { rule.onNodeWithText(it.toString()).performClick() }

    /**
     * Waits up to 10 s until some node with this text exists in the semantics tree.
     */
    private fun waitFor(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Opens the lock setup; the returned function tells whether it is done. */
    private fun showSetup(): () -> Boolean {
        // Set by onSetupDone and read through the returned lambda, since the callback is only
        // called later, from the UI.
        var done = false
        show(
            DefaultLockScreenEntryPoint.Target.Setup,
            object : DefaultLockScreenEntryPoint.Callback {
                override fun onSetupDone() { done = true }
            },
        )
        return { done }
    }

    @Test
    fun `a PIN is chosen, an easy one and a wrong repeat being told`() {
        StandInAndroidKeyStore.install()
        val done = showSetup()
        // 1234 is refused with the too-easy message, and 2580 is then taken as the first entry.
        type("1234")
        waitFor("This PIN is too easy to guess. Choose another one")
        type("2580")
        waitFor("Type the PIN again")
        // A confirmation differing in the last digit brings back the choice of PIN, so 2580 is
        // typed twice more.
        type("2589")
        waitFor("The PINs don't match. Choose a PIN again")
        type("2580")
        type("2580")
        // Robolectric's phone has a strong biometric: the PIN alone is chosen.
        waitFor("I'd rather use my PIN")
        rule.onNodeWithText("I'd rather use my PIN").performClick()
        rule.waitUntil(10_000) { done() }
        // Only the stored PIN's size is read back: 4 digits for 2580.
        assertEquals(4, pinCodeManager.getPinCodeSize())
    }

    @Test
    fun `after the PIN, a phone with biometrics is asked whether they may unlock the app too`() {
        StandInAndroidKeyStore.install()
        val done = showSetup()
        type("2580")
        type("2580")
        waitFor("Allow biometric unlock?")
        // Setup is not done while the biometric question is still open.
        assertFalse(done())
        rule.onNodeWithText("Allow biometric unlock").performClick()
        rule.waitUntil(10_000) { done() }
        // runBlocking reads the first value of the stored biometric flag.
        assertTrue(kotlinx.coroutines.runBlocking { store.isBiometricUnlockAllowed().first() })
    }

    @Test
    fun `the lock settings ask for the PIN (a wrong one is told), then set up a panic PIN apart from it`() {
        StandInAndroidKeyStore.install()
        // A PIN exists before the settings open, so they first ask for it.
        kotlinx.coroutines.runBlocking { pinCodeManager.createPinCode("2580") }
        show(DefaultLockScreenEntryPoint.Target.Settings)
        waitFor("Enter your PIN to go on")
        type("1111")
        // One wrong PIN leaves the message with 4 attempts.
        waitFor("Wrong PIN. 4 attempts left")
        type("2580")
        waitFor("Panic PIN")
        rule.onNodeWithText("Panic PIN").performClick()
        waitFor("Choose a panic PIN")
        // Choosing the unlock PIN as panic PIN is refused, and the check below shows nothing was
        // stored.
        type("2580")
        type("2580")
        waitFor("The panic PIN must differ from your PIN")
        assertNull(store.getEncodedPanicPinCode())
        type("1379")
        type("1379")
        // After a distinct panic PIN is confirmed twice, the settings page with Change PIN shows
        // again and the panic PIN is stored.
        waitFor("Change PIN")
        assertNotNull(store.getEncodedPanicPinCode())
    }
}
