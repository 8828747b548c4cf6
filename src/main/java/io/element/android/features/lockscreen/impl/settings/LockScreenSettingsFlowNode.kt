/*
 * Runs the lock settings as a backstack of four targets. The first target is chosen once, when the
 * node is built: a stored PIN hash (getPinCodeSize not null) starts on Unlock, and no PIN starts
 * on SetupPin. A right PIN replaces the whole stack with Settings, so back cannot return to the
 * PIN prompt. Settings pushes a setup target, and when setup is done the stack goes back to
 * Settings.
 */
package io.element.android.features.lockscreen.impl.settings

import dev.zacsweers.metro.Provider
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.newRoot
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.setup.LockScreenSetupFlowNode
import io.element.android.features.lockscreen.impl.setup.pin.SetupPinNode
import io.element.android.features.lockscreen.impl.unlock.PinUnlockNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import kotlinx.parcelize.Parcelize

/**
 * The lock settings: with a PIN set, it is asked for first; without one, a PIN is chosen first.
 * From the settings, a new PIN or the panic PIN is set up and the settings come back.
 */
class LockScreenSettingsFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    pinCodeManager: DefaultPinCodeManager,
) : BaseFlowNode<LockScreenSettingsFlowNode.NavTarget>(
    backstack = BackStack(
        initialElement = if (pinCodeManager.getPinCodeSize() != null) NavTarget.Unlock else NavTarget.SetupPin,
        savedStateMap = buildContext.savedStateMap,
    ),
    buildContext = buildContext,
    plugins = plugins,
) {
    /**
     * Targets are Parcelable so the backstack can be restored through buildContext.savedStateMap.
     */
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Unlock : NavTarget

        @Parcelize
        data object Settings : NavTarget

        @Parcelize
        data object SetupPin : NavTarget

        @Parcelize
        data object SetupPanicPin : NavTarget
    }

    /**
     * Each child node is built with callbacks that act on this node's own backstack.
     */
    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Unlock -> createNode<PinUnlockNode>(
            buildContext,
            listOf(object : PinUnlockNode.Callback {
                // newRoot drops Unlock, leaving Settings as the only element.
                override fun onUnlock() = backstack.newRoot(NavTarget.Settings)
            }),
        )
        NavTarget.Settings -> createNode<LockScreenSettingsNode>(
            buildContext,
            listOf(object : LockScreenSettingsNode.Callback {
                // push keeps Settings underneath, so the pop in onSetupDone lands back on it.
                override fun navigateToSetupPin() = backstack.push(NavTarget.SetupPin)
                override fun navigateToSetupPanicPin() = backstack.push(NavTarget.SetupPanicPin)
            }),
        )
        // Both setup targets use the same flow node; only isPanicPin in Inputs tells them apart.
        NavTarget.SetupPin, NavTarget.SetupPanicPin -> createNode<LockScreenSetupFlowNode>(
            buildContext,
            listOf(
                SetupPinNode.Inputs(isPanicPin = navTarget == NavTarget.SetupPanicPin),
                object : LockScreenSetupFlowNode.Callback {
                    // Back to the settings, which the first PIN of all leads to.
                    override fun onSetupDone() {
                        // With [Settings, SetupPin] the size is 2, so pop returns to Settings.
                        // When SetupPin was the first target, the size is 1 and a pop would leave
                        // nothing, so newRoot puts Settings in its place.
                        if (backstack.elements.value.size > 1) backstack.pop() else backstack.newRoot(NavTarget.Settings)
                    }
                },
            ),
        )
    }

    /**
     * Shows the node of the backstack's current target.
     */
    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier = modifier)
    }

    /** Metro's factory of this node, as the DI graph creates it. */
    class MetroFactory(
        private val pinCodeManager: Provider<out DefaultPinCodeManager>,
    ) {
        /**
         * The manager is fetched once for each node and used only to pick the first target.
         */
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = LockScreenSettingsFlowNode(buildContext, plugins, pinCodeManager.invoke())
    }
}
