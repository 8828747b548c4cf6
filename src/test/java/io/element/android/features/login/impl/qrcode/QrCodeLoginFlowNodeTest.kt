package io.element.android.features.login.impl.qrcode

import android.Manifest
import android.app.Application
import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.login.impl.di.QrCodeLoginBindings
import io.element.android.features.login.impl.di.QrCodeLoginGraph
import io.element.android.features.login.impl.screens.qrcode.confirmation.QrCodeConfirmationNode
import io.element.android.features.login.impl.screens.qrcode.error.QrCodeErrorNode
import io.element.android.features.login.impl.screens.qrcode.intro.QrCodeIntroNode
import io.element.android.features.login.impl.screens.qrcode.intro.QrCodeIntroPresenter
import io.element.android.features.login.impl.screens.qrcode.scan.QrCodeScanNode
import io.element.android.features.login.impl.screens.qrcode.scan.QrCodeScanPresenter
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.architecture.nodeFactoriesOf
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter
import io.element.android.libraries.permissions.impl.DefaultPermissionsStore
import io.element.android.libraries.permissions.impl.action.AndroidPermissionActions
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.qrcode.qrCodePicture
import io.element.android.stubs.camera.StandInCamera
import java.io.File
import kotlinx.coroutines.runBlocking
import org.gallarel.rustcomponents.sdk.ClientBuilder
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QrCodeLoginFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val accounts = StandInAccounts(context)
    private val buildMeta = BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.0", 1)

    /**
     * Builds a permissions presenter for the permission it is given, keeping its state in a
     * preferences-backed store.
     */
    private val permissions = DefaultPermissionsPresenter.Factory {
        DefaultPermissionsPresenter(it, DefaultPermissionsStore(DefaultPreferencesDataStoreFactory(context)), AndroidPermissionActions(context))
    }

    /** The QR code sign-in's graph as the app's graph builds it: one manager for the flow and its scan screen. */
    private val graphFactory = object : QrCodeLoginGraph.Factory {
        override fun create(): QrCodeLoginGraph {
            // A new manager for each graph created. Within one graph the scan presenter and
            // qrCodeLoginManager() give the same instance.
            val manager = DefaultQrCodeLoginManager(accounts.auth)
            val factories: NodeFactoriesBindings = nodeFactoriesOf(
                mapOf(
                    QrCodeIntroNode::class to { c, p -> QrCodeIntroNode(c, p, QrCodeIntroPresenter(buildMeta, permissions)) },
                    QrCodeScanNode::class to { c, p -> QrCodeScanNode(c, p, QrCodeScanPresenter(manager, CoroutineDispatchers())) },
                    QrCodeConfirmationNode::class to { c, p -> QrCodeConfirmationNode(c, p) },
                    QrCodeErrorNode::class to { c, p -> QrCodeErrorNode(c, p, buildMeta) },
                )
            )
            // One object serves as both the graph and its bindings, and hands node lookups to the
            // factories map.
            return object : QrCodeLoginGraph, QrCodeLoginBindings, NodeFactoriesBindings by factories {
                override fun qrCodeLoginManager() = manager
            }
        }
    }

    /** The camera may be used: the intro goes on to the scan. */
    @Before
    fun grantCamera() = shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA)

    @After
    fun tearDown() {
        // The camera image is held statically, so it is cleared here to keep one test's picture
        // from reaching the next test's scan.
        StandInCamera.imageFile = null
    }

    /**
     * Polls for up to 30 seconds for any node whose text contains the given text.
     */
    private fun waitFor(text: String) = rule.waitUntil(30_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun `the camera reads the code a signed-in device shows, and once that device confirms the check code the account is signed in here`() {
        accounts.server.register("alice", "secret")
        // This client, logged in as alice with the device name "Laptop", is the other device that
        // shows the code and confirms the check code.
        val otherDevice = ClientBuilder().serverNameOrHomeserverUrl("https://chat.test").sessionPath(File(context.filesDir, "sdk").path)
            .login("alice", "secret", "Laptop")
        val host = GraphHost(emptyMap()) { QrCodeLoginFlowNode(it, emptyList(), graphFactory, CoroutineDispatchers()) }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        waitFor("Sign in with a QR code")
        rule.onNodeWithText("Continue").performClick()
        waitFor("Scan the QR code")
        // Read as ISO-8859-1, each byte of the code becomes one character, so the picture holds
        // the code's bytes as they are.
        StandInCamera.imageFile = qrCodePicture(otherDevice.newLoginQrCode().toString(Charsets.ISO_8859_1))

        waitFor("Enter this code on your other device")
        // The check code is the one node whose text is two digits. single() fails if none or more
        // than one node matches.
        val twoDigits = SemanticsMatcher("the check code") { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.matches(Regex("\\d\\d")) }
        }
        val checkCode = rule.onAllNodes(twoDigits).fetchSemanticsNodes().single().config[SemanticsProperties.Text].single().text
        // The other device confirms the code it was shown, which lets the sign-in here go on.
        otherDevice.confirmLoginQrCode(checkCode)

        // The sign-in goes on in the flow's own scope, on the main thread: idle it while waiting.
        rule.waitUntil(30_000) { rule.waitForIdle().let { runBlocking { accounts.store.getLatestSession() }?.userId == "@alice:chat.test" } }
        // The new session has its own device id, not the other device's, so it is a new login.
        assertNotEquals(otherDevice.deviceId(), runBlocking { accounts.store.getLatestSession() }!!.deviceId)
    }

    @Test
    fun `a code that is no sign-in is told, and a wrong check code on the other device declines the sign-in`() {
        accounts.server.register("bea", "secret")
        val otherDevice = ClientBuilder().serverNameOrHomeserverUrl("https://chat.test").sessionPath(File(context.filesDir, "sdk").path)
            .login("bea", "secret", "Laptop")
        val host = GraphHost(emptyMap()) { QrCodeLoginFlowNode(it, emptyList(), graphFactory, CoroutineDispatchers()) }.build()
        showContent { ElementTheme { host.View(Modifier) } }
        rule.onNodeWithText("Continue").performClick()
        // A picture of a plain web URL must lead to the error screen, not to a sign-in.
        StandInCamera.imageFile = qrCodePicture("https://example.org")
        waitFor("This is not a sign-in QR code.")

        // The real code is put in front of the camera before "Try again", so the new scan reads
        // it.
        StandInCamera.imageFile = qrCodePicture(otherDevice.newLoginQrCode().toString(Charsets.ISO_8859_1))
        rule.onNodeWithText("Try again").performClick()
        waitFor("Enter this code on your other device")
        // A check code that does not match must end in the declined message, with no session
        // stored.
        otherDevice.confirmLoginQrCode("not the code")
        waitFor("The sign-in was declined on your other device.")
        assertEquals(null, runBlocking { accounts.store.getLatestSession() })
    }
}
