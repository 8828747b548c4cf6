/*
 * Runs the secure backup flow as a back stack of screens and picks the first one from the Inputs
 * plugin. SetUpRecovery starts on the device unlock screen, EnterRecoveryKey starts on key entry,
 * and Root or a missing Inputs starts on the root screen. Setup and Change are reached only by
 * replacing the unlock screen. A callback set on the device unlock entry point decides what takes
 * the unlock screen's place after the PIN and what a cancel does. NavTargets are Parcelable so
 * that the back stack can live in the saved state map.
 */
package io.element.android.features.securebackup.impl

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import com.bumble.appyx.navmodel.backstack.operation.replace
import io.element.android.features.lockscreen.api.DeviceUnlockEntryPoint
import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint
import io.element.android.features.securebackup.impl.disable.SecureBackupDisableNode
import io.element.android.features.securebackup.impl.enter.SecureBackupEnterRecoveryKeyNode
import io.element.android.features.securebackup.impl.root.SecureBackupRootNode
import io.element.android.features.securebackup.impl.setup.SecureBackupSetupNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.createNode
import kotlinx.parcelize.Parcelize
import dev.zacsweers.metro.Provider

/**
 * The secure backup: the encryption screen, the making of the recovery key (first or a new one,
 * shown only once the app's PIN is entered) and the entering of the key, starting where [Inputs] say.
 */
class SecureBackupFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val secureBackupSetupEntryPoint: DefaultSecureBackupSetupEntryPoint,
    private val deviceUnlockEntryPoint: DefaultDeviceUnlockEntryPoint,
) : BaseFlowNode<SecureBackupFlowNode.NavTarget>(
    backstack = BackStack(
        initialElement = when (plugins.filterIsInstance<Inputs>().firstOrNull()?.initialTarget) {
            /**
             * Setting up recovery from outside starts on the unlock screen, and the callback set
             * in init later swaps it for Setup.
             */
            DefaultSecureBackupEntryPoint.InitialTarget.SetUpRecovery -> NavTarget.Unlock
            DefaultSecureBackupEntryPoint.InitialTarget.EnterRecoveryKey -> NavTarget.EnterRecoveryKey
            DefaultSecureBackupEntryPoint.InitialTarget.Root, null -> NavTarget.Root
        },
        savedStateMap = buildContext.savedStateMap,
    ),
    buildContext = buildContext,
    plugins = plugins,
) {
    data class Inputs(val initialTarget: DefaultSecureBackupEntryPoint.InitialTarget) : NodeInputs

    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Root : NavTarget

        @Parcelize
        data object Unlock : NavTarget

        @Parcelize
        data object Setup : NavTarget

        @Parcelize
        data object Change : NavTarget

        @Parcelize
        data object EnterRecoveryKey : NavTarget

        @Parcelize
        data object Disable : NavTarget
    }

    /** The key is made and shown in place of the unlock once the app's PIN is entered; a cancel goes back. */
    private fun afterUnlock(target: NavTarget) {
        // The callback is set before Unlock is pushed. From the root, the stack goes from Root to
        // Root plus Unlock. It then becomes Root plus the target after the PIN, or just Root again
        // on cancel.
        deviceUnlockEntryPoint.deviceUnlockCallbackHolder.setCallback(object : DeviceUnlockEntryPoint.Callback {
            override fun onUnlock() = backstack.replace(target)
            override fun onCancel() = backstack.pop()
        })
        backstack.push(NavTarget.Unlock)
    }

    init {
        // Applies only to a flow started at SetUpRecovery, where Unlock is the only screen.
        // Unlocking replaces it with Setup, and cancelling leaves the whole flow through
        // navigateUp instead of popping.
        if (plugins.filterIsInstance<Inputs>().firstOrNull()?.initialTarget == DefaultSecureBackupEntryPoint.InitialTarget.SetUpRecovery) {
            deviceUnlockEntryPoint.deviceUnlockCallbackHolder.setCallback(object : DeviceUnlockEntryPoint.Callback {
                override fun onUnlock() = backstack.replace(NavTarget.Setup)
                override fun onCancel() {
                    navigateUp()
                }
            })
        }
    }

    // Setup and Change go through the PIN first, while entering the key and turning backup off
    // open straight away.
    private val rootCallback = object : SecureBackupRootNode.Callback {
        override fun navigateToSetup() = afterUnlock(NavTarget.Setup)
        override fun navigateToChange() = afterUnlock(NavTarget.Change)
        override fun navigateToEnterRecoveryKey() = backstack.push(NavTarget.EnterRecoveryKey)
        override fun navigateToDisable() = backstack.push(NavTarget.Disable)
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Root -> createNode<SecureBackupRootNode>(buildContext, listOf(rootCallback))
        NavTarget.Unlock -> deviceUnlockEntryPoint.createNode(this, buildContext)
        // One setup screen serves both targets; only the flag that tells a key change from a first
        // setup differs.
        NavTarget.Setup, NavTarget.Change -> secureBackupSetupEntryPoint.createNode(
            this,
            buildContext,
            isChangeRecoveryKeyUserStory = navTarget == NavTarget.Change,
            callback = object : SecureBackupSetupNode.Callback {
                override fun onDone() {
                    // Pops when a screen lies below. For example, Root under Setup is a stack of
                    // 2, so it pops. A flow started at SetUpRecovery holds only Setup, size 1, so
                    // the flow itself closes.
                    if (backstack.elements.value.size > 1) backstack.pop() else navigateUp()
                }
            },
        )
        // These screens get no callback and close themselves with navigateUp.
        NavTarget.EnterRecoveryKey -> createNode<SecureBackupEnterRecoveryKeyNode>(buildContext)
        NavTarget.Disable -> createNode<SecureBackupDisableNode>(buildContext)
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier = modifier)
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        @JvmField val deviceUnlockEntryPoint: Provider<*>,
    ) {
        /**
         * The setup entry point is made directly here, not taken from a provider. The provider's
         * value is cast, so anything other than a DefaultDeviceUnlockEntryPoint throws.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): SecureBackupFlowNode = SecureBackupFlowNode(buildContext, plugins, DefaultSecureBackupSetupEntryPoint(), deviceUnlockEntryPoint() as DefaultDeviceUnlockEntryPoint)
    }
}
