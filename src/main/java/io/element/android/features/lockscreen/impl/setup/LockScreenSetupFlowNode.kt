package io.element.android.features.lockscreen.impl.setup

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import io.element.android.features.lockscreen.impl.biometric.DefaultBiometricAuthenticatorManager
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.setup.pin.SetupPinNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.callback
import io.element.android.libraries.architecture.createNode
import kotlinx.parcelize.Parcelize

/**
 * Setting up the lock: the PIN (or, with [SetupPinNode.Inputs] of a panic PIN, the panic PIN) is
 * chosen, then [Callback.onSetupDone]. The phone's biometrics are a device this host lacks, so no
 * biometric step follows here.
 */
class LockScreenSetupFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val pinCodeManager: DefaultPinCodeManager,
    private val biometricAuthenticatorManager: DefaultBiometricAuthenticatorManager,
) : BaseFlowNode<LockScreenSetupFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Pin, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    interface Callback : Plugin {
        fun onSetupDone()
    }

    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Pin : NavTarget
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Pin -> {
            val onPinSetup = object : SetupPinNode.Callback {
                override fun onPinSetup() = callback<Callback>().onSetupDone()
            }
            createNode<SetupPinNode>(buildContext, plugins.filterIsInstance<SetupPinNode.Inputs>() + onPinSetup)
        }
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier = modifier)
    }
}
