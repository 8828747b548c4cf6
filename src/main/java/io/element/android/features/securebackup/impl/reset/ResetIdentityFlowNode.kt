package io.element.android.features.securebackup.impl.reset

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.activeElement
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import dev.zacsweers.metro.Provider
import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService
import io.element.android.features.securebackup.impl.reset.password.ResetIdentityPasswordNode
import io.element.android.features.securebackup.impl.reset.password.`ResetIdentityPasswordNode$Inputs`
import io.element.android.features.securebackup.impl.reset.root.ResetIdentityRootNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.impl.encryption.RustPasswordIdentityResetHandle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import timber.log.Timber

/**
 * The reset of the account's identity: the warning confirmed with a word, then the account's password. The flow
 * ends through its [Callback] once the reset went through, or opens the recovery key entry instead.
 */
class ResetIdentityFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val identityResetStarter: IdentityResetStarter,
    private val sessionCoroutineScope: CoroutineScope,
    private val sessionEnterpriseService: DefaultSessionEnterpriseService,
) : BaseFlowNode<ResetIdentityFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Root, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    interface Callback : Plugin {
        fun onDone()

        fun navigateToEnterRecoveryKey()
    }

    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Root : NavTarget

        @Parcelize
        data object ResetPassword : NavTarget
    }

    /** Starts the reset (or takes the open one) and asks for the password; a reset the account can't confirm with it is ended. */
    private fun continueReset() {
        lifecycleScope.launch {
            identityResetStarter.start()
                .onSuccess { handle ->
                    if (handle is RustPasswordIdentityResetHandle) {
                        backstack.push(NavTarget.ResetPassword)
                    } else {
                        Timber.w("Identity reset: no password reset could be started")
                        identityResetStarter.cancel()
                    }
                }
                .onFailure { Timber.w(it, "Identity reset could not be started") }
        }
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Root -> createNode<ResetIdentityRootNode>(
            buildContext,
            listOf(
                `ResetIdentityFlowNode$resolve$callback$1`(
                    continueReset = ::continueReset,
                    enterRecoveryKey = { plugins<Callback>().forEach { it.navigateToEnterRecoveryKey() } },
                ),
            ),
        )
        NavTarget.ResetPassword -> {
            val handle = identityResetStarter.currentHandle as? RustPasswordIdentityResetHandle
            if (handle != null) {
                createNode<ResetIdentityPasswordNode>(buildContext, listOf(`ResetIdentityPasswordNode$Inputs`(handle)))
            } else {
                // No open reset any more: go back to the warning step.
                lifecycleScope.launch { backstack.pop() }
                node(buildContext) {}
            }
        }
    }

    /** Leaving the password step once the reset went through (this device is then verified) ends the flow. */
    override fun performUpNavigation(): Boolean {
        if (backstack.activeElement == NavTarget.ResetPassword && identityResetStarter.isDeviceVerified) {
            identityResetStarter.cancel()
            plugins<Callback>().forEach { it.onDone() }
            return true
        }
        return super.performUpNavigation()
    }

    override fun onDestroy() {
        identityResetStarter.cancel()
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier = modifier)
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        @JvmField val identityResetStarter: Provider<*>,
        @JvmField val sessionCoroutineScope: Provider<*>,
        @JvmField val sessionEnterpriseService: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): ResetIdentityFlowNode = ResetIdentityFlowNode(
            buildContext,
            plugins,
            identityResetStarter() as IdentityResetStarter,
            sessionCoroutineScope() as CoroutineScope,
            sessionEnterpriseService() as DefaultSessionEnterpriseService,
        )
    }
}
