/*
 * Runs the signed-in node against a real Rust client account and checks what its view shows during
 * sync and session verification. The presenter is built from the client's own sync, verification
 * and encryption services, plus real push, permission and preference stores, with analytics off
 * and a network monitor fixed at connected. The test waits on Compose semantics. The indeterminate
 * progress indicator must exist before sync starts and disappear once sync runs. Then a Verify
 * button must appear, pass one tap to the callback and go away.
 */
package io.element.android.appnav.loggedin

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.networkmonitor.api.NetworkMonitor
import io.element.android.features.networkmonitor.api.NetworkStatus
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.permissions.impl.DefaultPermissionStateProvider
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter
import io.element.android.libraries.permissions.impl.DefaultPermissionsStore
import io.element.android.libraries.permissions.impl.localnetwork.DefaultLocalNetworkPermissionAdvisor
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.push.impl.DefaultPushService
import io.element.android.libraries.push.impl.impl.PushDatabaseImpl
import io.element.android.libraries.push.impl.push.pushClientSecret
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushStore
import io.element.android.services.analytics.noop.NoopAnalyticsService
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoggedInNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /** The phone is online. */
    private val networkMonitor = object : NetworkMonitor {
        override val connectivity = MutableStateFlow(NetworkStatus.Connected)
    }

    @Test
    fun `the sync spinner runs until the sync does, and an unverified device is asked to verify`() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // signUp suspends, so runBlocking completes it before the node is built.
        val alice = runBlocking { StandInAccounts(context).signUp("alice") }
        var verifyAsked = 0
        val callback = object : LoggedInNode.Callback {
            override fun navigateToVerifySession() { verifyAsked++ }
        }
        val presenter = loggedInPresenter(context, alice, networkMonitor)
        // The callback is passed in the node's list, which is how the Verify tap reaches
        // navigateToVerifySession here.
        val node = LoggedInNode(BuildContext.root(null), listOf(callback), presenter).build()
        showContent { ElementTheme { node.View(Modifier) } }

        val spinner = hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)
        // Checked before startSync, so the spinner is expected while no sync has run.
        rule.onNode(spinner).assertExists()
        runBlocking { alice.syncService.startSync().getOrThrow() }
        // waitUntil polls for up to 5_000 ms; onAllNodes returns an empty list instead of
        // throwing, so it can test for absence.
        rule.waitUntil(5_000) { rule.onAllNodes(spinner).fetchSemanticsNodes().isEmpty() }

        // The prompt may appear only after sync has brought in the session state, so the test
        // waits for it rather than asserting at once.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Verify").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Verify").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Verify").fetchSemanticsNodes().isEmpty() }
        // The prompt has gone after one click, and a count of 1 shows the tap caused exactly one
        // navigation.
        assertEquals(1, verifyAsked)
        // Stops the sync started above, so it does not keep running after the test.
        runBlocking { alice.syncService.stopSync() }
    }
}

/** The signed-in layer's presenter over [client], as the session's graph makes it. */
internal fun loggedInPresenter(context: Context, client: RustMatrixClient, networkMonitor: NetworkMonitor) = LoggedInPresenter(
    client, client.syncService, DefaultPushService(TeamChatPushStore(context), pushClientSecret(context), PushDatabaseImpl(context)),
    client.sessionVerificationService, NoopAnalyticsService(), client.encryptionService, BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.0", 1),
    networkMonitor,
    DefaultLocalNetworkPermissionAdvisor(
        null, DefaultPermissionStateProvider(context, DefaultPermissionsStore(DefaultPreferencesDataStoreFactory(context))), DefaultBuildVersionSdkIntProvider(),
    ),
    DefaultPermissionsPresenter.Factory { error("no permission is asked here") },
)
