/*
 * Runs the settings as an Appyx back stack of NavTarget values, starting on the target named by
 * the first Inputs plugin, or on the settings list when there is none. Child screens report
 * through callback objects held as fields. Each callback only pushes, pops or replaces targets on
 * the shared back stack, or passes the request to this flow's own plugins. resolve turns each
 * target into its node and hands that screen its callback, or inputs rebuilt from the target's
 * parcelled values. The companion maps public entry targets onto NavTargets, and MetroFactory
 * builds the flow from two entry point providers.
 */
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
import io.element.android.features.lockscreen.impl.DefaultLockScreenEntryPoint
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesEntryPoint
import io.element.android.features.teamchatnotes.impl.TeamChatNotesFlowNode
import io.element.android.features.preferences.api.PreferencesEntryPoint
import io.element.android.features.licenses.impl.DefaultOpenSourcesLicensesEntryPoint
import io.element.android.features.linknewdevice.impl.DefaultLinkNewDeviceEntryPoint
import io.element.android.features.linknewdevice.impl.LinkNewDeviceFlowNode
import io.element.android.features.rageshake.impl.bugreport.DefaultBugReportEntryPoint
import io.element.android.features.preferences.impl.about.AboutNode
import io.element.android.features.preferences.impl.analytics.AnalyticsSettingsNode
import io.element.android.features.preferences.impl.blockedusers.BlockedUsersNode
import io.element.android.features.preferences.impl.labs.LabsNode
import io.element.android.features.preferences.impl.teamchat.services.TeamChatServicePage
import io.element.android.features.preferences.impl.teamchat.services.TeamChatServicesNode
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.features.preferences.impl.developer.DeveloperSettingsNode
import io.element.android.features.preferences.impl.location.LocationSettingsNode
import io.element.android.features.preferences.impl.media.MediaSettingsNode
import io.element.android.features.preferences.impl.moderation.ModerationAndSafetyNode
import io.element.android.features.preferences.impl.notifications.NotificationSettingsNode
import io.element.android.features.preferences.impl.notifications.edit.EditDefaultNotificationSettingNode
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckupNode
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatMyPhonesNode
import io.element.android.features.preferences.impl.teamchat.securitylevel.TeamChatSecurityLevelNode
import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorNode
import io.element.android.features.preferences.impl.teamchat.travel.TeamChatTravelModeFlowNode
import io.element.android.features.preferences.impl.root.PreferencesRootNode
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatAdminFlowNode
import io.element.android.features.preferences.impl.teamchat.TeamChatChangePasswordNode
import io.element.android.features.preferences.impl.teamchat.appearance.TeamChatAppearanceNode
import io.element.android.features.preferences.impl.teamchat.appearance.TeamChatTourAgainNode
import io.element.android.features.preferences.impl.teamchat.disguise.TeamChatDisguiseNode
import io.element.android.features.preferences.impl.teamchat.invites.TeamChatInvitesNode
import io.element.android.features.preferences.impl.teamchat.language.TeamChatLanguageNode
import io.element.android.features.preferences.impl.teamchat.updates.TeamChatAppUpdatesNode
import io.element.android.features.preferences.impl.teamchat.workapps.TeamChatInstallAppsNode
import io.element.android.features.preferences.impl.user.editprofile.EditUserProfileNode
import io.element.android.features.securebackup.impl.enter.SecureBackupEnterRecoveryKeyNode
import io.element.android.features.securebackup.impl.reset.ResetIdentityFlowNode
import io.element.android.features.securebackup.impl.teamchat.TeamChatRecoveryKeyNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.createNode
import io.element.android.features.logout.impl.AccountDeactivationNode
import io.element.android.features.logout.impl.LogoutNode
import io.element.android.libraries.teamchat.TeamChatTourDestination
import io.element.android.libraries.troubleshoot.impl.TroubleshootNotificationsNode
import io.element.android.libraries.troubleshoot.impl.history.PushHistoryNode
import dev.zacsweers.metro.Provider

