/*
 * Drives the QR sign-in screens with a backstack whose entries follow the manager's login steps.
 * The scan screen's plugin hands the read code to handleScannedCode, which starts authentication
 * in the node's lifecycle scope; onBuilt maps each step the manager publishes to a pushed
 * confirmation or error entry. Cancelling on the confirmation screen or retrying on the error
 * screen both run reset, which cancels the job, clears the step and leaves the intro as the only
 * entry. The graph is made once per node, so its screens share one manager and one login state.
 */
package io.element.android.features.login.impl.qrcode

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.lifecycle.subscribe
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.newRoot
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import dev.zacsweers.metro.Provider
import io.element.android.features.login.impl.di.QrCodeLoginBindings
import io.element.android.features.login.impl.di.QrCodeLoginGraph
import io.element.android.features.login.impl.screens.qrcode.confirmation.QrCodeConfirmationNode
import io.element.android.features.login.impl.screens.qrcode.confirmation.QrCodeConfirmationStep
import io.element.android.features.login.impl.screens.qrcode.error.QrCodeErrorNode
import io.element.android.features.login.impl.screens.qrcode.error.QrCodeErrorScreenType
import io.element.android.features.login.impl.screens.qrcode.intro.QrCodeIntroNode
import io.element.android.features.login.impl.screens.qrcode.scan.QrCodeScanNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.libraries.matrix.api.auth.qrlogin.MatrixQrCodeLoginData
import io.element.android.libraries.matrix.api.auth.qrlogin.QrCodeLoginStep
import io.element.android.libraries.matrix.api.auth.qrlogin.QrLoginException
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * Sign-in by QR code: the intro, the camera's scan of the code a signed-in device shows, the check code
 * both devices show, then the new session lands in the session store (where the root picks it up), or an error.
 */
class QrCodeLoginFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    qrCodeLoginGraphFactory: QrCodeLoginGraph.Factory,
    private val coroutineDispatchers: CoroutineDispatchers,
) : BaseFlowNode<QrCodeLoginFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Initial, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
), DependencyInjectionGraphOwner {
    /**
     * Made in the constructor, so each flow node has its own graph and so its own login state.
     */
    override val graph: QrCodeLoginGraph = qrCodeLoginGraphFactory.create()

    /**
     * The graph is read as QrCodeLoginBindings to reach the manager; it is fetched on first use,
     * which onBuilt triggers.
     */
    private val qrCodeLoginManager by lazy { (graph as QrCodeLoginBindings).qrCodeLoginManager() }

    /**
     * The running authenticate call, kept so reset and destruction can cancel it; null before a
     * scan and after reset.
     */
    private var authenticationJob: Job? = null

    /**
     * Parcelable so the backstack can be written to and restored from the saved state map.
     */
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Initial : NavTarget

        @Parcelize
        data object QrCodeScan : NavTarget

        @Parcelize
        data class QrCodeConfirmation(val step: QrCodeConfirmationStep) : NavTarget

        @Parcelize
        data class Error(val errorType: QrCodeErrorScreenType) : NavTarget
    }

    override fun onBuilt() {
        super.onBuilt()
        // A sign-in still running when the node is destroyed is cancelled with it.
        lifecycle.subscribe(onDestroy = { authenticationJob?.cancel() })
        // Collection starts with the current value; Uninitialized (at start or after reset) falls
        // to else and pushes nothing. Each new step pushes on top, so EstablishingSecureChannel
        // followed by WaitingForToken stacks two confirmation screens.
        qrCodeLoginManager.currentLoginStep
            .onEach { step ->
                when (step) {
                    is QrCodeLoginStep.EstablishingSecureChannel -> backstack.push(NavTarget.QrCodeConfirmation(QrCodeConfirmationStep.DisplayCheckCode(step.checkCode)))
                    is QrCodeLoginStep.WaitingForToken -> backstack.push(NavTarget.QrCodeConfirmation(QrCodeConfirmationStep.DisplayVerificationCode(step.userCode)))
                    is QrCodeLoginStep.Failed -> backstack.push(NavTarget.Error(errorTypeOf(step.error)))
                    else -> Unit
                }
            }
            .launchIn(lifecycleScope)
    }

    /**
     * Declined and Expired get their own error screens; an invalid code and Unknown, which the
     * manager also uses for any error of another type, share the generic one.
     */
    private fun errorTypeOf(error: QrLoginException) = when (error) {
        QrLoginException.Declined -> QrCodeErrorScreenType.Declined
        QrLoginException.Expired -> QrCodeErrorScreenType.Expired
        QrLoginException.InvalidQrCode, QrLoginException.Unknown -> QrCodeErrorScreenType.UnknownError
    }

    /**
     * The intro and the scan get the plugin classes below, which call back into this node;
     * confirmation and error get anonymous callbacks that both lead to reset.
     */
    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Initial -> createNode<QrCodeIntroNode>(buildContext, listOf(`QrCodeLoginFlowNode$resolve$callback$1`(this)))
        NavTarget.QrCodeScan -> createNode<QrCodeScanNode>(buildContext, listOf(`QrCodeLoginFlowNode$resolve$callback$2`(this)))
        is NavTarget.QrCodeConfirmation -> {
            val confirmationCallback = object : QrCodeConfirmationNode.Callback {
                override fun onCancel() = reset()
            }
            // The step to show travels in the same list as the callback.
            createNode<QrCodeConfirmationNode>(buildContext, listOf(navTarget.step, confirmationCallback))
        }
        is NavTarget.Error -> {
            val errorCallback = object : QrCodeErrorNode.Callback {
                override fun onRetry() = reset()
            }
            createNode<QrCodeErrorNode>(buildContext, listOf(navTarget.errorType, errorCallback))
        }
    }

    /**
     * Reached from the intro's plugin; the intro stays beneath the scan.
     */
    internal fun navigateToQrCodeScan() = backstack.push(NavTarget.QrCodeScan)

    internal fun handleScannedCode(qrCodeLoginData: MatrixQrCodeLoginData) {
        // Runs on the main dispatcher; the result isn't read here, since success and failure both
        // arrive as steps through currentLoginStep.
        authenticationJob = lifecycleScope.launch(coroutineDispatchers.main) { qrCodeLoginManager.authenticate(qrCodeLoginData) }
    }

    /** Back to the intro; a running sign-in is given up. */
    private fun reset() {
        authenticationJob?.cancel()
        authenticationJob = null
        qrCodeLoginManager.reset()
        // newRoot replaces the whole stack, so scan, confirmation and error entries are all
        // dropped at once.
        backstack.newRoot(NavTarget.Initial)
    }

    @Composable
    override fun View(modifier: Modifier) {
        // Shows the node for the backstack's top entry.
        BackstackView(modifier)
    }

    /** The graph hands itself in as the QR login graph's factory. */
    class MetroFactory(
        @JvmField val qrCodeLoginGraphFactory: Provider<out QrCodeLoginGraph.Factory>,
        @JvmField val coroutineDispatchers: Provider<CoroutineDispatchers>,
    ) {
        /**
         * Each call resolves both providers and builds a new node, and with it a new graph.
         */
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>): QrCodeLoginFlowNode =
            newInstance(buildContext, plugins, qrCodeLoginGraphFactory.invoke(), coroutineDispatchers.invoke())

        companion object {
            fun create(qrCodeLoginGraphFactory: Provider<out QrCodeLoginGraph.Factory>, coroutineDispatchers: Provider<CoroutineDispatchers>) =
                MetroFactory(qrCodeLoginGraphFactory, coroutineDispatchers)

            fun newInstance(
                buildContext: BuildContext,
                plugins: List<Plugin>,
                qrCodeLoginGraphFactory: QrCodeLoginGraph.Factory,
                coroutineDispatchers: CoroutineDispatchers,
            ) = QrCodeLoginFlowNode(buildContext, plugins, qrCodeLoginGraphFactory, coroutineDispatchers)
        }
    }
}

/** The intro screen's callback: leave the QR sign-in, or go on to the scan. */
class `QrCodeLoginFlowNode$resolve$callback$1`(private val flowNode: QrCodeLoginFlowNode) : Plugin {
    /**
     * The intro is the stack's root, so cancelling leaves the whole QR flow.
     */
    fun cancel() = flowNode.navigateUp()

    fun navigateToQrCodeScan() = flowNode.navigateToQrCodeScan()
}

/** The scan screen's callback: sign in with the code it read, or leave the scan. */
class `QrCodeLoginFlowNode$resolve$callback$2`(private val flowNode: QrCodeLoginFlowNode) : Plugin {
    /**
     * Handing the code over starts the sign-in.
     */
    fun handleScannedCode(qrCodeLoginData: MatrixQrCodeLoginData) = flowNode.handleScannedCode(qrCodeLoginData)

    fun cancel() {
        // Pops the scan entry, going back to the intro under it.
        flowNode.backstack.pop()
    }
}
