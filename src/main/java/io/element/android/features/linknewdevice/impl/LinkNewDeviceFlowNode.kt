/*
 * Drives the device-linking screens through one back stack and keeps the two handlers' state in
 * step with navigation. The root screen picks phone or computer, and either choice first pushes
 * the PIN unlock screen, which is replaced by the chosen step once unlocked. Screens report back
 * only through callbacks built here, which push, replace or pop targets. Those callbacks also
 * start the desktop scan timer and launch or cancel the job that waits for the computer's answer.
 * Leaving or retrying resets both handlers, so a later link starts fresh.
 */
package io.element.android.features.linknewdevice.impl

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
import com.bumble.appyx.navmodel.backstack.operation.replace
import dev.zacsweers.metro.Provider
import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService
import io.element.android.features.linknewdevice.impl.screens.confirmation.CodeConfirmationNode
import io.element.android.features.linknewdevice.impl.screens.desktop.DesktopNoticeNode
import io.element.android.features.linknewdevice.impl.screens.error.ErrorNode
import io.element.android.features.linknewdevice.impl.screens.error.ErrorScreenType
import io.element.android.features.linknewdevice.impl.screens.number.EnterNumberNode
import io.element.android.features.linknewdevice.impl.screens.qrcode.ShowQrCodeNode
import io.element.android.features.linknewdevice.impl.screens.root.LinkNewDeviceRootNode
import io.element.android.features.linknewdevice.impl.screens.scan.ScanQrCodeNode
import io.element.android.features.lockscreen.api.DeviceUnlockEntryPoint
import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.callback
import io.element.android.libraries.architecture.createNode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize

/**
 * Linking a new device to this account. A phone: its sign-in QR code is made and shown (once the app's PIN is
 * entered), the phone scans it, and the number it then shows is entered here. A computer: how to show its code,
 * the scan of that code (in the desktop handler's time), then the check code shown here is confirmed there; the
 * wait for that answer runs in the session's scope. Done or left, the flow tells its [Callback].
 */
class LinkNewDeviceFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val sessionCoroutineScope: CoroutineScope,
    val linkNewMobileHandler: LinkNewMobileHandler,
    val linkNewDesktopHandler: LinkNewDesktopHandler,
    @Suppress("unused") private val sessionEnterpriseService: DefaultSessionEnterpriseService,
    private val deviceUnlockEntryPoint: DefaultDeviceUnlockEntryPoint,
) : BaseFlowNode<LinkNewDeviceFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Root, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    /** Told once the flow is done (a device was linked) or left. */
    interface Callback : Plugin {
        fun onDone()
    }

    /**
     * Targets are Parcelable so the stack survives saved state. MobileShowQrCode and
     * DesktopCodeConfirmation carry their codes, so their screens can be rebuilt from the stack
     * alone.
     */
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Root : NavTarget

        @Parcelize
        data object Unlock : NavTarget

        @Parcelize
        data class MobileShowQrCode(val qrCode: String) : NavTarget

        @Parcelize
        data object MobileEnterNumber : NavTarget

        @Parcelize
        data object DesktopNotice : NavTarget

        @Parcelize
        data object DesktopScanQrCode : NavTarget

        @Parcelize
        data class DesktopCodeConfirmation(val code: String) : NavTarget

        @Parcelize
        data class Error(val errorType: ErrorScreenType) : NavTarget
    }

    /**
     * Resolved from the plugins when the node is constructed; the entry point passes it in that
     * list.
     */
    val callback: Callback = callback()

    /**
     * At most one desktop wait is tracked here. Each new wait cancels the previous one before
     * replacing this reference.
     */
    private var desktopSignInJob: Job? = null

    override fun onBuilt() {
        super.onBuilt()
        // Cancels the wait when the node is destroyed. Otherwise the job, which lives in the
        // session scope, could later call leave or push an error onto a stack that is gone.
        lifecycle.subscribe(onDestroy = { desktopSignInJob?.cancel() })
    }

    /** [target] opens in place of the unlock once the app's PIN is entered; a cancel goes back. */
    private fun afterUnlock(target: NavTarget) {
        // The unlock entry point reports through a shared holder, so the callback has to be set
        // before Unlock is pushed. On unlock, replace swaps the PIN screen for the target, so
        // going back from the target lands on Root rather than the PIN screen.
        deviceUnlockEntryPoint.deviceUnlockCallbackHolder.setCallback(object : DeviceUnlockEntryPoint.Callback {
            override fun onUnlock() = backstack.replace(target)
            override fun onCancel() = backstack.pop()
        })
        backstack.push(NavTarget.Unlock)
    }

    /** Both handlers forget the link under way, and the flow is left. */
    private fun leave() {
        // Cancelling first stops a pending desktop wait from navigating after the flow has been
        // left.
        desktopSignInJob?.cancel()
        linkNewMobileHandler.reset()
        linkNewDesktopHandler.reset()
        callback.onDone()
    }

    private fun showError(errorType: ErrorScreenType) = backstack.push(NavTarget.Error(errorType))

    /** The computer was told the check code: its answer is awaited beyond this screen's life, in the session's scope. */
    private fun awaitDesktopSignIn() {
        desktopSignInJob?.cancel()
        // Launched in the session scope, so the wait is not tied to the screen that started it;
        // onDestroy and the cancel paths still stop it. The result is handled on the main thread
        // because both outcomes navigate.
        desktopSignInJob = sessionCoroutineScope.launch {
            val linked = linkNewDesktopHandler.awaitSignIn()
            // awaitSignIn returns false at once when no code was granted, which also ends on the
            // Declined error.
            withContext(Dispatchers.Main) { if (linked) leave() else showError(ErrorScreenType.Declined) }
        }
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        // Both choices go through afterUnlock, so neither phone nor computer linking starts
        // without the PIN.
        NavTarget.Root -> createNode<LinkNewDeviceRootNode>(buildContext, listOf(object : LinkNewDeviceRootNode.Callback {
            override fun onClose() = leave()
            override fun navigateToShowQrCode(qrCode: String) = afterUnlock(NavTarget.MobileShowQrCode(qrCode))
            override fun navigateToDesktopNotice() = afterUnlock(NavTarget.DesktopNotice)
        }))
        // The unlock screen comes from the lockscreen feature's entry point, with this flow as its
        // parent.
        NavTarget.Unlock -> deviceUnlockEntryPoint.createNode(this, buildContext)
        is NavTarget.MobileShowQrCode -> createNode<ShowQrCodeNode>(buildContext, listOf(ShowQrCodeNode.Inputs(navTarget.qrCode), object : ShowQrCodeNode.Callback {
            // The reset drops the cached QR code, so a new attempt makes a new one. Pop returns to
            // Root, because the unlock screen was already replaced.
            override fun onBack() {
                linkNewMobileHandler.reset()
                backstack.pop()
            }
            override fun onCancel() = showError(ErrorScreenType.Cancelled)
            // replace drops the QR screen, so the number screen sits directly above Root.
            override fun navigateToEnterNumber() = backstack.replace(NavTarget.MobileEnterNumber)
        }))
        NavTarget.MobileEnterNumber -> createNode<EnterNumberNode>(buildContext, listOf(object : EnterNumberNode.Callback {
            override fun onBack() = showError(ErrorScreenType.Cancelled)
            // A wrong number declines the phone and shows the Declined error; a right one ends the
            // flow.
            override fun onNumberSent(linked: Boolean) = if (linked) leave() else showError(ErrorScreenType.Declined)
        }))
        NavTarget.DesktopNotice -> createNode<DesktopNoticeNode>(buildContext, listOf(object : DesktopNoticeNode.Callback {
            override fun onBack() {
                // Clears the desktop deadline and any granted code before going back.
                linkNewDesktopHandler.reset()
                backstack.pop()
            }
            override fun navigateToScanQrCode() {
                // The timer is set just before the scan screen opens, so its 120_000 ms window
                // counts from this tap.
                linkNewDesktopHandler.startTimer()
                backstack.push(NavTarget.DesktopScanQrCode)
            }
        }))
        NavTarget.DesktopScanQrCode -> createNode<ScanQrCodeNode>(buildContext, listOf(object : ScanQrCodeNode.Callback {
            override fun onBack() {
                // Back leaves the deadline as it is; the next navigateToScanQrCode sets a new one
                // anyway.
                backstack.pop()
            }
            override fun navigateToCodeConfirmation(checkCode: String) {
                // Replace first, so the confirmation screen takes the scan's place and shows the
                // check code, then start waiting for the computer's answer.
                backstack.replace(NavTarget.DesktopCodeConfirmation(checkCode))
                awaitDesktopSignIn()
            }
            // Called by the scan screen; expiry is shown as its own error above the scan.
            override fun onExpired() = showError(ErrorScreenType.Expired)
        }))
        is NavTarget.DesktopCodeConfirmation -> createNode<CodeConfirmationNode>(buildContext, listOf(CodeConfirmationNode.Inputs(navTarget.code), object : CodeConfirmationNode.Callback {
            // The wait is cancelled before the error is shown, so a late answer cannot navigate on
            // top of it.
            override fun onCancel() {
                desktopSignInJob?.cancel()
                showError(ErrorScreenType.Cancelled)
            }
        }))
        is NavTarget.Error -> createNode<ErrorNode>(buildContext, listOf(navTarget.errorType, object : ErrorNode.Callback {
            // Retry cancels any wait and resets both handlers. It then makes Root the only entry,
            // dropping the error and every screen beneath it.
            override fun onRetry() {
                desktopSignInJob?.cancel()
                linkNewMobileHandler.reset()
                linkNewDesktopHandler.reset()
                backstack.newRoot(NavTarget.Root)
            }
            // Cancelling from the error ends the whole flow through leave.
            override fun onCancel() = leave()
        }))
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier)
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        @JvmField val sessionCoroutineScope: Provider<*>,
        @JvmField val linkNewMobileHandler: Provider<*>,
        @JvmField val linkNewDesktopHandler: Provider<*>,
        @JvmField val sessionEnterpriseService: Provider<*>,
        @JvmField val deviceUnlockEntryPoint: Provider<*>,
    ) {
        /**
         * Each provider is invoked and cast on every create. A provider returning another type
         * fails here with a ClassCastException.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): LinkNewDeviceFlowNode = LinkNewDeviceFlowNode(
            buildContext,
            plugins,
            sessionCoroutineScope() as CoroutineScope,
            linkNewMobileHandler() as LinkNewMobileHandler,
            linkNewDesktopHandler() as LinkNewDesktopHandler,
            sessionEnterpriseService() as DefaultSessionEnterpriseService,
            deviceUnlockEntryPoint() as DefaultDeviceUnlockEntryPoint,
        )
    }
}
