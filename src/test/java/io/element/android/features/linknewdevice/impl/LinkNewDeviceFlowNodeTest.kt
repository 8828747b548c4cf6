/*
 * Runs the link-new-device flow on screen for a signed-up account. It completes both directions of
 * QR sign-in, with a second SDK client built here acting as the other device. showFlow puts every
 * screen of the flow into a GraphHost and shares one mobile handler and one desktop handler
 * between them, so what one screen starts the next can finish. The mobile test abandons one
 * attempt, then enters the new client's check code and expects it signed in as the same user on a
 * new device. The desktop test types a wrong number on the computer and expects a decline and a
 * return to the root.
 */
package io.element.android.features.linknewdevice.impl

import android.Manifest
import android.app.Application
import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.node.build
import com.bumble.appyx.navmodel.backstack.activeElement
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService
import io.element.android.features.linknewdevice.impl.screens.confirmation.CodeConfirmationNode
import io.element.android.features.linknewdevice.impl.screens.desktop.DesktopNoticeNode
import io.element.android.features.linknewdevice.impl.screens.desktop.DesktopNoticePresenter
import io.element.android.features.linknewdevice.impl.screens.error.ErrorNode
import io.element.android.features.linknewdevice.impl.screens.number.EnterNumberNode
import io.element.android.features.linknewdevice.impl.screens.number.EnterNumberPresenter
import io.element.android.features.linknewdevice.impl.screens.qrcode.ShowQrCodeNode
import io.element.android.features.linknewdevice.impl.screens.qrcode.ShowQrCodePresenter
import io.element.android.features.linknewdevice.impl.screens.root.LinkNewDeviceRootNode
import io.element.android.features.linknewdevice.impl.screens.root.LinkNewDeviceRootPresenter
import io.element.android.features.linknewdevice.impl.screens.scan.ScanQrCodeNode
import io.element.android.features.linknewdevice.impl.screens.scan.ScanQrCodePresenter
import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint
import io.element.android.features.lockscreen.impl.device.DeviceUnlockCallbackHolder
import io.element.android.features.lockscreen.impl.device.DeviceUnlockNode
import io.element.android.features.lockscreen.impl.device.DeviceUnlockPresenter
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.features.lockscreen.impl.unlock.PinUnlockPresenter
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter
import io.element.android.libraries.permissions.impl.DefaultPermissionsStore
import io.element.android.libraries.permissions.impl.action.AndroidPermissionActions
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.qrcode.qrCodePicture
import io.element.android.stubs.camera.StandInCamera
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import org.gallarel.rustcomponents.sdk.Client
import org.gallarel.rustcomponents.sdk.ClientBuilder
import org.gallarel.rustcomponents.sdk.QrCodeData
import org.gallarel.rustcomponents.sdk.QrLoginProgress
import org.gallarel.rustcomponents.sdk.QrLoginProgressListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LinkNewDeviceFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Set by the flow's onDone callback. The mobile test waits on it as the sign that the flow has
     * finished.
     */
    private var done = false

    @After
    fun tearDown() {
        // Clears the picture so that a later test's camera does not read this test's QR image.
        StandInCamera.imageFile = null
    }

    /**
     * Matches text as a substring and allows 20 seconds for the QR exchanges.
     */
    private fun waitFor(text: String) = rule.waitUntil(20_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * A fresh client builder for the other device, with its session data kept under the app's
     * files directory.
     */
    private fun newDevice() = ClientBuilder().serverNameOrHomeserverUrl("https://chat.test").sessionPath(File(context.filesDir, "sdk").path)

    /** The flow as the session graph builds it, for [client], without an app PIN. */
    private fun showFlow(client: RustMatrixClient): LinkNewDeviceFlowNode {
        // Each handler is created once and handed to every screen that needs it, which is how the
        // code, the number and the outcome travel between screens.
        val mobile = LinkNewMobileHandler(client)
        val desktop = LinkNewDesktopHandler(client)
        val unlockHolder = DeviceUnlockCallbackHolder()
        val pinCodeManager = DefaultPinCodeManager(PreferencesLockScreenStore(context))
        val permissions = DefaultPermissionsPresenter.Factory {
            DefaultPermissionsPresenter(it, DefaultPermissionsStore(DefaultPreferencesDataStoreFactory(context)), AndroidPermissionActions(context))
        }
        val host = GraphHost(
            mapOf(
                LinkNewDeviceRootNode::class to { bc, p -> LinkNewDeviceRootNode(bc, p, LinkNewDeviceRootPresenter(client, mobile)) },
                ShowQrCodeNode::class to { bc, p -> ShowQrCodeNode(bc, p, ShowQrCodePresenter.Factory { ShowQrCodePresenter(it, mobile) }) },
                EnterNumberNode::class to { bc, p -> EnterNumberNode(bc, p, EnterNumberPresenter.Factory { EnterNumberPresenter(mobile) }) },
                DesktopNoticeNode::class to { bc, p -> DesktopNoticeNode(bc, p, DesktopNoticePresenter(permissions)) },
                ScanQrCodeNode::class to { bc, p -> ScanQrCodeNode(bc, p, ScanQrCodePresenter(desktop)) },
                CodeConfirmationNode::class to { bc, p -> CodeConfirmationNode(bc, p) },
                ErrorNode::class to { bc, p -> ErrorNode(bc, p) },
                DeviceUnlockNode::class to { bc, p ->
                    DeviceUnlockNode(bc, p, DeviceUnlockPresenter(pinCodeManager, unlockHolder), PinUnlockPresenter.Factory { error("no PIN in this test") })
                },
            ),
        ) { bc ->
            val callback = object : LinkNewDeviceFlowNode.Callback {
                override fun onDone() {
                    done = true
                }
            }
            LinkNewDeviceFlowNode(bc, listOf(callback), MainScope(), mobile, desktop, DefaultSessionEnterpriseService(), DefaultDeviceUnlockEntryPoint(unlockHolder))
        }.build()
        // The host is shown before its flow node is returned, so callers can read the backstack as
        // the screens change.
        showContent { ElementTheme { host.View(Modifier) } }
        return host.node
    }

    @Test
    fun `a new phone scans the code shown here and, once the number it shows is entered, is signed in to the account`() {
        val alice = runBlocking { StandInAccounts(context).signUp("alice") }
        val flow = showFlow(alice)
        // Opens the mobile path, waits until the code screen is active, and reads the QR payload
        // from its nav target.
        fun showCode(): String {
            waitFor("Mobile device")
            rule.onNodeWithText("Mobile device").performClick()
            rule.waitUntil(20_000) { flow.backstack.activeElement is LinkNewDeviceFlowNode.NavTarget.MobileShowQrCode }
            waitFor("Scan this QR code")
            return (flow.backstack.activeElement as LinkNewDeviceFlowNode.NavTarget.MobileShowQrCode).qrCode
        }

        // The new phone reads the shown code and waits to be let in; its check code is the number to enter here.
        fun scan(qrCode: String, checkCode: CompletableFuture<String>) = CompletableFuture.supplyAsync {
            // ISO-8859-1 maps each character to exactly one byte, so the payload string turns back
            // into the code's original bytes.
            newDevice().buildWithQrCode(QrCodeData.fromBytes(qrCode.toByteArray(Charsets.ISO_8859_1)), object : QrLoginProgressListener {
                override fun onUpdate(state: QrLoginProgress) {
                    // The check code is taken while the secure channel is being set up. It is the
                    // number this side must enter.
                    if (state is QrLoginProgress.EstablishingSecureChannel) checkCode.complete(state.checkCodeString)
                }
            })
        }
        // This first scan's check code is never read, so the attempt stops at the number screen
        // and is then abandoned.
        scan(showCode(), CompletableFuture())
        waitFor("Enter the number shown on the new device")

        // A link left at the number and tried again shows a new code that waits for its own scan.
        rule.onNodeWithContentDescription("Back").performClick()
        waitFor("Try again")
        rule.onNodeWithText("Try again").performClick()
        val qrCode = showCode()
        rule.waitForIdle()
        // After the UI is idle the flow must still show the new code, so the abandoned first
        // attempt does not move it on.
        assertTrue(flow.backstack.activeElement is LinkNewDeviceFlowNode.NavTarget.MobileShowQrCode)

        val checkCode = CompletableFuture<String>()
        val phone = scan(qrCode, checkCode)
        waitFor("Enter the number shown on the new device")
        // Waits up to 20 seconds for the new device's check code and types it into the only
        // editable field.
        rule.onNode(hasSetTextAction()).performTextReplacement(checkCode.get(20, TimeUnit.SECONDS))
        rule.onNodeWithText("Continue").performClick()

        // The new client finishes building only after this side lets it in.
        val signedIn: Client = phone.get(20, TimeUnit.SECONDS)
        assertEquals(alice.sessionId.value, signedIn.userId())
        // Same user id but a different device id, so a new device was signed in rather than
        // alice's session reused.
        assertTrue(signedIn.deviceId() != alice.deviceId.value)
        rule.waitUntil(10_000) { done }
    }

    @Test
    fun `a computer's code is scanned and granted here, and a wrong number typed on the computer declines it`() {
        // The camera permission is granted up front, so the scan screen does not stop at a
        // permission request.
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA)
        val bea = runBlocking { StandInAccounts(context).signUp("bea") }
        val flow = showFlow(bea)
        waitFor("Desktop computer")
        rule.onNodeWithText("Desktop computer").performClick()
        waitFor("Ready to scan")
        rule.onNodeWithText("Ready to scan").performClick()
        waitFor("Scan the QR code on your computer")

        val computer = newDevice()
        val computerCode = computer.requestLoginQrCode()
        // The computer's login QR bytes are drawn into a picture and set on StandInCamera for the
        // scanner to read.
        StandInCamera.imageFile = qrCodePicture(computerCode.toString(Charsets.ISO_8859_1))
        waitFor("Confirm this number on your computer")
        // The only two-digit text on the confirmation screen is taken as the check code. single()
        // fails if there are none or several.
        val twoDigits = SemanticsMatcher("the check code") { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.matches(Regex("\\d\\d")) }
        }
        val shown = rule.onAllNodes(twoDigits).fetchSemanticsNodes().single().config[SemanticsProperties.Text].single().text

        // One more than the shown number, wrapped to two digits: 42 gives 43 and 99 gives 00, so
        // it never equals the shown code.
        val wrong = "%02d".format((shown.toInt() + 1) % 100)
        // The computer completes with the wrong number and must fail.
        assertTrue(runCatching { computer.buildWithGrantedQrCode(computerCode, wrong) }.isFailure)
        waitFor("The numbers did not match")
        rule.onNodeWithText("Try again").performClick()
        // After the mismatch, Try again leads back to the flow's root screen.
        rule.waitUntil(10_000) { flow.backstack.activeElement == LinkNewDeviceFlowNode.NavTarget.Root }
    }
}
