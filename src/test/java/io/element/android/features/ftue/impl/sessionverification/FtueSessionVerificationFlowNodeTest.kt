package io.element.android.features.ftue.impl.sessionverification

import io.element.android.stubs.keystore.StandInAndroidKeyStore
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.ftue.impl.sessionverification.choosemode.ChooseSelfVerificationModeNode
import io.element.android.features.ftue.impl.sessionverification.choosemode.ChooseSelfVerificationModePresenter
import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint
import io.element.android.features.lockscreen.impl.device.DeviceUnlockCallbackHolder
import io.element.android.features.logout.impl.LogoutPresenter
import io.element.android.features.logout.impl.direct.DefaultDirectLogoutView
import io.element.android.features.securebackup.impl.DefaultSecureBackupEntryPoint
import io.element.android.features.securebackup.impl.DefaultSecureBackupSetupEntryPoint
import io.element.android.features.securebackup.impl.SecureBackupFlowNode
import io.element.android.features.securebackup.impl.enter.SecureBackupEnterRecoveryKeyNode
import io.element.android.features.securebackup.impl.enter.SecureBackupEnterRecoveryKeyPresenter
import io.element.android.features.verifysession.impl.outgoing.DefaultOutgoingVerificationEntryPoint
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.teamchat.RustTeamChatToDeviceMessenger
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceApi
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceSecurityStore
import io.element.android.libraries.teamchat.devices.DefaultTeamChatNewPhoneApproval
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FtueSessionVerificationFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a new device of an account with recovery is verified with the recovery key, then the first run goes on`() {
        StandInAndroidKeyStore.install()
        val accounts = StandInAccounts(context)
        val recoveryKey = runBlocking { accounts.signUp("alice").encryptionService.enableRecovery().getOrThrow() }
        val newDevice = runBlocking { accounts.cache.getOrRestore(accounts.auth.login("alice", "secret-alice").getOrThrow()).getOrThrow() }
        var done = 0
        val callback = object : FtueSessionVerificationFlowNode.Callback {
            override fun onDone() { done++ }
        }
        val unlockHolder = DeviceUnlockCallbackHolder()
        val approval = DefaultTeamChatNewPhoneApproval(DefaultTeamChatDeviceSecurityStore(context), DefaultTeamChatDeviceApi(accounts.store), RustTeamChatToDeviceMessenger())
        val host = GraphHost(
            mapOf(
                ChooseSelfVerificationModeNode::class to { bc, p ->
                    ChooseSelfVerificationModeNode(bc, p, ChooseSelfVerificationModePresenter(newDevice.encryptionService, LogoutPresenter(newDevice)), DefaultDirectLogoutView())
                },
                SecureBackupFlowNode::class to { bc, p -> SecureBackupFlowNode(bc, p, DefaultSecureBackupSetupEntryPoint(), DefaultDeviceUnlockEntryPoint(unlockHolder)) },
                SecureBackupEnterRecoveryKeyNode::class to { bc, p ->
                    SecureBackupEnterRecoveryKeyNode(bc, p, SecureBackupEnterRecoveryKeyPresenter(newDevice.encryptionService, DefaultTeamChatRecoveryKeyStore(context), newDevice.sessionId))
                },
            ),
        ) { bc ->
            FtueSessionVerificationFlowNode(bc, listOf(callback), DefaultOutgoingVerificationEntryPoint(), DefaultSecureBackupEntryPoint(), newDevice, approval)
        }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        rule.waitUntil(5_000) { rule.onAllNodesWithText("Use another device").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Enter your recovery key").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasSetTextAction()).performTextReplacement(recoveryKey)
        rule.onNodeWithText("Continue").performClick()
        rule.waitUntil(10_000) { done == 1 }

        assertEquals(true, newDevice.encryptionService.deviceVerifiedFlow.value)
    }
}
