/*
 * Drives the first run as a chain of screens. After the node is built, and again whenever a step's
 * screen reports it is done, it asks the first-run service for the next step and makes that step's
 * screen the only entry of the back stack. The stack shows an empty placeholder until the first
 * answer arrives. When the service returns no step, each Callback plugin is told the first run is
 * over. The tour and analytics steps record their outcome with the service before the next step is
 * looked up.
 */
package io.element.android.features.ftue.impl

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.newRoot
import dev.zacsweers.metro.Provider
import io.element.android.features.analytics.impl.AnalyticsOptInNode
import io.element.android.features.ftue.impl.notifications.NotificationsOptInNode
import io.element.android.features.ftue.impl.state.DefaultFtueService
import io.element.android.features.ftue.impl.state.FtueStep
import io.element.android.features.ftue.impl.teamchat.TeamChatAccountSetupNode
import io.element.android.features.ftue.impl.teamchat.TeamChatTourNode
import io.element.android.features.ftue.impl.teamchat.avatar.TeamChatProfilePictureNode
import io.element.android.features.lockscreen.impl.DefaultLockScreenEntryPoint
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/** The first run after signing in: each step [DefaultFtueService] says remains, in order; [Callback] is told when none is left. */
class FtueFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val ftueService: DefaultFtueService,
    @Suppress("unused") private val lockScreenEntryPoint: DefaultLockScreenEntryPoint,
) : BaseFlowNode<FtueFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Placeholder, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    interface Callback : Plugin {
        fun onFtueFlowFinished()
    }

    /**
     * Placeholder holds the stack while the first lookup runs; each other target matches one
     * FtueStep.
     */
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Placeholder : NavTarget

        @Parcelize
        data object AccountSetup : NavTarget

        @Parcelize
        data object ProfilePicture : NavTarget

        @Parcelize
        data object Tour : NavTarget

        @Parcelize
        data object NotificationsOptIn : NavTarget

        @Parcelize
        data object AnalyticsOptIn : NavTarget
    }

    /**
     * Starts the first lookup; without it, the stack would stay on the placeholder.
     */
    override fun onBuilt() {
        super.onBuilt()
        moveToNextStep()
    }

    /**
     * Each lookup runs in the node's lifecycle scope, so it is cancelled if the node is destroyed
     * mid-lookup. newRoot replaces the whole stack, so back cannot return to a finished step.
     */
    private fun moveToNextStep() {
        lifecycleScope.launch {
            when (ftueService.nextStep()) {
                FtueStep.AccountSetup -> backstack.newRoot(NavTarget.AccountSetup)
                FtueStep.ProfilePicture -> backstack.newRoot(NavTarget.ProfilePicture)
                FtueStep.Tour -> backstack.newRoot(NavTarget.Tour)
                FtueStep.NotificationsOptIn -> backstack.newRoot(NavTarget.NotificationsOptIn)
                FtueStep.AnalyticsOptIn -> backstack.newRoot(NavTarget.AnalyticsOptIn)
                // No step left: the stack keeps the last screen shown, and only the parent's
                // callbacks act.
                null -> plugins.filterIsInstance<Callback>().forEach { it.onFtueFlowFinished() }
            }
        }
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        // An empty node, replaced as soon as the first lookup answers.
        NavTarget.Placeholder -> node(buildContext) {}
        NavTarget.AccountSetup -> createNode<TeamChatAccountSetupNode>(
            buildContext,
            listOf(object : TeamChatAccountSetupNode.Callback {
                override fun onAccountSetupDone() = moveToNextStep()
            }),
        )
        NavTarget.ProfilePicture -> createNode<TeamChatProfilePictureNode>(
            buildContext,
            listOf(object : TeamChatProfilePictureNode.Callback {
                override fun onProfilePictureDone() = moveToNextStep()
            }),
        )
        NavTarget.Tour -> createNode<TeamChatTourNode>(
            buildContext,
            listOf(object : TeamChatTourNode.Callback {
                // The tour's completion is handed to the service before the next lookup is
                // started.
                override fun onTourDone() {
                    ftueService.onTourDone()
                    moveToNextStep()
                }
            }),
        )
        NavTarget.NotificationsOptIn -> createNode<NotificationsOptInNode>(
            buildContext,
            listOf(object : NotificationsOptInNode.Callback {
                override fun onNotificationsOptInFinished() = moveToNextStep()
            }),
        )
        NavTarget.AnalyticsOptIn -> createNode<AnalyticsOptInNode>(
            buildContext,
            listOf(object : AnalyticsOptInNode.Callback {
                override fun onAnalyticsAnswered(accepted: Boolean) {
                    // The answer is stored first, in the same coroutine, and the next lookup
                    // starts only after that call returns.
                    lifecycleScope.launch {
                        ftueService.onAnalyticsAnswered(accepted)
                        moveToNextStep()
                    }
                }
            }),
        )
    }

    @Composable
    override fun View(modifier: Modifier) {
        // Draws whichever step's screen the last newRoot put on the stack.
        BackstackView(modifier)
    }

    /** The graph's factory: the first run's service and the lock screen's entry point. */
    class MetroFactory(
        @JvmField val ftueService: Provider<*>,
        @JvmField val lockScreenEntryPoint: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): FtueFlowNode = FtueFlowNode(
            buildContext,
            plugins,
            ftueService.invoke() as DefaultFtueService,
            lockScreenEntryPoint.invoke() as DefaultLockScreenEntryPoint,
        )
    }
}
