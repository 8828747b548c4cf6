package io.element.android.features.preferences.impl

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
import io.element.android.features.preferences.impl.media.MediaSettingsNode
import io.element.android.features.preferences.impl.root.PreferencesRootNode
import io.element.android.features.preferences.impl.teamchat.TeamChatChangePasswordNode
import io.element.android.features.preferences.impl.teamchat.appearance.TeamChatAppearanceNode
import io.element.android.features.preferences.impl.teamchat.appearance.TeamChatTourAgainNode
import io.element.android.features.preferences.impl.teamchat.disguise.TeamChatDisguiseNode
import io.element.android.features.preferences.impl.teamchat.invites.TeamChatInvitesNode
import io.element.android.features.preferences.impl.teamchat.language.TeamChatLanguageNode
import io.element.android.features.preferences.impl.teamchat.updates.TeamChatAppUpdatesNode
import io.element.android.features.preferences.impl.teamchat.workapps.TeamChatInstallAppsNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.designsystem.teamchat.TeamChatTourTarget

/**
 * The settings flow: a back stack of settings screens, each [NavTarget] resolved to its screen's node.
 * The targets are the data objects and classes of this package that implement [NavTarget].
 */
class PreferencesFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
) : BaseFlowNode<PreferencesFlowNode.NavTarget>(
    backstack = BackStack(
        initialElement = Root,
        savedStateMap = buildContext.savedStateMap,
    ),
    buildContext = buildContext,
    plugins = plugins,
) {
    sealed interface NavTarget : Parcelable

    /** The settings list's rows open their screens on top of it. */
    private val rootCallback = object : PreferencesRootNode.Callback {
        override fun navigateToAppearance() = backstack.push(Appearance)
        override fun navigateToLanguage() = backstack.push(Language)
        override fun navigateToTor() = backstack.push(Tor)
        override fun navigateToInstallApps() = backstack.push(InstallApps)
        override fun navigateToDeveloperSettings() = backstack.push(DeveloperSettings)
        override fun navigateToAnalytics() = backstack.push(AnalyticsSettings)
        override fun navigateToOssLicenses() = backstack.push(OssLicenses)
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier = modifier)
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node {
        return when (navTarget) {
            Root -> createNode<PreferencesRootNode>(buildContext, listOf(rootCallback))
            Appearance -> createNode<TeamChatAppearanceNode>(buildContext)
            AppUpdates -> createNode<TeamChatAppUpdatesNode>(buildContext)
            ChangePassword -> createNode<TeamChatChangePasswordNode>(buildContext)
            Disguise -> createNode<TeamChatDisguiseNode>(buildContext)
            InstallApps -> createNode<TeamChatInstallAppsNode>(buildContext)
            Invites -> createNode<TeamChatInvitesNode>(buildContext)
            Language -> createNode<TeamChatLanguageNode>(buildContext)
            MediaSettings -> createNode<MediaSettingsNode>(buildContext)
            Tour -> {
                // The tour ends on the place the user picked: settings go back to the list, the
                // other places take the tour's spot in the back stack.
                val tourCallback = TeamChatTourAgainNode.Callback { target ->
                    when (target) {
                        TeamChatTourTarget.Settings -> backstack.pop()
                        TeamChatTourTarget.ScreenLock -> backstack.replace(LockScreenSettings)
                        TeamChatTourTarget.SecureNotes -> backstack.replace(SecureNotes)
                        TeamChatTourTarget.SecurityCheckup -> backstack.replace(SecurityCheckup)
                    }
                }
                createNode<TeamChatTourAgainNode>(buildContext, listOf(tourCallback))
            }
            // The other targets' screens are not in this build yet.
            else -> error("No settings screen for $navTarget in this build")
        }
    }
}
