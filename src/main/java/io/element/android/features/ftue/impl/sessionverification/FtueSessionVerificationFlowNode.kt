package io.element.android.features.ftue.impl.sessionverification

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.newRoot
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import dev.zacsweers.metro.Provider
import io.element.android.features.ftue.impl.sessionverification.choosemode.ChooseSelfVerificationModeNode
import io.element.android.features.ftue.impl.teamchat.approval.TeamChatNewPhoneApprovalNode
import io.element.android.features.securebackup.impl.DefaultSecureBackupEntryPoint
import io.element.android.features.verifysession.impl.outgoing.DefaultOutgoingVerificationEntryPoint
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.verification.VerificationRequest
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.teamchat.devices.DefaultTeamChatNewPhoneApproval
import io.element.android.libraries.teamchat.devices.TeamChatNewPhoneApprovalMachine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * The first run's verification of this new device: the choice of how ([ChooseSelfVerificationModeNode]), then the
 * verification from another device or the recovery key's entry. Once the account's identity signed this device,
 * [Callback.onDone] (from another device, when its verified screen's Done is tapped); a device verified with the recovery
 * key first asks the account's phones to approve it, and waits on the approval screen while the approval is pending.
 */
class FtueSessionVerificationFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val outgoingVerificationEntryPoint: DefaultOutgoingVerificationEntryPoint,
    private val secureBackupEntryPoint: DefaultSecureBackupEntryPoint,
    private val client: RustMatrixClient,
    private val newPhoneApproval: DefaultTeamChatNewPhoneApproval,
) : BaseFlowNode<FtueSessionVerificationFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Root, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    interface Callback : Plugin {
        fun onDone()
    }

    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Root : NavTarget

        @Parcelize
        data object UseAnotherDevice : NavTarget

        @Parcelize
        data object EnterRecoveryKey : NavTarget

        /** The phone waits for another phone of the account to let it in. */
        @Parcelize
        data object NewPhoneApproval : NavTarget
    }

    private fun onDone() = plugins.filterIsInstance<Callback>().forEach { it.onDone() }

    override fun onBuilt() {
        super.onBuilt()
        lifecycleScope.launch {
            client.encryptionService.deviceVerifiedFlow.first { it }
            // The other device's path shows its own verified screen, whose Done ends the flow.
            backstack.elements.first { it.lastOrNull()?.key?.navTarget != NavTarget.UseAnotherDevice }
            if (backstack.elements.value.lastOrNull()?.key?.navTarget in listOf(NavTarget.EnterRecoveryKey, NavTarget.NewPhoneApproval)) {
                newPhoneApproval.onVerifiedWithRecoveryKey(client)
                // While it waits for another phone's approval, the approval screen shows, until the phone is let in.
                val pending = newPhoneApproval.approvalStateFlow(client.sessionId.value, client.deviceId.value)
                    .map { it is TeamChatNewPhoneApprovalMachine.State.Pending }
                if (pending.first()) {
                    // The recovery key's screen leaves by an up once the key is taken; after the newRoot that up would
                    // leave this flow, past the approval.
                    backstack.elements.first { it.lastOrNull()?.key?.navTarget != NavTarget.EnterRecoveryKey }
                    backstack.newRoot(NavTarget.NewPhoneApproval)
                    pending.first { !it }
                }
            }
            onDone()
        }
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Root -> createNode<ChooseSelfVerificationModeNode>(
            buildContext,
            listOf(object : ChooseSelfVerificationModeNode.Callback {
                override fun onUseAnotherDevice() = backstack.push(NavTarget.UseAnotherDevice)
                override fun onUseRecoveryKey() = backstack.push(NavTarget.EnterRecoveryKey)
            }),
        )
        NavTarget.UseAnotherDevice -> outgoingVerificationEntryPoint.createNode(
            this,
            buildContext,
            VerificationRequest.Outgoing.CurrentSession,
            showDeviceVerifiedScreen = true,
            callback = object : OutgoingVerificationNode.Callback {
                override fun onDone() = this@FtueSessionVerificationFlowNode.onDone()
                override fun onBack() = backstack.pop()
            },
        )
        NavTarget.EnterRecoveryKey -> secureBackupEntryPoint.createNode(this, buildContext, DefaultSecureBackupEntryPoint.InitialTarget.EnterRecoveryKey)
        NavTarget.NewPhoneApproval -> createNode<TeamChatNewPhoneApprovalNode>(buildContext)
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier)
    }

    /** Metro's factory of the node: the graph passes the two entry points, the session's client and the new-phone approval. */
    class MetroFactory(
        @JvmField val outgoingVerificationEntryPoint: Provider<*>,
        @JvmField val secureBackupEntryPoint: Provider<*>,
        @JvmField val client: Provider<*>,
        @JvmField val newPhoneApproval: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): FtueSessionVerificationFlowNode = FtueSessionVerificationFlowNode(
            buildContext,
            plugins,
            outgoingVerificationEntryPoint.invoke() as DefaultOutgoingVerificationEntryPoint,
            secureBackupEntryPoint.invoke() as DefaultSecureBackupEntryPoint,
            client.invoke() as RustMatrixClient,
            newPhoneApproval.invoke() as DefaultTeamChatNewPhoneApproval,
        )
    }
}
