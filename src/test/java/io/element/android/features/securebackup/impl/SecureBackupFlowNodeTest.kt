/*
 * Tests SecureBackupFlowNode as a whole, with its child screens built from real presenters over a
 * StandInAccounts client. Each test gives GraphHost a map from child node class to a builder, plus
 * a builder for the flow node itself. It then drives the UI by visible text and checks the flow's
 * backstack. The first test creates a recovery key, copies and shares it, and enters it again. The
 * second opens the disable screen from the backup row. The third starts at recovery setup with an
 * app PIN stored and requires the PIN before the key can be made. Generated keys are read back
 * from DefaultTeamChatRecoveryKeyStore to compare with what the screens show.
 */
package io.element.android.features.securebackup.impl

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.node.build
import com.bumble.appyx.navmodel.backstack.activeElement
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint
import io.element.android.features.lockscreen.impl.device.DeviceUnlockCallbackHolder
import io.element.android.features.lockscreen.impl.device.DeviceUnlockNode
import io.element.android.features.lockscreen.impl.device.DeviceUnlockPresenter
import io.element.android.features.lockscreen.impl.logoutUseCaseOf
import io.element.android.features.lockscreen.impl.panic.AppDataEraser
import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatPanicPinChoice
import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinHandler
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.features.lockscreen.impl.unlock.PinUnlockPresenter
import io.element.android.features.securebackup.impl.disable.SecureBackupDisableNode
import io.element.android.features.securebackup.impl.disable.SecureBackupDisablePresenter
import io.element.android.features.securebackup.impl.enter.SecureBackupEnterRecoveryKeyNode
import io.element.android.features.securebackup.impl.enter.SecureBackupEnterRecoveryKeyPresenter
import io.element.android.features.securebackup.impl.root.SecureBackupRootNode
import io.element.android.features.securebackup.impl.root.SecureBackupRootPresenter
import io.element.android.features.securebackup.impl.setup.SecureBackupSetupNode
import io.element.android.features.securebackup.impl.setup.SecureBackupSetupPresenter
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.teamchat.DefaultTeamChatProtectionOptions
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SecureBackupFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Polls for up to ten seconds for any node whose text contains the given string. Substring
     * matching lets it find labels that sit inside longer texts.
     */
    private fun waitFor(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun `recovery is set up with a new key, copied, then entered again, a wrong key being told`() {
        // Installed before DefaultTeamChatRecoveryKeyStore is created. The test that makes no key
        // store skips this call.
        StandInAndroidKeyStore.install()
        // Backups are switched on before any screen exists, so the root screen starts from an
        // account with backups enabled.
        val alice = runBlocking { StandInAccounts(context).signUp("alice").also { it.encryptionService.enableBackups().getOrThrow() } }
        // One store instance is handed to both the setup and the enter-key presenters. The test
        // also reads it directly to learn the generated key.
        val keyStore = DefaultTeamChatRecoveryKeyStore(context)
        val pinCodeManager = DefaultPinCodeManager(PreferencesLockScreenStore(context))
        // The same holder goes to DeviceUnlockPresenter and to the flow's
        // DefaultDeviceUnlockEntryPoint, so the unlock screen and the flow use one shared object.
        val unlockHolder = DeviceUnlockCallbackHolder()
        // Each map entry builds a child node from the build context and plugins it is given. The
        // trailing lambda builds the flow node, here starting at Root.
        val host = GraphHost(
            mapOf(
                SecureBackupRootNode::class to { bc, p -> SecureBackupRootNode(bc, p, SecureBackupRootPresenter(alice.encryptionService, SnackbarDispatcher())) },
                SecureBackupSetupNode::class to { bc, p ->
                    SecureBackupSetupNode(bc, p, { SecureBackupSetupPresenter(it, alice.encryptionService, keyStore, alice.sessionId) }, SnackbarDispatcher())
                },
                SecureBackupEnterRecoveryKeyNode::class to { bc, p ->
                    SecureBackupEnterRecoveryKeyNode(bc, p, SecureBackupEnterRecoveryKeyPresenter(alice.encryptionService, keyStore, alice.sessionId))
                },
                // Without an app PIN the unlock lets the key be made at once.
                DeviceUnlockNode::class to { bc, p ->
                    DeviceUnlockNode(bc, p, DeviceUnlockPresenter(pinCodeManager, unlockHolder), PinUnlockPresenter.Factory { error("no PIN in this test") })
                },
            ),
        ) { bc ->
            SecureBackupFlowNode(bc, listOf(SecureBackupFlowNode.Inputs(DefaultSecureBackupEntryPoint.InitialTarget.Root)), DefaultSecureBackupSetupEntryPoint(), DefaultDeviceUnlockEntryPoint(unlockHolder))
        }.build()
        // showContent returns the activity that hosts the content. It is needed later to read the
        // intent that sharing starts.
        val activity = showContent { ElementTheme { host.View(Modifier) } }
        // host.node is the built flow node, whose backstack the test inspects after each step.
        val flow = host.node

        waitFor("Create a new recovery key")
        rule.onNodeWithText("Create a new recovery key").performClick()
        waitFor("Make my recovery key")
        rule.onNodeWithText("Make my recovery key").performClick()
        waitFor("Done")
        // The key the setup generated is read from the store, and the screen must show that exact
        // text.
        val key = keyStore.get(alice.sessionId)!!
        rule.onNodeWithText(key).assertExists()
        rule.onNodeWithText("Copy the key").performClick()
        // Copying must put the key on the system clipboard as the first item of the primary clip.
        assertEquals(key, context.getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text.toString())
        rule.onNodeWithText("Share the key").performClick()
        // Sharing starts a chooser, whose EXTRA_INTENT holds the actual send intent. That inner
        // intent's EXTRA_TEXT must be the key.
        assertEquals(key, shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.getStringExtra(Intent.EXTRA_TEXT))
        rule.onNodeWithText("Done").performClick()
        // Done pops the setup screen, so Root becomes the active element again.
        rule.waitUntil(5_000) { flow.backstack.activeElement == SecureBackupFlowNode.NavTarget.Root }

        waitFor("Get your recovery key")
        // The click is repeated on every poll until the backstack shows EnterRecoveryKey. A single
        // click straight after the label appears may not move the flow.
        rule.waitUntil(10_000) {
            rule.onNodeWithText("Get your recovery key").performClick()
            flow.backstack.activeElement == SecureBackupFlowNode.NavTarget.EnterRecoveryKey
        }
        // The reversed key has the same length and characters but is not the key, so the screen
        // must refuse it.
        rule.onNode(hasSetTextAction()).performTextReplacement(key.reversed())
        rule.onNodeWithText("Continue").performClick()
        waitFor("That recovery key is not right")
        rule.onNode(hasSetTextAction()).performTextReplacement(key)
        rule.onNodeWithText("Continue").performClick()
        // The correct key makes the enter-key screen finish, and the flow is back at Root.
        rule.waitUntil(10_000) { flow.backstack.activeElement == SecureBackupFlowNode.NavTarget.Root }
    }

    @Test
    fun `with the backup on, the chat backup row opens the screen that turns it off`() {
        // Only backups are switched on here. No key store or PIN manager is involved.
        val alice = runBlocking { StandInAccounts(context).signUp("alice").also { it.encryptionService.enableBackups().getOrThrow() } }
        val host = GraphHost(
            mapOf(
                SecureBackupRootNode::class to { bc, p -> SecureBackupRootNode(bc, p, SecureBackupRootPresenter(alice.encryptionService, SnackbarDispatcher())) },
                SecureBackupDisableNode::class to { bc, p ->
                    SecureBackupDisableNode(bc, p, SecureBackupDisablePresenter(alice.encryptionService, BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.2.3", 1)))
                },
            ),
        ) { bc ->
            SecureBackupFlowNode(bc, listOf(SecureBackupFlowNode.Inputs(DefaultSecureBackupEntryPoint.InitialTarget.Root)), DefaultSecureBackupSetupEntryPoint(), DefaultDeviceUnlockEntryPoint(DeviceUnlockCallbackHolder()))
        }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        waitFor("Chat backup")
        rule.onNodeWithText("Chat backup").performClick()
        // With backup on, tapping its row must push the Disable target onto the backstack.
        rule.waitUntil(5_000) { host.node.backstack.activeElement == SecureBackupFlowNode.NavTarget.Disable }
        waitFor("Turn off chat backup")
    }

    @Test
    fun `recovery set up from another screen asks the app's PIN before the key is made`() {
        StandInAndroidKeyStore.install()
        val alice = runBlocking { StandInAccounts(context).signUp("alice").also { it.encryptionService.enableBackups().getOrThrow() } }
        val keyStore = DefaultTeamChatRecoveryKeyStore(context)
        val pinCodeManager = DefaultPinCodeManager(PreferencesLockScreenStore(context))
        // A PIN is stored before the flow is built. Unlike the first test, the unlock step must
        // now stop at the PIN screen.
        runBlocking { pinCodeManager.createPinCode("2580") }
        val unlockHolder = DeviceUnlockCallbackHolder()
        // The PIN presenter is wired with its panic and decoy handling. The wiper's lazy argument
        // throws if it is ever read, so reaching a wipe would fail the test.
        val pinUnlock = PinUnlockPresenter.Factory {
            val wiper = DefaultPanicWiper(lazy { error("no wipe") }, AppDataEraser(context), CoroutineScope(Dispatchers.IO), CoroutineDispatchers())
            PinUnlockPresenter(
                pinCodeManager, TeamChatPanicPinHandler(wiper, DefaultTeamChatPanicPinChoice(context), DefaultTeamChatDecoyMode()),
                DefaultTeamChatSecurityLevel(context), DefaultTeamChatProtectionOptions(context), logoutUseCaseOf(context),
                CoroutineScope(Dispatchers.IO), it,
            )
        }
        // Only setup and unlock are mapped, because this flow starts at SetUpRecovery instead of
        // Root.
        val host = GraphHost(
            mapOf(
                SecureBackupSetupNode::class to { bc, p ->
                    SecureBackupSetupNode(bc, p, { SecureBackupSetupPresenter(it, alice.encryptionService, keyStore, alice.sessionId) }, SnackbarDispatcher())
                },
                DeviceUnlockNode::class to { bc, p -> DeviceUnlockNode(bc, p, DeviceUnlockPresenter(pinCodeManager, unlockHolder), pinUnlock) },
            ),
        ) { bc ->
            SecureBackupFlowNode(bc, listOf(SecureBackupFlowNode.Inputs(DefaultSecureBackupEntryPoint.InitialTarget.SetUpRecovery)), DefaultSecureBackupSetupEntryPoint(), DefaultDeviceUnlockEntryPoint(unlockHolder))
        }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        waitFor("Enter your PIN")
        // While the PIN is still asked for, the setup's key button must not be on screen.
        assertTrue(rule.onAllNodesWithText("Make my recovery key").fetchSemanticsNodes().isEmpty())
        "2580".forEach { rule.onNodeWithText(it.toString()).performClick() }
        // After the four digit buttons are tapped, the PIN is accepted and the setup screen's
        // button appears.
        waitFor("Make my recovery key")
    }
}
