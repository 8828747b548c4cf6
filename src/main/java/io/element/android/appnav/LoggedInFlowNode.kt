package io.element.android.appnav

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import com.bumble.appyx.navmodel.backstack.operation.replace
import io.element.android.appnav.room.RoomFlowNode
import io.element.android.features.ftue.impl.FtueFlowNode
import io.element.android.features.ftue.impl.state.DefaultFtueService
import io.element.android.features.home.impl.HomeFlowNode
import io.element.android.features.preferences.api.PreferencesEntryPoint
import io.element.android.features.preferences.impl.DefaultPreferencesEntryPoint
import io.element.android.features.securebackup.impl.DefaultSecureBackupEntryPoint
import io.element.android.features.startchat.impl.StartChatFlowNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * The signed-in flow of one session: home, and what home opens over it (a chat, the settings, starting a chat,
 * the recovery set-up and key); the first run's remaining steps are shown before home once.
 */
class LoggedInFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val preferencesEntryPoint: DefaultPreferencesEntryPoint,
    private val secureBackupEntryPoint: DefaultSecureBackupEntryPoint,
    private val ftueService: DefaultFtueService,
) : BaseFlowNode<LoggedInFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Home, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Home : NavTarget

        @Parcelize
        data class Room(val roomId: RoomId) : NavTarget

        @Parcelize
        data class Settings(val initialTarget: PreferencesEntryPoint.InitialTarget) : NavTarget

        @Parcelize
        data object StartChat : NavTarget

        @Parcelize
        data class SecureBackup(val initialTarget: DefaultSecureBackupEntryPoint.InitialTarget) : NavTarget

        @Parcelize
        data object Ftue : NavTarget
    }

    override fun onBuilt() {
        super.onBuilt()
        lifecycleScope.launch {
            if (ftueService.nextStep() != null) backstack.push(NavTarget.Ftue)
        }
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Home -> {
            val callback = object : HomeFlowNode.Callback {
                override fun navigateToRoom(roomId: RoomId) = backstack.push(NavTarget.Room(roomId))
                override fun navigateToSettings() = backstack.push(NavTarget.Settings(io.element.android.features.preferences.api.Root))
                override fun navigateToCreateRoom() = backstack.push(NavTarget.StartChat)
                override fun navigateToSetUpRecovery() = backstack.push(NavTarget.SecureBackup(DefaultSecureBackupEntryPoint.InitialTarget.SetUpRecovery))
                override fun navigateToEnterRecoveryKey() =
                    backstack.push(NavTarget.SecureBackup(DefaultSecureBackupEntryPoint.InitialTarget.EnterRecoveryKey))
                override fun navigateToTorSettings() = backstack.push(NavTarget.Settings(io.element.android.features.preferences.api.Tor))
            }
            createNode<HomeFlowNode>(buildContext, listOf(callback))
        }
        is NavTarget.Room -> createNode<RoomFlowNode>(buildContext, listOf(RoomFlowNode.Inputs(RoomIdOrAlias.Id(navTarget.roomId))))
        is NavTarget.Settings -> preferencesEntryPoint.createNode(this, buildContext, navTarget.initialTarget)
        NavTarget.StartChat -> {
            val callback = object : StartChatFlowNode.Callback {
                // The chat found or made takes the start chat flow's place.
                override fun onOpenRoom(roomId: RoomId) = backstack.replace(NavTarget.Room(roomId))
            }
            createNode<StartChatFlowNode>(buildContext, listOf(callback))
        }
        is NavTarget.SecureBackup -> secureBackupEntryPoint.createNode(this, buildContext, navTarget.initialTarget)
        NavTarget.Ftue -> {
            val callback = object : FtueFlowNode.Callback {
                override fun onFtueFlowFinished() = backstack.pop()
            }
            createNode<FtueFlowNode>(buildContext, listOf(callback))
        }
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier)
    }
}
