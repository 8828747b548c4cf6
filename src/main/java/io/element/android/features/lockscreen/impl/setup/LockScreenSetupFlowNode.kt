/*
 * Runs lock setup as a two-step back stack that starts on the PIN step. resolve builds each step's
 * node and gives it a callback object that decides what comes next. After a saved PIN, that
 * callback either pushes the biometric step or reports the end of setup through this flow's own
 * Callback. After the biometric choice, it always reports the end. The panic-PIN mode comes from
 * the SetupPinNode.Inputs among this node's plugins and is passed on unchanged to the PIN step.
 */
package io.element.android.features.lockscreen.impl.setup

import dev.zacsweers.metro.Provider
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.push
import io.element.android.features.lockscreen.impl.biometric.DefaultBiometricAuthenticatorManager
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.setup.biometric.SetupBiometricNode
import io.element.android.features.lockscreen.impl.setup.pin.SetupPinNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.callback
import io.element.android.libraries.architecture.createNode
import kotlinx.parcelize.Parcelize

/**
 * Setting up the lock: the PIN (or, with [SetupPinNode.Inputs] of a panic PIN, the panic PIN) is
 * chosen; a phone with biometrics is then asked whether they may unlock the app too
 * ([SetupBiometricNode]); then [Callback.onSetupDone].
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
    /**
     * The only signal this flow gives its owner; it fires from whichever of the two steps ends the
     * run.
     */
    interface Callback : Plugin {
        fun onSetupDone()
    }

    /**
     * Parcelable so the back stack can be restored from the savedStateMap given in the
     * BuildContext.
     */
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Pin : NavTarget

        @Parcelize
        data object Biometric : NavTarget
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Pin -> {
            // Any Inputs with isPanicPin true switches the flow to panic mode; with no Inputs the
            // flag is false and the app's PIN is set up.
            val isPanicPin = plugins.filterIsInstance<SetupPinNode.Inputs>().any { it.isPanicPin }
            val onPinSetup = object : SetupPinNode.Callback {
                override fun onPinSetup() {
                    // A panic PIN never leads to the biometric step, and neither does a phone
                    // without an available authenticator; in both cases setup ends right after the
                    // PIN is saved.
                    if (!isPanicPin && biometricAuthenticatorManager.hasAvailableAuthenticator) {
                        backstack.push(NavTarget.Biometric)
                    } else {
                        callback<Callback>().onSetupDone()
                    }
                }
            }
            // The Inputs are passed on so SetupPinNode reads the same panic flag; the PIN callback
            // is appended after them.
            createNode<SetupPinNode>(buildContext, plugins.filterIsInstance<SetupPinNode.Inputs>() + onPinSetup)
        }
        NavTarget.Biometric -> {
            val onBiometricSetupDone = object : SetupBiometricNode.Callback {
                override fun onBiometricSetupDone() = callback<Callback>().onSetupDone()
            }
            // The biometric step gets only its callback, and whichever answer is given, setup ends
            // there.
            createNode<SetupBiometricNode>(buildContext, listOf(onBiometricSetupDone))
        }
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier = modifier)
    }

    /** Metro's factory of this node, as the DI graph creates it. */
    class MetroFactory(
        private val pinCodeManager: Provider<out DefaultPinCodeManager>,
        private val biometricAuthenticatorManager: Provider<out DefaultBiometricAuthenticatorManager>,
    ) {
        /**
         * Each call resolves both providers anew, so every node gets its managers from the graph
         * at the moment it is created.
         */
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>) =
            LockScreenSetupFlowNode(buildContext, plugins, pinCodeManager.invoke(), biometricAuthenticatorManager.invoke())
    }
}
