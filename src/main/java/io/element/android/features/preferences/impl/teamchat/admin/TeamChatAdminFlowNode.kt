/*
 * Runs the team chat admin area as a back stack of screens, with a device lock screen kept beside
 * them as a permanent child. The first screen depends on the plugins: the first
 * TeamChatAdminEntryPoint.Params that carries a user id opens the people screen, and otherwise the
 * hub opens. resolve builds each screen and gives it a callback that pushes the next target. The
 * hub leads to people or tools, people leads to the compromised tool, and tools lead back to
 * people. Screens that need a PIN go through askPin, which talks to the lock screen node built
 * from the injected entry point.
 */
package io.element.android.features.preferences.impl.teamchat.admin

import dev.zacsweers.metro.Provider
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.composable.PermanentChild
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.navigation.model.permanent.PermanentNavModel
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.push
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.Assisted
import dev.zacsweers.metro.AssistedInject
import io.element.android.annotations.ContributesNode
import io.element.android.features.lockscreen.api.DeviceUnlockEntryPoint
import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint
import io.element.android.features.preferences.api.TeamChatAdminEntryPoint
import io.element.android.features.preferences.impl.ServicesCallback
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.animation.rememberTeamChatBackstackSlider
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.parcelize.Parcelize

/**
 * Start screen example: a Params plugin with userId "x" gives People("x"), while no Params plugin
 * or a null userId gives Hub.
 */
@ContributesNode(AppScope::class)
class TeamChatAdminFlowNode @AssistedInject constructor(
    @Assisted buildContext: BuildContext,
    @Assisted plugins: List<Plugin>,
    private val deviceUnlockEntryPoint: DefaultDeviceUnlockEntryPoint,
) : BaseFlowNode<TeamChatAdminFlowNode.NavTarget>(
    backstack = BackStack(
        initialElement = plugins.filterIsInstance<TeamChatAdminEntryPoint.Params>()
            .firstOrNull()
            ?.userId
            ?.let { NavTarget.People(it) }
            ?: NavTarget.Hub,
        savedStateMap = buildContext.savedStateMap,
    ),
    buildContext = buildContext,
    plugins = plugins,
    permanentNavModel = PermanentNavModel(
        navTargets = setOf(NavTarget.LockScreen),
        savedStateMap = buildContext.savedStateMap,
    ),
) {

    // Targets are Parcelable so the back stack and permanent model can be kept in and restored
    // from the buildContext's savedStateMap.
    sealed interface NavTarget : Parcelable {

        @Parcelize
        data object Hub : NavTarget

        @Parcelize
        data object LockScreen : NavTarget

        /**
         * The id is kept as a raw string and checked only in resolve; null means no person is
         * preselected.
         */
        @Parcelize
        data class People(val userId: String?) : NavTarget

        /**
         * Only the people screen fills userId and name, when it opens the compromised tool; the
         * hub passes nulls for both.
         */
        @Parcelize
        data class Tool(
            val tool: TeamChatAdminTool,
            val userId: String?,
            val name: String?,
        ) : NavTarget
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(transitionHandler = rememberTeamChatBackstackSlider())
        // The lock screen belongs to the permanent nav model, not the back stack, so it stays
        // composed whichever admin screen is on top.
        PermanentChild(permanentNavModel = permanentNavModel, navTarget = NavTarget.LockScreen)
    }

    /** The lock screen beside every admin screen asks for the PIN; its answer reaches [onVerified] or [onCancel]. */
    private fun askPin(onVerified: () -> Unit, onCancel: () -> Unit) {
        // The callback goes into the holder the lock screen node shares, so the lock screen's
        // unlock or cancel reaches the screen that asked.
        deviceUnlockEntryPoint.deviceUnlockCallbackHolder.setCallback(object : DeviceUnlockEntryPoint.Callback {
            override fun onUnlock() = onVerified()
            override fun onCancel() = onCancel()
        })
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node {
        // The when covers the sealed interface, so a new target needs a new branch here before the
        // code compiles.
        return when (navTarget) {
            NavTarget.Hub -> {
                // The hub's rows open the people screen and the tools on top of it.
                val callback = object : TeamChatAdminHubNode.Callback {
                    override fun openManagePeople() = backstack.push(NavTarget.People(null))
                    override fun openTool(tool: TeamChatAdminTool) = backstack.push(NavTarget.Tool(tool, null, null))
                }
                // The callback travels as a plugin of the new node, next to nothing else.
                createNode<TeamChatAdminHubNode>(buildContext, listOf(callback))
            }
            is NavTarget.People -> {
                val callback = object : TeamChatManagePeopleNode.Callback {
                    // The people screen hands PIN checks to askPin and never touches the lock
                    // screen itself.
                    override fun requestPin(onConfirmed: () -> Unit, onCancelled: () -> Unit) = askPin(onConfirmed, onCancelled)
                    override fun openCompromised(userId: String, displayName: String?) =
                        backstack.push(NavTarget.Tool(TeamChatAdminTool.Compromised, userId, displayName))
                }
                // If UserId rejects the stored string, the screen gets a null id and opens with no
                // person picked.
                createNode<TeamChatManagePeopleNode>(
                    buildContext,
                    listOf(
                        TeamChatAdminEntryPoint.Params(
                            // Invalid user ids are dropped
                            userId = navTarget.userId?.let { runCatching { UserId(it) }.getOrNull() }?.value,
                        ),
                        callback,
                    ),
                )
            }
            is NavTarget.Tool -> {
                val callback = object : TeamChatAdminToolNode.Callback {
                    // A new People target is pushed on top, so going back returns to the tool
                    // rather than to an earlier people screen.
                    override fun openPerson(userId: UserId) = backstack.push(NavTarget.People(userId.value))
                    override fun requestPin(onVerified: () -> Unit, onCancel: () -> Unit) = askPin(onVerified, onCancel)
                    // A chat is opened by whoever opened the admin area.
                    override fun openRoom(roomId: RoomId) {
                        // Without a ServicesCallback plugin, the request is ignored and nothing
                        // opens.
                        plugins.filterIsInstance<ServicesCallback>().firstOrNull()?.openChat(roomId)
                    }
                }
                createNode<TeamChatAdminToolNode>(
                    buildContext,
                    listOf(
                        TeamChatAdminToolParams(
                            tool = navTarget.tool,
                            // Invalid user ids are dropped
                            userId = navTarget.userId?.let { runCatching { UserId(it) }.getOrNull() }?.value,
                            name = navTarget.name,
                        ),
                        callback,
                    ),
                )
            }
            NavTarget.LockScreen -> {
                // The entry point builds the lock screen node with this flow node as its parent.
                deviceUnlockEntryPoint.createNode(this, buildContext)
            }
        }
    }

    /** The graph's factory of this node. */
    class MetroFactory(@JvmField val deviceUnlockEntryPoint: Provider<out DefaultDeviceUnlockEntryPoint>) {
        /**
         * The provider is invoked on each create call, so each flow node gets whatever instance
         * the provider yields then.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>) = TeamChatAdminFlowNode(buildContext, plugins, deviceUnlockEntryPoint.invoke())
    }
}