/**
 * The settings flow: a back stack of settings screens, each [NavTarget] resolved to its screen's node.
 * The targets are the data objects and classes of this package that implement [NavTarget].
 */
class PreferencesFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val lockScreenEntryPoint: DefaultLockScreenEntryPoint = DefaultLockScreenEntryPoint(),
    // The secure notes' way in, which the graph gives.
    private val teamChatNotesEntryPoint: DefaultTeamChatNotesEntryPoint = DefaultTeamChatNotesEntryPoint(),
) : BaseFlowNode<PreferencesFlowNode.NavTarget>(
    backstack = BackStack(
        initialElement = navTargetOf(plugins.filterIsInstance<PreferencesFlowNode.Inputs>().firstOrNull()?.initialTarget),
        savedStateMap = buildContext.savedStateMap,
    ),
    buildContext = buildContext,
    plugins = plugins,
) {
    /**
     * Parcelable because the back stack keeps its targets in the build context's saved state map
     * and restores them from it, so every new target must be parcelable and hold only parcelable
     * values.
     */
    sealed interface NavTarget : Parcelable

    /** The screen the flow opens on; without inputs, the settings list. */
    data class Inputs(val initialTarget: PreferencesEntryPoint.InitialTarget) : NodeInputs

    /** The settings list's rows open their screens on top of it. */
    private val rootCallback = object : PreferencesRootNode.Callback {
        // Every row pushes a new target on top of the list, so back from the opened screen returns
        // to the list; a row tapped twice stacks two copies of its target.
        override fun navigateToAppearance() = backstack.push(Appearance)
        override fun navigateToLanguage() = backstack.push(Language)
        override fun navigateToTor() = backstack.push(Tor)
        override fun navigateToInstallApps() = backstack.push(InstallApps)
        override fun navigateToDeveloperSettings() = backstack.push(DeveloperSettings)
        override fun navigateToAnalytics() = backstack.push(AnalyticsSettings)
        override fun navigateToOssLicenses() = backstack.push(OssLicenses)
        override fun navigateToChangePassword() = backstack.push(ChangePassword)
        override fun navigateToInvites() = backstack.push(Invites)
        override fun navigateToMyPhones() = backstack.push(MyPhones)
        override fun navigateToAppUpdates() = backstack.push(AppUpdates)
        override fun navigateToTour() = backstack.push(Tour)
        // The user is split into its id string, nullable name and nullable avatar so the target
        // parcels; resolve rebuilds a MatrixUser from the same three values for
        // EditUserProfileNode.
        override fun navigateToEditProfile(user: MatrixUser) = backstack.push(EditProfile(user.userId.value, user.displayName, user.avatarUrl))
        override fun navigateToManagePeople() = backstack.push(ManagePeople)
        override fun navigateToBlockedUsers() = backstack.push(BlockedUsers)
        override fun navigateToSignOut() = backstack.push(SignOut)
        override fun navigateToDeactivateAccount() = backstack.push(DeactivateAccount)
        override fun navigateToNotifications() = backstack.push(NotificationSettings)
        override fun navigateToPrivacy() = backstack.push(ModerationAndSafety)
        override fun navigateToDataAndStorage() = backstack.push(MediaSettings)
        override fun navigateToReportProblem() = backstack.push(ReportProblem)
        override fun navigateToAbout() = backstack.push(About)
        override fun navigateToLabs() = backstack.push(Labs)
        // One Services target type covers every page; the page travels in the target and resolve
        // gives it to TeamChatServicesNode as its inputs.
        override fun navigateToServices(page: TeamChatServicePage) = backstack.push(Services(page))
        override fun navigateToLinkNewDevice() = backstack.push(LinkNewDevice)
        // The recovery key row opens the secure backup's recovery key screen, as the security checkup's backup fix does.
        override fun navigateToSecureBackup() = backstack.push(RecoveryKey)
        // The encryption row and the add account row are the signed-in app's to open.
        override fun navigateToVerification() = plugins.filterIsInstance<SettingsCallback>().forEach { it.openVerification() }
        // Like verification, every SettingsCallback among the plugins is called in list order;
        // with none among them the tap does nothing.
        override fun navigateToAddAccount() = plugins.filterIsInstance<SettingsCallback>().forEach { it.addAccount() }
    }

    /** A device linked, or the linking left, goes back to the list. */
    private val linkNewDeviceCallback = object : LinkNewDeviceFlowNode.Callback {
        // pop takes the linking flow off the top of the stack, showing the screen that opened it.
        override fun onDone() = backstack.pop()
    }

    /**
     * Leaving labs pops it, back to the screen beneath it on the stack.
     */
    private val labsCallback = object : LabsNode.Callback {
        override fun onDone() = backstack.pop()
    }

    /** A chat an order was left in, or a push came from, is opened by whoever opened the settings. */
    private val servicesCallback = object : ServicesCallback {
        // Only the first ServicesCallback plugin is asked; with none, the request is dropped. The
        // eventId, null included, passes through as given.
        override fun openChat(roomId: RoomId, eventId: EventId?) {
            plugins.filterIsInstance<ServicesCallback>().firstOrNull()?.openChat(roomId, eventId)
        }
    }

    /** The security checkup's fixes open the screens they name. */
    private val securityCheckupCallback = object : SecurityCheckupNode.Callback {
        // Each action pushes on top of the checkup, so back from any of the opened screens returns
        // to the checkup.
        override fun navigateToLockScreenSettings() = backstack.push(LockScreenSettings)
        // This and navigateToSecureBackup both push RecoveryKey, so the two actions open the same
        // screen.
        override fun navigateToRecoveryKey() = backstack.push(RecoveryKey)
        override fun navigateToSecureBackup() = backstack.push(RecoveryKey)
        override fun navigateToAppUpdates() = backstack.push(AppUpdates)
        override fun navigateToSecurityLevel() = backstack.push(SecurityLevel)
        override fun navigateToDisguise() = backstack.push(Disguise)
        override fun navigateToMyPhones() = backstack.push(MyPhones)
        override fun navigateToInstallApps() = backstack.push(InstallApps)
    }

    /** The recovery key screen enters a key or resets the identity here. */
    private val recoveryKeyCallback = object : TeamChatRecoveryKeyNode.Callback {
        // Both push on top of the recovery key screen, so back from either returns to it.
        override fun navigateToEnterRecoveryKey() = backstack.push(EnterRecoveryKey)
        override fun navigateToResetIdentity() = backstack.push(ResetIdentity)
    }

    /** The reset ends back on the recovery key screen, or gives way to entering the key. */
    private val resetIdentityCallback = object : ResetIdentityFlowNode.Callback {
        override fun onDone() = backstack.pop()
        // replace swaps the reset flow's spot instead of stacking on it. Example: Root,
        // RecoveryKey, ResetIdentity becomes Root, RecoveryKey, EnterRecoveryKey, so back leads to
        // the recovery key screen, not into the reset.
        override fun navigateToEnterRecoveryKey() = backstack.replace(EnterRecoveryKey)
    }

    /** The security level screen's travel mode row opens travel mode. */
    private val securityLevelCallback = TeamChatSecurityLevelNode.Callback { backstack.push(TravelMode) }

    /**
     * The moderation screen's one request pushes BlockedUsers on top of it, the same target the
     * list's blocked users row pushes.
     */
    private val moderationCallback = ModerationAndSafetyNode.Callback { backstack.push(BlockedUsers) }

    private val notificationSettingsCallback = object : NotificationSettingsNode.Callback {
        // The target carries whether the one-to-one default is edited; resolve passes that flag to
        // the edit node as its inputs.
        override fun editDefaultNotificationMode(isOneToOne: Boolean) = backstack.push(EditDefaultNotificationSetting(isOneToOne))
        override fun navigateToTroubleshootNotifications() = backstack.push(TroubleshootNotifications)
        override fun navigateToPushHistory() = backstack.push(PushHistory)
    }

    @Composable
    override fun View(modifier: Modifier) {
        // Draws the node of the back stack's active target.
        BackstackView(modifier = modifier)
    }

    /**
     * Called for a target whenever the back stack needs its node. Most screens come from
     * createNode, with their callback or inputs given as plugins. The lock screen, linking,
     * licences, bug report and secure notes are built through their features' entry points, with
     * this node as parent.
     */
    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node {
        return when (navTarget) {
            // Only the list gets rootCallback, so every row push above starts from the list's
            // screen.
            Root -> createNode<PreferencesRootNode>(buildContext, listOf(rootCallback))
            Appearance -> createNode<TeamChatAppearanceNode>(buildContext)
            AppUpdates -> createNode<TeamChatAppUpdatesNode>(buildContext)
            ChangePassword -> createNode<TeamChatChangePasswordNode>(buildContext)
            Disguise -> createNode<TeamChatDisguiseNode>(buildContext)
            InstallApps -> createNode<TeamChatInstallAppsNode>(buildContext)
            Invites -> createNode<TeamChatInvitesNode>(buildContext)
            Language -> createNode<TeamChatLanguageNode>(buildContext)
            MediaSettings -> createNode<MediaSettingsNode>(buildContext)
            is EditProfile -> createNode<EditUserProfileNode>(
                buildContext,
                listOf(EditUserProfileNode.Inputs(MatrixUser(UserId(navTarget.userId), navTarget.displayName, navTarget.avatarUrl))),
            )
            // The recovery key screen gets the same callback whether the list or the checkup
            // opened it.
            RecoveryKey -> createNode<TeamChatRecoveryKeyNode>(buildContext, listOf(recoveryKeyCallback))
            EnterRecoveryKey -> createNode<SecureBackupEnterRecoveryKeyNode>(buildContext)
            // The reset flow gets resetIdentityCallback, so it ends either by popping back or by
            // giving its spot to EnterRecoveryKey.
            ResetIdentity -> createNode<ResetIdentityFlowNode>(buildContext, listOf(resetIdentityCallback))
            MyPhones -> createNode<TeamChatMyPhonesNode>(buildContext)
            SecurityLevel -> createNode<TeamChatSecurityLevelNode>(buildContext, listOf(securityLevelCallback))
            TravelMode -> createNode<TeamChatTravelModeFlowNode>(buildContext)
            Tor -> createNode<TeamChatTorNode>(buildContext)
            DeveloperSettings -> createNode<DeveloperSettingsNode>(buildContext)
            AnalyticsSettings -> createNode<AnalyticsSettingsNode>(buildContext)
            // The checkup's callback turns its actions into pushes over it.
            SecurityCheckup -> createNode<SecurityCheckupNode>(buildContext, listOf(securityCheckupCallback))
            // The lock screen feature's settings flow asks for the PIN, then its rows set up a new PIN or the panic PIN.
            LockScreenSettings -> lockScreenEntryPoint.createNode(this, buildContext, DefaultLockScreenEntryPoint.Target.Settings)
            ModerationAndSafety -> createNode<ModerationAndSafetyNode>(buildContext, listOf(moderationCallback))
            BlockedUsers -> createNode<BlockedUsersNode>(buildContext)
            // Once signed out, the root shows the signed-out screens in this flow's place.
            SignOut -> createNode<LogoutNode>(buildContext)
            DeactivateAccount -> createNode<AccountDeactivationNode>(buildContext)
            NotificationSettings -> createNode<NotificationSettingsNode>(buildContext, listOf(notificationSettingsCallback))
            is EditDefaultNotificationSetting -> createNode<EditDefaultNotificationSettingNode>(
                buildContext,
                listOf(EditDefaultNotificationSettingNode.Inputs(navTarget.isOneToOne)),
            )
            TroubleshootNotifications -> createNode<TroubleshootNotificationsNode>(buildContext)
            LocationSettings -> createNode<LocationSettingsNode>(buildContext)
            // A push's row opens its chat at its event.
            PushHistory -> createNode<PushHistoryNode>(buildContext, listOf(PushHistoryNode.Callback { _, roomId, eventId -> servicesCallback.openChat(roomId, eventId) }))
            // The admin account's row opens the admin area on its hub.
            ManagePeople -> createNode<TeamChatAdminFlowNode>(buildContext, listOf(servicesCallback))
            About -> createNode<AboutNode>(buildContext)
            Labs -> createNode<LabsNode>(buildContext, listOf(labsCallback))
            // A new linking entry point is made on each resolve, unlike the lock screen and secure
            // notes, whose entry points come from the constructor.
            LinkNewDevice -> DefaultLinkNewDeviceEntryPoint().createNode(this, buildContext, linkNewDeviceCallback)
            is Services -> createNode<TeamChatServicesNode>(buildContext, listOf(TeamChatServicesNode.Inputs(navTarget.page), servicesCallback))
            // The licences screen is given no callback by this flow.
            OssLicenses -> DefaultOpenSourcesLicensesEntryPoint().getNode(this, buildContext)
            // A sent report closes the report screen, back on the list.
            ReportProblem -> DefaultBugReportEntryPoint().createNode(
                this,
                buildContext,
                object : DefaultBugReportEntryPoint.Callback {
                    // Pops the report screen; this callback object is built anew on every resolve
                    // of ReportProblem.
                    override fun onDone() = backstack.pop()
                },
            )
            Tour -> {
                // The tour ends on the place the user picked: settings go back to the list, the
                // other places take the tour's spot in the back stack.
                val tourCallback = TeamChatTourAgainNode.Callback { target ->
                    when (val place = navTargetOf(DefaultPreferencesEntryPoint().tourTarget(TeamChatTourDestination.valueOf(target.name)))) {
                        // A null entry target also ends here, since navTargetOf maps null to Root.
                        Root -> backstack.pop()
                        else -> backstack.replace(place)
                    }
                }
                // The tour node gets its callback as a plugin, built again on each resolve of
                // Tour.
                createNode<TeamChatTourAgainNode>(buildContext, listOf(tourCallback))
            }
            // The secure notes open on their list (the tour's notes ending lands here).
            SecureNotes -> teamChatNotesEntryPoint.createNode(this, buildContext, TeamChatNotesFlowNode.Inputs(false, null, false, false))
            // The other targets' screens are not in this build yet.
            else -> error("No settings screen for $navTarget in this build")
        }
    }

    /**
     * Holds no state; the constructor uses it for the initial element and the tour callback uses
     * it for its destination.
     */
    private companion object {
        /** Each entry target opens the screen of its name. */
        fun navTargetOf(initialTarget: PreferencesEntryPoint.InitialTarget?): NavTarget = when (initialTarget) {
            // A when with no else must cover every entry target, so a new entry target won't
            // compile until it is mapped here. Null, which means no Inputs plugin, opens the list,
            // as Root does. NotificationTroubleshoot is the only entry whose NavTarget has a
            // different name.
            null, io.element.android.features.preferences.api.Root -> Root
            io.element.android.features.preferences.api.DeveloperSettings -> DeveloperSettings
            io.element.android.features.preferences.api.InstallApps -> InstallApps
            io.element.android.features.preferences.api.LockScreenSettings -> LockScreenSettings
            io.element.android.features.preferences.api.MyPhones -> MyPhones
            io.element.android.features.preferences.api.NotificationSettings -> NotificationSettings
            io.element.android.features.preferences.api.NotificationTroubleshoot -> TroubleshootNotifications
            io.element.android.features.preferences.api.SecureNotes -> SecureNotes
            io.element.android.features.preferences.api.SecurityCheckup -> SecurityCheckup
            io.element.android.features.preferences.api.Tor -> Tor
        }
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        @JvmField val lockScreenEntryPoint: Provider<*>,
        @JvmField val teamChatNotesEntryPoint: Provider<*>,
    ) {
        /**
         * Each call asks both providers again and casts what they return; a provider of another
         * type makes this throw ClassCastException.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): PreferencesFlowNode = PreferencesFlowNode(buildContext, plugins, lockScreenEntryPoint() as DefaultLockScreenEntryPoint, teamChatNotesEntryPoint() as DefaultTeamChatNotesEntryPoint)
    }
}
