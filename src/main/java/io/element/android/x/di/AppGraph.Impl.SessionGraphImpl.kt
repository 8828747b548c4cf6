/*
 * Builds the dependency graph for one signed-in session. The constructor stores the parent app
 * graph and the session's client, then runs three init steps that assign every lateinit provider
 * field: init2 creates the session singletons, init1 the plain factories, several of which read
 * those singletons at once, and init3 the bindings that need both. nodeFactories then returns a
 * map from each navigation node class to the assisted factory that builds it, mixing parent-graph
 * providers read through appGraphImpl with this graph's own. Singleton providers cache their first
 * value, so all nodes built from the map share those objects. Room graphs are made by handing this
 * graph to FactoryImpl.
 */
package io.element.android.x.di

import io.element.android.libraries.troubleshoot.impl.TroubleshootTestSuite
import io.element.android.appnav.intent.ShareIntentHandler
import io.element.android.features.verifysession.impl.outgoing.TeamChatVerificationChatCheck
import io.element.android.features.home.impl.secretfolder.TeamChatSecretFolderPresenter
import io.element.android.features.ftue.impl.teamchat.avatar.DefaultAvatarRenderer
import io.element.android.features.home.impl.search.RoomListSearchPresenter
import io.element.android.features.home.impl.search.RoomListSearchDataSource
import io.element.android.features.home.impl.filters.RoomListFiltersPresenter
import io.element.android.features.preferences.impl.account.PreferencesAccountPresenter
import io.element.android.features.preferences.impl.userstatus.UserStatusPresenter
import io.element.android.features.preferences.impl.root.PreferencesRootPresenter
import io.element.android.libraries.permissions.impl.localnetwork.LocalNetworkPermissionGate
import io.element.android.features.viewfolder.impl.file.FileSaver
import io.element.android.features.viewfolder.impl.file.FileSharer
import io.element.android.features.viewfolder.impl.file.FileContentReader
import io.element.android.features.joinroom.impl.di.DefaultForgetRoom
import io.element.android.features.joinroom.impl.di.DefaultCancelKnockRoom
import io.element.android.libraries.matrix.impl.media.MediaPreviewConfigMigration
import io.element.android.libraries.matrix.impl.media.RustMediaPreviewService
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.features.preferences.impl.teamchat.workapps.TeamChatInstallAppsPresenter
import io.element.android.features.preferences.impl.teamchat.securitylevel.TeamChatScreenGuardsPresenter
import io.element.android.features.preferences.impl.notifications.NotificationSettingsPresenter
import io.element.android.features.preferences.impl.media.MediaSettingsPresenter
import io.element.android.features.ftue.impl.teamchat.avatar.TeamChatProfilePicturePresenter
import io.element.android.features.preferences.impl.root.DefaultVersionFormatter
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporterUrlProvider
import io.element.android.features.teamchatnotes.impl.list.DefaultTeamChatNotesTabView
import io.element.android.features.rageshake.impl.crash.CrashDetectionPresenter
import io.element.android.features.rageshake.impl.crash.PreferencesCrashDataStore
import io.element.android.features.login.impl.accountprovider.SaveAccountProviderToHistory
import io.element.android.features.preferences.impl.teamchat.securitylevel.TeamChatSecurityLevelPresenter
import io.element.android.features.lockscreen.impl.TeamChatLockProtection
import io.element.android.features.rageshake.impl.detection.RageshakeDetectionPresenter
import io.element.android.features.preferences.impl.teamchat.disguise.TeamChatDisguisePresenter
import io.element.android.libraries.push.impl.store.DefaultPushDataStore
import io.element.android.libraries.deeplink.impl.usecase.DefaultInviteFriendsUseCase
import io.element.android.features.rageshake.impl.DefaultRageshakeFeatureAvailability
import io.element.android.features.preferences.impl.tasks.DefaultClearCacheUseCase
import io.element.android.libraries.mediapickers.impl.DefaultPickerProvider
import io.element.android.features.login.impl.accesscontrol.DefaultAccountProviderAccessControl
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsPresenter
import io.element.android.features.startchat.impl.DefaultStartDMAction
import io.element.android.libraries.dateformatter.impl.LocalDateTimeProvider
import io.element.android.appnav.RootFlowNodeAssistedFactory
import io.element.android.libraries.push.impl.troubleshoot.CurrentPushProviderTest
import io.element.android.appnav.`TeamChatIntroController$MetroFactory`
import io.element.android.appnav.intent.`IntentResolver$MetroFactory`
import io.element.android.features.leaveroom.impl.TeamChatChatDeleter
import io.element.android.features.logout.impl.LogoutNodeAssistedFactory
import io.element.android.features.preferences.impl.labs.LabsNodeAssistedFactory
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckupPresenter
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatMyPhonesPresenter
import io.element.android.features.rageshake.impl.preferences.DefaultRageshakePreferencesPresenter
import io.element.android.features.reportroom.impl.ReportRoomNodeAssistedFactory
import io.element.android.features.share.impl.ShareNodeAssistedFactory
import io.element.android.features.startchat.impl.userlist.`DefaultUserListPresenter$DefaultUserListFactory$Impl`
import io.element.android.features.teamchatnotes.impl.list.TeamChatNotesListPresenter
import io.element.android.libraries.mediaupload.impl.AndroidMediaPreProcessor
import io.element.android.libraries.permissions.impl.localnetwork.DefaultLocalNetworkPermissionAdvisor
import io.element.android.libraries.push.impl.notifications.DefaultTeamChatDeletedChatCleaner
import io.element.android.libraries.push.impl.push.DefaultMutableBatteryOptimizationStore
import io.element.android.libraries.pushstore.impl.clientsecret.DataStorePushClientSecretStore
import io.element.android.libraries.roomselect.impl.`RoomSelectSearchDataSource$Factory$Impl`
import io.element.android.libraries.roomselect.impl.`RoomSelectSearchDataSource$MetroFactory`
import io.element.android.libraries.teamchat.DefaultTeamChatSendGuard
import io.element.android.libraries.architecture.AssistedNodeFactory
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import dev.zacsweers.metro.internal.InstanceFactory
import dev.zacsweers.metro.internal.SetFactory
import dev.zacsweers.metro.internal.DoubleCheck.Companion.provider as singleton
import io.element.android.appnav.LoggedInAppScopeFlowNode
import io.element.android.appnav.LoggedInFlowNode
import io.element.android.features.home.impl.roomlist.RoomListPresenter
import io.element.android.appnav.NotLoggedInFlowNode
import io.element.android.appnav.RootFlowNode
import io.element.android.appnav.TeamChatIntroController
import io.element.android.appnav.intent.IntentResolver
import io.element.android.appnav.intent.`IntentResolver$MetroFactory` as IntentResolverMetroFactory
import io.element.android.appnav.loggedin.LoggedInNode
import io.element.android.appnav.loggedin.LoggedInPresenter
import io.element.android.appnav.loggedin.SendQueues
import io.element.android.appnav.room.RoomFlowNode
import io.element.android.appnav.room.joined.JoinedRoomFlowNode
import io.element.android.appnav.room.joined.JoinedRoomLoadedFlowNode
import io.element.android.appnav.root.RootNavStateFlowFactory
import io.element.android.appnav.root.RootPresenter
import io.element.android.appnav.root.RootPresenter.MetroFactory as RootPresenterMetroFactory
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.appnav.session.SyncOrchestrator
import io.element.android.features.analytics.impl.AnalyticsOptInNode
import io.element.android.features.call.impl.calls.TeamChatCallsNode
import io.element.android.features.call.impl.calls.TeamChatCallsPresenter
import io.element.android.features.createroom.impl.CreateRoomFlowNode
import io.element.android.features.createroom.impl.CreateRoomFlowNodeAssistedFactory
import io.element.android.features.createroom.impl.DefaultCreateRoomEntryPoint
import io.element.android.features.createroom.impl.addpeople.AddPeopleNode
import io.element.android.features.createroom.impl.configureroom.ConfigureRoomNode
import io.element.android.features.createroom.impl.configureroom.ConfigureRoomPresenter
import io.element.android.features.enterprise.impl.DefaultIsEnterpriseBuild
import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService
import io.element.android.features.enterprise.impl.remoteconfig.DefaultCustomMapTilerConfigProvider
import io.element.android.features.forward.impl.DefaultForwardEntryPoint
import io.element.android.features.forward.impl.ForwardMessagesNode
import io.element.android.features.forward.impl.ForwardMessagesPresenter
import io.element.android.features.ftue.impl.FtueFlowNode
import io.element.android.features.ftue.impl.notifications.NotificationsOptInNode
import io.element.android.features.ftue.impl.notifications.NotificationsOptInPresenter
import io.element.android.features.ftue.impl.sessionverification.FtueSessionVerificationFlowNode
import io.element.android.features.ftue.impl.sessionverification.choosemode.ChooseSelfVerificationModeNode
import io.element.android.features.ftue.impl.state.DefaultFtueService
import io.element.android.features.ftue.impl.teamchat.TeamChatAccountSetup
import io.element.android.features.ftue.impl.teamchat.TeamChatPasswordChanger
import io.element.android.features.ftue.impl.teamchat.TeamChatAccountSetupNode
import io.element.android.features.ftue.impl.teamchat.TeamChatTourNode
import io.element.android.features.ftue.impl.teamchat.approval.TeamChatNewPhoneApprovalNode
import io.element.android.features.ftue.impl.teamchat.avatar.DefaultTeamChatProfilePictureGate
import io.element.android.features.ftue.impl.teamchat.avatar.TeamChatProfilePictureNode
import io.element.android.features.home.impl.HomeFlowNode
import io.element.android.features.home.impl.HomePresenter
import io.element.android.features.home.impl.TeamChatNotesTabGate
import io.element.android.features.home.impl.datasource.RoomListDataSource
import io.element.android.features.home.impl.datasource.TeamChatAutoDeleteTimers
import io.element.android.features.home.impl.datasource.TeamChatDirectChats
import io.element.android.features.home.impl.secretfolder.TeamChatSecretFolderDataSource
import io.element.android.features.invite.impl.DefaultAcceptInvite
import io.element.android.features.invite.impl.DefaultAcceptInvite.MetroFactory as DefaultAcceptInviteMetroFactory
import io.element.android.features.invite.impl.acceptdecline.DefaultAcceptDeclineInviteView
import io.element.android.features.invite.impl.declineandblock.DeclineAndBlockNode
import io.element.android.features.invite.impl.declineandblock.DeclineAndBlockPresenter
import io.element.android.features.invite.impl.declineandblock.DefaultDeclineAndBlockEntryPoint
import io.element.android.features.invitepeople.impl.DefaultInvitePeoplePresenter
import io.element.android.features.invitepeople.impl.DefaultInvitePeopleRenderer
import io.element.android.features.joinroom.impl.JoinRoomFlowNode
import io.element.android.features.joinroom.impl.JoinRoomPresenter
import io.element.android.features.joinroom.impl.di.DefaultKnockRoom
import io.element.android.features.leaveroom.impl.InternalLeaveRoomRenderer
import io.element.android.features.leaveroom.impl.LeaveRoomPresenter
import io.element.android.features.licenses.impl.DependenciesFlowNode
import io.element.android.features.licenses.impl.DependenciesFlowNodeAssistedFactory
import io.element.android.features.licenses.impl.details.DependenciesDetailsNode
import io.element.android.features.licenses.impl.list.DependencyLicensesListNode
import io.element.android.features.linknewdevice.impl.LinkNewDesktopHandler
import io.element.android.features.linknewdevice.impl.LinkNewDeviceFlowNode
import io.element.android.features.linknewdevice.impl.LinkNewMobileHandler
import io.element.android.features.linknewdevice.impl.screens.confirmation.CodeConfirmationNode
import io.element.android.features.linknewdevice.impl.screens.desktop.DesktopNoticeNode
import io.element.android.features.linknewdevice.impl.screens.error.ErrorNode
import io.element.android.features.linknewdevice.impl.screens.number.EnterNumberNode
import io.element.android.features.linknewdevice.impl.screens.number.EnterNumberPresenter
import io.element.android.features.linknewdevice.impl.screens.qrcode.ShowQrCodeNode
import io.element.android.features.linknewdevice.impl.screens.qrcode.ShowQrCodePresenter
import io.element.android.features.linknewdevice.impl.screens.root.LinkNewDeviceRootNode
import io.element.android.features.linknewdevice.impl.screens.scan.ScanQrCodeNode
import io.element.android.features.location.impl.live.DefaultActiveLiveLocationShareManager
import io.element.android.features.location.impl.live.LiveLocationStore
import io.element.android.features.lockscreen.impl.DefaultLockScreenEntryPoint
import io.element.android.features.lockscreen.impl.DefaultLockScreenService
import io.element.android.features.lockscreen.impl.LockScreenFlowNode
import io.element.android.features.lockscreen.impl.LockScreenFlowNodeAssistedFactory
import io.element.android.features.lockscreen.impl.device.DeviceUnlockNode
import io.element.android.features.lockscreen.impl.di.LockScreenConfigBindingContainer
import io.element.android.features.lockscreen.impl.leave.TeamChatLeaveCleaner
import io.element.android.features.lockscreen.impl.settings.LockScreenSettingsFlowNode
import io.element.android.features.lockscreen.impl.settings.LockScreenSettingsNode
import io.element.android.features.lockscreen.impl.setup.LockScreenSetupFlowNode
import io.element.android.features.lockscreen.impl.setup.biometric.SetupBiometricNode
import io.element.android.features.lockscreen.impl.setup.pin.SetupPinNode
import io.element.android.features.lockscreen.impl.setup.pin.SetupPinPresenter
import io.element.android.features.lockscreen.impl.unlock.PinUnlockNode
import io.element.android.features.login.impl.LoginFlowNode
import io.element.android.features.login.impl.changeserver.ChangeServerPresenter
import io.element.android.features.login.impl.classic.ElementClassicConnectionPresenter
import io.element.android.features.login.impl.login.LoginModePresenter
import io.element.android.features.login.impl.login.LoginModePresenter.MetroFactory as LoginModePresenterMetroFactory
import io.element.android.features.login.impl.qrcode.QrCodeLoginFlowNode
import io.element.android.features.login.impl.screens.chooseaccountprovider.ChooseAccountProviderNode
import io.element.android.features.login.impl.screens.classic.ClassicFlowNode
import io.element.android.features.login.impl.screens.classic.loginwithclassic.LoginWithClassicNode
import io.element.android.features.login.impl.screens.classic.loginwithclassic.LoginWithClassicPresenter
import io.element.android.features.login.impl.screens.classic.missingkeybackup.MissingKeyBackupNode
import io.element.android.features.login.impl.screens.classic.root.RootNode
import io.element.android.features.login.impl.screens.confirmaccountprovider.ConfirmAccountProviderNode
import io.element.android.features.login.impl.screens.confirmaccountprovider.ConfirmAccountProviderPresenter
import io.element.android.features.login.impl.screens.loginpassword.LoginPasswordNode
import io.element.android.features.login.impl.screens.loginpassword.LoginPasswordPresenter
import io.element.android.features.login.impl.screens.onboarding.OnBoardingNode
import io.element.android.features.login.impl.screens.onboarding.OnBoardingPresenter
import io.element.android.features.login.impl.screens.teamchatsignup.TeamChatSignUpNode
import io.element.android.features.logout.impl.AccountDeactivationNode
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.features.logout.impl.LogoutNode
import io.element.android.features.logout.impl.direct.DefaultDirectLogoutView
import io.element.android.features.messages.impl.DefaultMessagesEntryPoint
import io.element.android.features.messages.impl.link.LinkPresenter
import io.element.android.features.messages.impl.timeline.TeamChatExpiredMessagesRedactor
import io.element.android.features.migration.impl.DefaultMigrationStore
import io.element.android.features.poll.impl.create.CreatePollPresenter
import io.element.android.features.preferences.impl.DefaultCacheService
import io.element.android.features.preferences.impl.PreferencesFlowNode
import io.element.android.features.preferences.impl.about.AboutNode
import io.element.android.features.preferences.impl.about.AboutNodeAssistedFactory
import io.element.android.features.preferences.impl.analytics.AnalyticsSettingsNode
import io.element.android.features.preferences.impl.blockedusers.BlockedUsersNode
import io.element.android.features.preferences.impl.developer.DeveloperSettingsNode
import io.element.android.features.preferences.impl.developer.DeveloperSettingsPresenter
import io.element.android.features.preferences.impl.developer.NoopExtraDeveloperOptionsRenderer
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsNode
import io.element.android.features.preferences.impl.labs.LabsNode
import io.element.android.features.preferences.impl.location.LocationSettingsNode
import io.element.android.features.preferences.impl.media.MediaSettingsNode
import io.element.android.features.preferences.impl.moderation.DefaultMediaPreviewConfigStateStore
import io.element.android.features.preferences.impl.moderation.ModerationAndSafetyNode
import io.element.android.features.preferences.impl.notifications.NotificationSettingsNode
import io.element.android.features.preferences.impl.notifications.edit.EditDefaultNotificationSettingNode
import io.element.android.features.preferences.impl.notifications.edit.EditDefaultNotificationSettingPresenter
import io.element.android.features.preferences.impl.root.PreferencesRootNode
import io.element.android.features.preferences.impl.teamchat.TeamChatChangePasswordNode
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatAdminFlowNode
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatAdminHubNode
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatAdminToolNode
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatManagePeopleNode
import io.element.android.features.preferences.impl.teamchat.appearance.TeamChatAppearanceNode
import io.element.android.features.preferences.impl.teamchat.appearance.TeamChatTourAgainNode
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckupNode
import io.element.android.features.preferences.impl.teamchat.disguise.TeamChatDisguiseNode
import io.element.android.features.preferences.impl.teamchat.invites.TeamChatInvitesNode
import io.element.android.features.preferences.impl.teamchat.invites.InviteTextFactory
import io.element.android.features.preferences.impl.teamchat.language.TeamChatLanguageNode
import io.element.android.features.preferences.impl.teamchat.language.TeamChatLanguagePresenter
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatMyPhonesNode
import io.element.android.features.preferences.impl.teamchat.securitylevel.TeamChatSecurityLevelNode
import io.element.android.features.preferences.impl.teamchat.services.TeamChatServicesNode
import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorNode
import io.element.android.features.preferences.impl.teamchat.travel.TeamChatTravelModeFlowNode
import io.element.android.features.preferences.impl.teamchat.updates.TeamChatAppUpdatesNode
import io.element.android.features.preferences.impl.teamchat.workapps.TeamChatInstallAppsNode
import io.element.android.features.preferences.impl.user.editprofile.EditUserProfileNode
import io.element.android.features.preferences.impl.user.editprofile.EditUserProfilePresenter
import io.element.android.features.rageshake.impl.bugreport.BugReportFlowNode
import io.element.android.features.rageshake.impl.bugreport.BugReportFlowNodeAssistedFactory
import io.element.android.features.rageshake.impl.bugreport.BugReportNode
import io.element.android.features.rageshake.impl.bugreport.DefaultBugReportEntryPoint
import io.element.android.features.reportroom.impl.DefaultReportRoomEntryPoint
import io.element.android.features.reportroom.impl.ReportRoomNode
import io.element.android.features.reportroom.impl.ReportRoomPresenter
import io.element.android.features.rolesandpermissions.impl.roles.ChangeRoomMemberRolesRootNode
import io.element.android.features.rolesandpermissions.impl.roles.DefaultChangeRoomMemberRolesEntyPoint
import io.element.android.features.roomaliasresolver.impl.RoomAliasResolverNode
import io.element.android.features.roomdetails.impl.RoomDetailsPresenter
import io.element.android.features.roomdirectory.impl.root.RoomDirectoryNode
import io.element.android.features.securebackup.impl.DefaultSecureBackupEntryPoint
import io.element.android.features.securebackup.impl.SecureBackupFlowNode
import io.element.android.features.securebackup.impl.disable.SecureBackupDisableNode
import io.element.android.features.securebackup.impl.enter.SecureBackupEnterRecoveryKeyNode
import io.element.android.features.securebackup.impl.reset.IdentityResetStarter
import io.element.android.features.securebackup.impl.reset.ResetIdentityFlowNode
import io.element.android.features.securebackup.impl.reset.password.ResetIdentityPasswordNode
import io.element.android.features.securebackup.impl.reset.root.ResetIdentityRootNode
import io.element.android.features.securebackup.impl.root.SecureBackupRootNode
import io.element.android.features.securebackup.impl.setup.SecureBackupSetupNode
import io.element.android.features.securebackup.impl.setup.SecureBackupSetupPresenter
import io.element.android.features.securebackup.impl.teamchat.TeamChatRecoveryKeyNode
import io.element.android.features.share.impl.ShareNode
import io.element.android.features.share.impl.SharePresenter
import io.element.android.features.signedout.impl.SignedOutNode
import io.element.android.features.signedout.impl.SignedOutPresenter
import io.element.android.features.space.impl.root.SpacePresenter
import io.element.android.features.space.impl.settings.SpaceSettingsFlowNode
import io.element.android.features.startchat.impl.StartChatFlowNode
import io.element.android.features.startchat.impl.joinbyaddress.JoinRoomByAddressNode
import io.element.android.features.startchat.impl.joinbyaddress.JoinRoomByAddressPresenter
import io.element.android.features.startchat.impl.root.StartChatNode
import io.element.android.features.startchat.impl.userlist.DefaultUserListPresenter
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesEntryPoint
import io.element.android.features.teamchatnotes.impl.TeamChatNotesFlowNode
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditPresenter
import io.element.android.features.teamchatnotes.impl.list.TeamChatNoteUndoOffers
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteSharing
import io.element.android.features.teamchatupdate.impl.DefaultTeamChatUpdater
import io.element.android.features.userprofile.impl.UserProfileFlowNode
import io.element.android.features.userprofile.impl.media.TeamChatSharedMediaNode
import io.element.android.features.userprofile.impl.root.UserProfileNode
import io.element.android.features.userprofile.impl.root.UserProfilePresenter
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationNode
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationPresenter
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationStateMachine
import io.element.android.features.verifysession.impl.outgoing.DefaultOutgoingVerificationEntryPoint
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationNode
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationPresenter
import io.element.android.features.viewfolder.impl.DefaultTextFileViewer
import io.element.android.features.viewfolder.impl.file.ViewFileNode
import io.element.android.features.viewfolder.impl.file.ViewFilePresenter
import io.element.android.features.viewfolder.impl.folder.FolderItemsReader
import io.element.android.features.viewfolder.impl.folder.ViewFolderNode
import io.element.android.features.viewfolder.impl.folder.ViewFolderPresenter
import io.element.android.features.viewfolder.impl.root.ViewFolderFlowNode
import io.element.android.features.viewfolder.impl.root.ViewFolderFlowNodeAssistedFactory
import io.element.android.libraries.accountselect.impl.AccountSelectNode
import io.element.android.libraries.audio.impl.DefaultAudioFocus
import io.element.android.libraries.audio.impl.DefaultAudioFocus.MetroFactory as DefaultAudioFocusMetroFactory
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerPresenter
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.RustSdkMetadata
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkBuilder
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.matrix.impl.room.alias.DefaultRoomAliasHelper
import io.element.android.libraries.mediaupload.impl.ImageCompressor
import io.element.android.libraries.mediaupload.impl.ImageCompressor.MetroFactory as ImageCompressorMetroFactory
import io.element.android.libraries.mediaviewer.impl.DefaultMediaGalleryEntryPoint
import io.element.android.libraries.mediaviewer.impl.DefaultMediaViewerEntryPoint
import io.element.android.libraries.mediaviewer.impl.fileviewer.FileViewerNode
import io.element.android.libraries.mediaviewer.impl.fileviewer.FileViewerPresenter
import io.element.android.libraries.mediaviewer.impl.viewer.MediaViewerNode
import io.element.android.libraries.mediaviewer.impl.util.FileExtensionExtractorWithValidation
import io.element.android.libraries.network.RetrofitFactory
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser.MetroFactory as DefaultOAuthUrlParserMetroFactory
import io.element.android.libraries.push.impl.DefaultPushService
import io.element.android.libraries.push.impl.push.DefaultPushHandler
import io.element.android.libraries.push.impl.test.`DefaultTestPush$MetroFactory`
import io.element.android.libraries.push.impl.troubleshoot.NotificationTest
import io.element.android.libraries.push.impl.troubleshoot.NotificationTest.MetroFactory as NotificationTestMetroFactory
import io.element.android.libraries.push.impl.troubleshoot.PushLoopbackTest
import io.element.android.libraries.push.impl.troubleshoot.PushLoopbackTest.MetroFactory as PushLoopbackTestMetroFactory
import io.element.android.libraries.roomselect.impl.DefaultRoomSelectEntryPoint
import io.element.android.libraries.roomselect.impl.RoomSelectNode
import io.element.android.libraries.roomselect.impl.RoomSelectNodeAssistedFactory
import io.element.android.libraries.roomselect.impl.RoomSelectPresenter
import io.element.android.libraries.roomselect.impl.RoomSelectSearchDataSource
import io.element.android.libraries.slashcommands.impl.CommandParser
import io.element.android.libraries.teamchat.DefaultTeamChatChatSafety
import io.element.android.libraries.teamchat.DefaultTeamChatIntro
import io.element.android.libraries.teamchat.DefaultTeamChatIntro.MetroFactory as DefaultTeamChatIntroMetroFactory
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.teamchat.DefaultTeamChatVerifiedContacts
import io.element.android.libraries.teamchat.TeamChatAdminInviteAutoAccept
import io.element.android.libraries.teamchat.TeamChatChatDeletionSyncWatcher
import io.element.android.libraries.textcomposer.mentions.MentionSpanTheme
import io.element.android.libraries.troubleshoot.api.test.NotificationTroubleshootTest
import io.element.android.libraries.troubleshoot.impl.TroubleshootNotificationsNode
import io.element.android.libraries.troubleshoot.impl.TroubleshootNotificationsPresenter
import io.element.android.libraries.troubleshoot.impl.history.PushHistoryNode
import io.element.android.libraries.troubleshoot.impl.history.PushHistoryPresenter
import io.element.android.libraries.voicerecorder.impl.DefaultVoiceRecorder
import io.element.android.services.analytics.noop.NoopScreenTracker
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsColdStartWatcher
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider.MetroFactory as DefaultBuildVersionSdkIntProviderMetroFactory
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock.MetroFactory as DefaultSystemClockMetroFactory
import io.element.android.x.intent.DefaultIntentProvider
import io.element.android.x.intent.DefaultIntentProvider.MetroFactory as DefaultIntentProviderMetroFactory
import io.element.android.x.oidc.DefaultOAuthRedirectUrlProvider
import io.element.android.x.oidc.`DefaultOAuthRedirectUrlProvider$MetroFactory`
import io.element.encrypteddb.crypto.EncryptedFile
import kotlin.reflect.KClass
import io.element.android.features.call.impl.DefaultElementCallEntryPoint
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.features.preferences.impl.tasks.DefaultTeamChatMediaCache
import io.element.android.features.verifysession.impl.DefaultTeamChatVerificationSupport
import io.element.android.libraries.androidutils.file.DefaultTemporaryUriDeleter
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.push.impl.notifications.NotificationActionIds
import io.element.android.libraries.pushstore.impl.clientsecret.DefaultPushClientSecret
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import io.element.android.appnav.NotLoggedInFlowNode.MetroFactory as NotLoggedInFlowNodeMetroFactory
import io.element.android.appnav.loggedin.SendQueues.MetroFactory as SendQueuesMetroFactory
import io.element.android.appnav.session.MatrixSessionCache.MetroFactory as MatrixSessionCacheMetroFactory
import io.element.android.features.enterprise.impl.DefaultIsEnterpriseBuild.MetroFactory as DefaultIsEnterpriseBuildMetroFactory
import io.element.android.features.lockscreen.impl.DefaultLockScreenEntryPoint.MetroFactory as DefaultLockScreenEntryPointMetroFactory
import io.element.android.features.logout.impl.DefaultLogoutUseCase.MetroFactory as DefaultLogoutUseCaseMetroFactory
import io.element.android.features.logout.impl.direct.DefaultDirectLogoutView.MetroFactory as DefaultDirectLogoutViewMetroFactory
import io.element.android.features.messages.impl.link.LinkPresenter.MetroFactory as LinkPresenterMetroFactory
import io.element.android.features.preferences.impl.DefaultCacheService.MetroFactory as DefaultCacheServiceMetroFactory
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesEntryPoint.MetroFactory as DefaultTeamChatNotesEntryPointMetroFactory
import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinHandler
import io.element.android.features.lockscreen.impl.unlock.PinUnlockPresenter
import io.element.android.features.userprofile.impl.root.UserProfilePresenter.MetroFactory as UserProfilePresenterMetroFactory
import io.element.android.libraries.dateformatter.impl.di.DateFormatterBindingContainer
import io.element.android.libraries.dateformatter.impl.di.DateFormatterBindingContainer.ProvidesClockMetroFactory as DateFormatterBindingContainerProvidesClockMetroFactory
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerPresenter.Factory.Impl as DefaultEmojiPickerPresenterFactoryImpl
import io.element.android.libraries.matrix.impl.RustSdkMetadata.MetroFactory as RustSdkMetadataMetroFactory
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser.MetroFactory as DefaultPermalinkParserMetroFactory
import io.element.android.libraries.network.RetrofitFactory.MetroFactory as RetrofitFactoryMetroFactory
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter.Factory.Impl as DefaultPermissionsPresenterFactoryImpl
import io.element.android.libraries.roomselect.impl.DefaultRoomSelectEntryPoint.MetroFactory as DefaultRoomSelectEntryPointMetroFactory
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsColdStartWatcher.MetroFactory as NoopAnalyticsColdStartWatcherMetroFactory
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter
import io.element.android.libraries.mediaupload.impl.DefaultMediaOptimizationConfigProvider
import io.element.android.libraries.mediaupload.impl.DefaultMediaSenderRoomFactory
import io.element.android.libraries.teamchat.DefaultTeamChatSessionSendGuard
import io.element.android.libraries.push.impl.push.DefaultPushHandler.MetroFactory as DefaultPushHandlerMetroFactory
import dev.zacsweers.metro.provider as lambdaProvider
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import io.element.android.libraries.push.impl.notifications.factories.PendingIntentFactory
import io.element.android.features.analytics.impl.AnalyticsOptInPresenter
import io.element.android.features.lockscreen.impl.setup.biometric.SetupBiometricPresenter
import io.element.android.features.lockscreen.impl.unlock.PinUnlockHelper
import io.element.android.features.login.impl.screens.chooseaccountprovider.ChooseAccountProviderPresenter
import io.element.android.features.login.impl.screens.teamchatsignup.TeamChatSignUpPresenter
import io.element.android.features.preferences.impl.labs.LabsPresenter
import io.element.android.libraries.androidutils.filesize.AndroidFileSizeFormatter
import io.element.android.features.joinroom.impl.di.DefaultJoinRoom
import io.element.android.features.invite.impl.DefaultDeclineInvite
import io.element.android.features.invite.impl.acceptdecline.AcceptDeclineInvitePresenter
import io.element.android.libraries.mediaviewer.impl.local.AndroidLocalMediaActions
import io.element.android.libraries.permissions.impl.action.AndroidPermissionActions
import io.element.android.libraries.indicator.impl.DefaultIndicatorService
import io.element.android.features.logout.impl.direct.DirectLogoutPresenter
import io.element.android.features.rageshake.impl.rageshake.PreferencesRageshakeDataStore
import io.element.android.libraries.permissions.impl.DefaultPermissionsStore
import io.element.android.libraries.accountselect.impl.AccountSelectPresenter
import io.element.android.features.login.impl.screens.classic.missingkeybackup.MissingKeyBackupPresenter
import io.element.android.libraries.matrix.impl.paths.SessionPathsFactory
import io.element.android.libraries.dateformatter.impl.DateFormatterDay
import io.element.android.features.licenses.impl.list.DependencyLicensesListPresenter
import io.element.android.features.licenses.impl.list.LicensesProvider
import io.element.android.libraries.eventformatter.impl.RoomMembershipContentFormatter
import io.element.android.libraries.eventformatter.impl.ProfileChangeContentFormatter
import io.element.android.libraries.eventformatter.impl.StateContentFormatter
import io.element.android.libraries.eventformatter.impl.DefaultRoomLatestEventFormatter
import io.element.android.features.home.impl.datasource.RoomListRoomSummaryFactory
import io.element.android.features.announcement.impl.store.DefaultAnnouncementStore
import io.element.android.features.announcement.impl.DefaultAnnouncementService
import io.element.android.libraries.usersearch.impl.MatrixUserRepository
import io.element.android.features.logout.impl.AccountDeactivationPresenter
import io.element.android.features.ftue.impl.teamchat.approval.TeamChatNewPhoneApprovalPresenter
import io.element.android.features.ftue.impl.sessionverification.choosemode.ChooseSelfVerificationModePresenter
import io.element.android.features.securebackup.impl.enter.SecureBackupEnterRecoveryKeyPresenter
import io.element.android.features.lockscreen.impl.device.DeviceUnlockPresenter
import io.element.android.features.preferences.impl.location.LocationSettingsPresenter
import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorPresenter
import io.element.android.features.preferences.impl.blockedusers.BlockedUsersPresenter
import io.element.android.features.securebackup.impl.root.SecureBackupRootPresenter
import io.element.android.features.preferences.impl.analytics.AnalyticsSettingsPresenter
import io.element.android.features.preferences.impl.teamchat.appearance.TeamChatAppearancePresenter
import io.element.android.features.ftue.impl.teamchat.TeamChatAccountSetupPresenter
import io.element.android.features.securebackup.impl.disable.SecureBackupDisablePresenter
import io.element.android.features.preferences.impl.moderation.ModerationAndSafetyPresenter
import io.element.android.features.rageshake.impl.bugreport.BugReportPresenter
import io.element.android.features.linknewdevice.impl.screens.scan.ScanQrCodePresenter
import io.element.android.features.linknewdevice.impl.screens.desktop.DesktopNoticePresenter
import io.element.android.features.linknewdevice.impl.screens.root.LinkNewDeviceRootPresenter
import io.element.android.features.preferences.impl.teamchat.TeamChatChangePasswordPresenter
import io.element.android.features.logout.impl.LogoutPresenter
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.features.startchat.impl.root.StartChatPresenter
import io.element.android.features.roomdirectory.impl.root.RoomDirectoryPresenter
import io.element.android.libraries.teamchat.DefaultTeamChatUploadSafety
import io.element.android.libraries.push.impl.notifications.DefaultNotificationBitmapLoader
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDisplayer
import io.element.android.libraries.matrix.impl.RustClientBuilderProvider
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.push.impl.notifications.factories.DefaultNotificationCreator
import io.element.android.features.lockscreen.impl.settings.LockScreenSettingsPresenter
import io.element.android.features.roomaliasresolver.impl.RoomAliasResolverPresenter
import io.element.android.libraries.push.impl.troubleshoot.NotificationModesTest
import io.element.android.libraries.push.impl.troubleshoot.NotificationPermissionTest
import io.element.android.libraries.push.impl.battery.AndroidBatteryOptimization
import io.element.android.libraries.push.impl.battery.ExternalIntentLauncher
import io.element.android.libraries.pushproviders.teamchat.TeamChatPusherSubscriber
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushProvider
import io.element.android.libraries.push.impl.troubleshoot.PushProvidersTest

/**
 * Session graph implementation: it holds the injected providers and
 * collaborators that the rest of the class wires together.
 * Session-scoped graph. Each node class is bound to an assisted factory whose dependencies come
 * from this graph's own providers and from the parent graph reached through appGraphImpl.
 */
internal class SessionGraphImpl : SessionGraph, RoomGraph.Factory {
    /**
     * Parent graph. Every appGraphImpl.* provider used below is read through this field, so it
     * must be assigned before the node factory map is built; reading it earlier throws
     * UninitializedPropertyAccessException rather than yielding null.
     */
    internal lateinit var appGraphImpl: AppGraph.Impl
    /**
     * The session's client instance. It is wrapped in a fresh InstanceFactory at every use below,
     * so every factory that asks for it gets this same object. It is held separately from
     * matrixClientInstance; each needs its own assignment, and setting one does not set the other.
     */
    private lateinit var matrixClientInstanceProvider: RustMatrixClient
    /**
     * Built in init1 around the session's client, without a singleton wrapper. HomePresenter,
     * LoggedInPresenter and LoggedInFlowNode take this provider, so the map cannot be built before
     * init1 has run.
     */
    private lateinit var providesSyncServiceProvider: SessionBindingContainer.ProvidesSyncServiceMetroFactory
    /**
     * Assigned in init2 from SendQueues' factory over the client. It is not wrapped in singleton,
     * so this graph does not cache what it returns. In this class only LoggedInFlowNode's factory
     * receives it.
     */
    internal lateinit var sendQueuesProvider: Provider<SendQueues>
    /**
     * Session coroutine scope taken from the client in init1. The session preferences store reads
     * it as a constructor argument right away, so it is assigned before that store. The identity
     * reset starter, media and location settings, notes, sharing and many flow nodes also take it.
     */
    private lateinit var providesSessionCoroutineScopeProvider: SessionBindingContainer.ProvidesSessionCoroutineScopeMetroFactory
    /**
     * Session singleton created in init2. The FTUE service, the account-setup and reset-password
     * nodes, and the password changer of the change-password node all read this one provider, so
     * they all work on a single TeamChatAccountSetup for the life of this graph.
     */
    internal lateinit var teamChatAccountSetupProvider: Provider<TeamChatAccountSetup>
    /**
     * Singleton from init2 built on the client. The FTUE service in init3 and the profile-picture
     * presenter in the node map both receive this provider, so they see one gate object.
     */
    internal lateinit var defaultTeamChatProfilePictureGateProvider: Provider<DefaultTeamChatProfilePictureGate>
    /**
     * Verification service taken from the client in init1. The indicator service, incoming and
     * outgoing verification, the recovery key screen, the account preferences presenter and
     * LoggedInPresenter read it.
     */
    private lateinit var providesSessionVerificationServiceProvider: SessionBindingContainer.ProvidesSessionVerificationServiceMetroFactory
    /**
     * Gives the session id derived from the client. init1 builds it before the session preferences
     * store, which takes it as an argument at once; most session-specific presenters and three of
     * the troubleshoot tests read it too.
     */
    private lateinit var providesSessionIdProvider: SessionBindingContainer.ProvidesSessionIdMetroFactory
    /**
     * Built in init1 from the app graph's per-session store factory plus this session's id and
     * scope, so each session graph gets its own store. The media optimization config, moderation
     * and media settings read it.
     */
    private lateinit var providesSessionPreferencesStoreProvider: SessionBindingContainer.ProvidesSessionPreferencesStoreMetroFactory
    /**
     * Holds the INSTANCE of the SDK-level factory. init1 assigns it before the file size formatter
     * and the local network advisor capture it; the notifications opt-in presenter and two
     * troubleshoot factories read it later.
     */
    private lateinit var defaultBuildVersionSdkIntProvider: DefaultBuildVersionSdkIntProvider.MetroFactory
    /**
     * Session singleton created in init3, the last init step, because its factory takes the
     * account setup and profile-picture singletons from init2 and the app preferences store from
     * init1. FtueFlowNode and LoggedInFlowNode share it.
     */
    internal lateinit var defaultFtueServiceProvider: Provider<DefaultFtueService>
    /**
     * Singleton from init3 with no dependencies. The home entry passes it to both HomePresenter
     * and HomeFlowNode, so both read and change the same gate.
     */
    internal lateinit var teamChatNotesTabGateProvider: Provider<TeamChatNotesTabGate>
    /**
     * Strings come from the app context's resources through a resources factory built in init1.
     * Formatters, presenters and every troubleshoot test read it, so it is assigned early in
     * init1, before the first factory that takes it.
     */
    private lateinit var androidStringProvider: AndroidStringProvider.MetroFactory
    /**
     * Formats dates through a chain built just before it in init1: local date-time provider, then
     * day formatter, then this. The push data store, notes list, note editor, incoming
     * verification and calls presenters read it.
     */
    private lateinit var defaultDateFormatterProvider: DefaultDateFormatter.MetroFactory
    /**
     * Holds the permalink parser INSTANCE. The latest-event formatter in init3 and RootFlowNode's
     * intent resolution read it.
     */
    private lateinit var defaultPermalinkParserProvider: DefaultPermalinkParser.MetroFactory
    /**
     * Nickname singleton from init2, bound to the session id read at the start of init2. The event
     * formatter, room summaries, both search sources, notes, calls and LoggedInFlowNode all read
     * this one provider.
     */
    internal lateinit var defaultTeamChatNicknamesProvider: Provider<DefaultTeamChatNicknames>
    /**
     * Built in init3 over the three content formatters, the permalink parser and the nicknames
     * singleton; in this class the room summary factory is its only reader.
     */
    private lateinit var defaultRoomLatestEventFormatterProvider: DefaultRoomLatestEventFormatter.MetroFactory
    /**
     * Room summary factory from init3. The room list data source, the room list search factory and
     * the secret folder data source all receive it.
     */
    private lateinit var roomListRoomSummaryFactoryProvider: RoomListRoomSummaryFactory.MetroFactory
    /**
     * Room list service taken from the client in init1. The auto-delete timers lambda invokes it
     * when first asked, while the search sources, the secret folder and the default notification
     * editor receive the provider itself.
     */
    private lateinit var providesRoomListServiceProvider: SessionBindingContainer.ProvidesRoomListServiceMetroFactory
    /**
     * Not built here: init1 copies the app graph's provider reference, so session bindings and app
     * bindings read the same provider. The auto-delete timers, the home entry and the notes flow
     * take it.
     */
    private lateinit var providesAppForegroundStateServiceProvider: Provider<DefaultAppForegroundStateService>
    /**
     * Notification settings service from the client, built in init1. The notification settings,
     * default notification editor and developer settings presenters read it.
     */
    private lateinit var providesNotificationSettingsServiceProvider: SessionBindingContainer.ProvidesNotificationSettingsServiceMetroFactory
    /**
     * Singleton from init2 built from the app context, the client, the client's session scope, the
     * watermark and the security level. LoggedInFlowNode receives it as its last argument.
     */
    internal lateinit var defaultTeamChatChatSafetyProvider: Provider<DefaultTeamChatChatSafety>
    /**
     * Singleton from init3 wrapping RoomListDataSource's factory, so every RoomListPresenter built
     * for this session reads one data source, even across new home nodes.
     */
    internal lateinit var roomListDataSourceProvider: Provider<RoomListDataSource>
    /**
     * Singleton from init2. LinkNewDeviceFlowNode and the QR-code scan presenter both take this
     * provider, so they use one desktop handler.
     */
    internal lateinit var linkNewDesktopHandlerProvider: Provider<LinkNewDesktopHandler>
    /**
     * Singleton from init2. The link-device flow node, its root presenter and the number-entry and
     * QR-display presenters take this provider, so all of them use one mobile handler.
     */
    internal lateinit var linkNewMobileHandlerProvider: Provider<LinkNewMobileHandler>
    /**
     * Singleton from init2. Its lambda also invokes the live location store and the system clock,
     * and the clock is assigned only in init1, so this provider must not be invoked before the
     * constructor has finished.
     */
    internal lateinit var defaultActiveLiveLocationShareManagerProvider: Provider<DefaultActiveLiveLocationShareManager>
    /**
     * Assigned in init2 over matrixClientInstanceProvider, without a singleton wrapper.
     * MediaPreviewConfigMigration inside LoggedInFlowNode and HomePresenter's room list each
     * receive this factory.
     */
    private lateinit var providesMediaPreviewServiceProvider: RustMediaPreviewService.MetroFactory
    /**
     * Singleton from init2 built on the client; the moderation and safety presenter reads it.
     */
    internal lateinit var defaultMediaPreviewConfigStateStoreProvider: Provider<DefaultMediaPreviewConfigStateStore>
    /**
     * Singleton from init2 with no dependencies; the notes list presenter and
     * TeamChatNotesFlowNode share its undo offers.
     */
    internal lateinit var teamChatNoteUndoOffersProvider: Provider<TeamChatNoteUndoOffers>
    /**
     * Singleton from init2 bound to the session id string. The notes list presenter, the note
     * editor and the notes flow node read it, so a note shared from one screen goes through the
     * same object as from another.
     */
    internal lateinit var teamChatNoteSharingProvider: Provider<TeamChatNoteSharing>
    /**
     * Singleton from init2. init1 reads this field eagerly when it builds the security checkup and
     * session send guard factories, which is one reason the constructor runs init2 before init1.
     */
    internal lateinit var defaultTeamChatVerifiedContactsProvider: Provider<DefaultTeamChatVerifiedContacts>
    /**
     * Singleton from init2 over the client; in this class only LoggedInFlowNode's factory takes
     * it.
     */
    internal lateinit var teamChatAdminInviteAutoAcceptProvider: Provider<TeamChatAdminInviteAutoAccept>
    /**
     * Singleton from init2 holding the deletion watcher together with its cleaner;
     * LoggedInFlowNode takes it.
     */
    internal lateinit var teamChatChatDeletionSyncWatcherProvider: Provider<TeamChatChatDeletionSyncWatcher>
    /**
     * Holds the session enterprise service INSTANCE. init1 assigns it before the start-DM action,
     * which takes it as an argument; many presenters and flow nodes read it too.
     */
    private lateinit var defaultSessionEnterpriseServiceProvider: DefaultSessionEnterpriseService.MetroFactory
    /**
     * Built in init1 over the client, the app's analytics service and the session enterprise
     * service assigned just before it. The user profile presenter and the start-chat presenter
     * read it.
     */
    private lateinit var defaultStartDMActionProvider: DefaultStartDMAction.MetroFactory
    /**
     * Holds the permalink builder INSTANCE; the invite-friends use case and UserProfileNode read
     * it.
     */
    private lateinit var defaultPermalinkBuilderProvider: DefaultPermalinkBuilder.MetroFactory
    /**
     * Encryption service taken from the client. init1 builds it before the direct logout presenter
     * and the indicator service, which take it as arguments when they are created.
     */
    private lateinit var providesEncryptionServiceProvider: SessionBindingContainer.ProvidesEncryptionServiceMetroFactory
    /**
     * Lock screen store over the app's preferences data store factory. The lock protection inside
     * the security checkup, the lock screen settings presenter and the biometric setup presenter
     * read it.
     */
    private lateinit var preferencesLockScreenStoreProvider: PreferencesLockScreenStore.MetroFactory
    /**
     * Built in init1. SecurityCheckupNode and PreferencesRootPresenter both read this field, so
     * they get the same presenter factory, whose inputs include the verified contacts singleton
     * from init2.
     */
    private lateinit var securityCheckupPresenterProvider: SecurityCheckupPresenter.MetroFactory
    /**
     * App preferences store over build meta and the app's data store factory. Many presenters read
     * it; init1 builds it before the developer settings presenter and the history saver that take
     * it.
     */
    private lateinit var defaultAppPreferencesStoreProvider: DefaultAppPreferencesStore.MetroFactory
    /**
     * Built in init1 before the rageshake availability and account access control factories, which
     * receive it as an argument.
     */
    private lateinit var defaultEnterpriseServiceProvider: DefaultEnterpriseService.MetroFactory
    /**
     * Bug-report availability over a URL provider that reads the enterprise service and the
     * session store. The rageshake preferences, account preferences, home and onboarding
     * presenters use it.
     */
    private lateinit var defaultRageshakeFeatureAvailabilityProvider: DefaultRageshakeFeatureAvailability.MetroFactory
    /**
     * Over the app's rageshake, a rageshake data store and the availability above. The app
     * developer settings presenter and RootFlowNode's rageshake detection read it.
     */
    private lateinit var defaultRageshakePreferencesPresenterProvider: DefaultRageshakePreferencesPresenter.MetroFactory
    /**
     * Built in init3 over an announcement store on the app's data store factory; RootFlowNode and
     * HomePresenter's room list use it.
     */
    private lateinit var defaultAnnouncementServiceProvider: DefaultAnnouncementService.MetroFactory
    /**
     * Combines the enterprise build flag with the enterprise service. RootFlowNode, the
     * change-server presenter and the onboarding presenter read it.
     */
    private lateinit var defaultAccountProviderAccessControlProvider: DefaultAccountProviderAccessControl.MetroFactory
    /**
     * Holds the cold start watcher INSTANCE; RootFlowNode, NotLoggedInFlowNode and HomePresenter's
     * room list read it.
     */
    private lateinit var noopAnalyticsColdStartWatcherProvider: NoopAnalyticsColdStartWatcher.MetroFactory
    /**
     * Holds the entry point's factory object itself, not a wrapper; PreferencesFlowNode and
     * FtueFlowNode read it.
     */
    private lateinit var defaultLockScreenEntryPointProvider: DefaultLockScreenEntryPoint.MetroFactory
    /**
     * Holds the notes entry point's factory object itself; PreferencesFlowNode and HomeFlowNode
     * read it.
     */
    private lateinit var defaultTeamChatNotesEntryPointProvider: DefaultTeamChatNotesEntryPoint.MetroFactory
    /**
     * Formats file sizes with the app context and the SDK level. The folder viewer, file viewer,
     * developer settings and media settings use it.
     */
    private lateinit var androidFileSizeFormatterProvider: AndroidFileSizeFormatter.MetroFactory
    /**
     * Holds the view's factory object itself. ChooseSelfVerificationModeNode, PreferencesRootNode
     * and HomeFlowNode read it.
     */
    private lateinit var defaultDirectLogoutViewProvider: DefaultDirectLogoutView.MetroFactory
    /**
     * Built over the client and the encryption service. The self-verification mode, account
     * preferences and home presenters read it.
     */
    private lateinit var directLogoutPresenterProvider: DirectLogoutPresenter.MetroFactory
    /**
     * Built over the app's device unlock callback holder. The home, notes, secure backup,
     * link-device, travel mode and admin flow nodes read it.
     */
    private lateinit var defaultDeviceUnlockEntryPointProvider: DefaultDeviceUnlockEntryPoint.MetroFactory

    /** The graph of [matrixClient]'s session under [appGraphImpl] (FactoryImpl creates it). */
    constructor(appGraphImpl: AppGraph.Impl, matrixClient: RustMatrixClient) {
        // Assigned first because init1, init2 and init3 read appGraphImpl as they run, and reading
        // an unset lateinit field throws.
        this.appGraphImpl = appGraphImpl
        // init2 reads sessionId from this field at its very first line, so it has to be set before
        // init2 runs.
        matrixClientInstance = matrixClient
        // The node map entries and the send queue and media preview factories read this field; it
        // refers to the same client as matrixClientInstance.
        matrixClientInstanceProvider = matrixClient
        // Set before init3, whose room graph factory wraps it, and before getRoomGraphFactory can
        // hand it to FactoryImpl.
        thisGraphInstance = this
        // init2 runs first because init1 reads the verified contacts, nicknames, note sharing and
        // undo offers singletons as plain field reads when it builds the security checkup, send
        // guard and notes list factories; running init1 first would throw at the security checkup
        // line.
        init2()
        // init1 runs second because init3 reads its strings provider, date formatter, permalink
        // parser, app preferences store and room list service eagerly.
        init1()
        // init3 runs last since its bindings need fields from both earlier steps, for example the
        // FTUE service takes the account setup and profile-picture singletons together with the
        // app preferences store.
        init3()
    }

    /**
     * Wires the session-scoped providers that the node factory map and the room graphs read, built
     * as the room graph builds the same bindings, in their dependency order.
     */
    private fun init1() {
        // The four client-backed providers below each wrap the same client in their own
        // InstanceFactory. They are built first because later lines in this method pass them in as
        // arguments right away.
        providesSyncServiceProvider = SessionBindingContainer.ProvidesSyncServiceMetroFactory(InstanceFactory(matrixClientInstance))
        // The indicator service near the end of this method takes this provider, so it must
        // already be set there.
        providesSessionVerificationServiceProvider = SessionBindingContainer.ProvidesSessionVerificationServiceMetroFactory(InstanceFactory(matrixClientInstance))
        // Must precede the session preferences store two lines down, which takes it as an argument
        // immediately; the notes list presenter below reads it too.
        providesSessionIdProvider = SessionBindingContainer.ProvidesSessionIdMetroFactory(InstanceFactory(matrixClientInstance))
        // Also passed to the preferences store next; the identity reset starter, media and
        // location settings and many flow nodes read it later.
        providesSessionCoroutineScopeProvider = SessionBindingContainer.ProvidesSessionCoroutineScopeMetroFactory(InstanceFactory(matrixClientInstance))
        // The app graph's per-session store factory, combined with this session's id and scope,
        // gives this session its own preferences store; the media optimization config reads it
        // further down.
        providesSessionPreferencesStoreProvider = SessionBindingContainer.ProvidesSessionPreferencesStoreMetroFactory(appGraphImpl.defaultSessionPreferencesStoreFactoryProvider, providesSessionIdProvider, providesSessionCoroutineScopeProvider)
        defaultBuildVersionSdkIntProvider = DefaultBuildVersionSdkIntProviderMetroFactory.INSTANCE
        // Resources come from the app context through a resources factory built on the spot and
        // not stored in a field.
        androidStringProvider = AndroidStringProvider.MetroFactory(AppBindingContainer.ProvidesResourcesMetroFactory(InstanceFactory(appGraphImpl.contextInstance)))
        // The clock and timezone factories are INSTANCE objects; this local date-time provider
        // must exist before the day formatter on the next line takes it.
        localDateTimeProvider = LocalDateTimeProvider.MetroFactory(DateFormatterBindingContainerProvidesClockMetroFactory.INSTANCE, DateFormatterBindingContainer.ProvidesTimezoneMetroFactory.INSTANCE)
        // Combines local date-times with the app graph's date formatters; the default date
        // formatter wraps it on the next line.
        defaultDateFormatterDayProvider = DateFormatterDay.MetroFactory(localDateTimeProvider, appGraphImpl.dateFormattersProvider)
        defaultDateFormatterProvider = DefaultDateFormatter.MetroFactory(defaultDateFormatterDayProvider)
        defaultPermalinkParserProvider = DefaultPermalinkParser.MetroFactory.INSTANCE
        // Built from the client like the services above and not wrapped in singleton here.
        providesRoomListServiceProvider = SessionBindingContainer.ProvidesRoomListServiceMetroFactory(InstanceFactory(matrixClientInstance))
        providesAppForegroundStateServiceProvider = appGraphImpl.providesAppForegroundStateServiceProvider
        providesNotificationSettingsServiceProvider = SessionBindingContainer.ProvidesNotificationSettingsServiceMetroFactory(InstanceFactory(matrixClientInstance))
        defaultSessionEnterpriseServiceProvider = DefaultSessionEnterpriseService.MetroFactory.INSTANCE
        // Must follow the session enterprise service on the line above, which it receives as an
        // argument when created.
        defaultStartDMActionProvider = DefaultStartDMAction.MetroFactory(InstanceFactory(matrixClientInstance), appGraphImpl.noopAnalyticsServiceProvider, defaultSessionEnterpriseServiceProvider)
        defaultPermalinkBuilderProvider = DefaultPermalinkBuilder.MetroFactory.INSTANCE
        // Must come before the direct logout presenter and the indicator service further down,
        // which take it.
        providesEncryptionServiceProvider = SessionBindingContainer.ProvidesEncryptionServiceMetroFactory(InstanceFactory(matrixClientInstance))
        // Must precede the security checkup factory on the next line, whose lock protection takes
        // it.
        preferencesLockScreenStoreProvider = PreferencesLockScreenStore.MetroFactory(appGraphImpl.defaultPreferencesDataStoreFactoryProvider)
        // Reads defaultTeamChatVerifiedContactsProvider here as a field value, not lazily; that
        // singleton is assigned in init2, so init2 has to run before this method. The lock
        // protection factory nested here is built only for this presenter.
        securityCheckupPresenterProvider = SecurityCheckupPresenter.MetroFactory(InstanceFactory(matrixClientInstance), appGraphImpl.defaultLockScreenServiceProvider, TeamChatLockProtection.MetroFactory(appGraphImpl.defaultPinCodeManagerProvider, preferencesLockScreenStoreProvider, appGraphImpl.defaultTeamChatSecurityLevelProvider), appGraphImpl.defaultTeamChatUpdaterProvider, appGraphImpl.defaultTeamChatSecurityLevelProvider, defaultTeamChatVerifiedContactsProvider, appGraphImpl.defaultTeamChatDeviceApiProvider, appGraphImpl.defaultTeamChatAutoWipeProvider, appGraphImpl.defaultTeamChatDisguiseProvider, appGraphImpl.defaultTeamChatRecoveryKeyStoreProvider, appGraphImpl.defaultTeamChatWorkAppsProvider, appGraphImpl.defaultTeamChatDeviceSafetyProvider)
        defaultAppPreferencesStoreProvider = DefaultAppPreferencesStore.MetroFactory(appGraphImpl.providesBuildMetaProvider, appGraphImpl.defaultPreferencesDataStoreFactoryProvider)
        // init2's lambdas call this system clock although it is assigned only now; those lambdas
        // run only when first invoked after construction, so the order still holds.
        defaultSystemClockProvider = DefaultSystemClockMetroFactory.INSTANCE
        // Cache directory from the app context; the enterprise service's lambda on the next line
        // reads this field when that lambda runs.
        providesCacheDirectoryProvider = AppBindingContainer.ProvidesCacheDirectoryMetroFactory(InstanceFactory(appGraphImpl.contextInstance))
        // Assigned before the bug reporter URL provider and the account access control below,
        // which take it. Its first dependency is a lambdaProvider, so that body runs only when the
        // service's factory asks for it.
        defaultEnterpriseServiceProvider = DefaultEnterpriseService.MetroFactory(lambdaProvider { RoomMembershipObserver(SessionPathsFactory.MetroFactory(AppBindingContainer.ProvidesBaseDirectoryMetroFactory(InstanceFactory(appGraphImpl.contextInstance)), providesCacheDirectoryProvider), RustMatrixClientFactory.MetroFactory(providesCacheDirectoryProvider, appGraphImpl.providesAppCoroutineScopeProvider, appGraphImpl.providesCoroutineDispatchersProvider, appGraphImpl.databaseSessionStoreProvider, appGraphImpl.defaultUserAgentProvider, defaultSystemClockProvider, appGraphImpl.noopAnalyticsServiceProvider, appGraphImpl.defaultFeatureFlagServiceProvider, RustClientBuilderProvider.MetroFactory.INSTANCE, appGraphImpl.defaultWorkManagerSchedulerProvider)) }, appGraphImpl.defaultJsonProvider, appGraphImpl.providesBuildMetaProvider)
        // Bug reporter URLs come from the enterprise service and the session store; the
        // availability factory wraps that URL provider and is not shared beyond its field.
        defaultRageshakeFeatureAvailabilityProvider = DefaultRageshakeFeatureAvailability.MetroFactory(DefaultBugReporterUrlProvider.MetroFactory(defaultEnterpriseServiceProvider, appGraphImpl.databaseSessionStoreProvider))
        // Built from the app's rageshake and a rageshake data store on the app's data store
        // factory, plus the availability from the line above, which must therefore be set first.
        defaultRageshakePreferencesPresenterProvider = DefaultRageshakePreferencesPresenter.MetroFactory(appGraphImpl.defaultRageShakeProvider, PreferencesRageshakeDataStore.MetroFactory(appGraphImpl.defaultPreferencesDataStoreFactoryProvider), defaultRageshakeFeatureAvailabilityProvider)
        defaultAccountProviderAccessControlProvider = DefaultAccountProviderAccessControl.MetroFactory(DefaultIsEnterpriseBuildMetroFactory.INSTANCE, defaultEnterpriseServiceProvider)
        noopAnalyticsColdStartWatcherProvider = NoopAnalyticsColdStartWatcherMetroFactory.INSTANCE
        // Assigns the factory object itself, not a wrapper around it; the notes entry point and
        // direct logout view below are assigned the same way.
        defaultLockScreenEntryPointProvider = DefaultLockScreenEntryPointMetroFactory
        defaultTeamChatNotesEntryPointProvider = DefaultTeamChatNotesEntryPointMetroFactory
        // Needs the SDK level assigned earlier in this method; the field is read eagerly here.
        androidFileSizeFormatterProvider = AndroidFileSizeFormatter.MetroFactory(InstanceFactory(appGraphImpl.contextInstance), defaultBuildVersionSdkIntProvider)
        defaultDirectLogoutViewProvider = DefaultDirectLogoutViewMetroFactory
        // Built after the encryption service, which it takes as an argument.
        directLogoutPresenterProvider = DirectLogoutPresenter.MetroFactory(InstanceFactory(matrixClientInstance), providesEncryptionServiceProvider)
        defaultDeviceUnlockEntryPointProvider = DefaultDeviceUnlockEntryPoint.MetroFactory(appGraphImpl.deviceUnlockCallbackHolderProvider)
        // Holds the alias helper INSTANCE; the room configuration and join-by-address presenters
        // read it.
        defaultRoomAliasHelperProvider = DefaultRoomAliasHelper.MetroFactory.INSTANCE
        // Media picker on the app context. Room configuration, profile editing, the avatar picker
        // and the admin tool use it.
        defaultPickerProvider = DefaultPickerProvider.MetroFactory(InstanceFactory(appGraphImpl.contextInstance))
        // Reads the session preferences store built above, the app's feature flags and the data
        // saver. The media sender factory, room configuration, profile editing, avatar picker and
        // admin tool use it.
        defaultMediaOptimizationConfigProvider = DefaultMediaOptimizationConfigProvider.MetroFactory(providesSessionPreferencesStoreProvider, appGraphImpl.defaultFeatureFlagServiceProvider, appGraphImpl.defaultTeamChatDataSaverProvider)
        // Assigned before the media pre-processor on the next line, which takes it.
        defaultTemporaryUriDeleterProvider = DefaultTemporaryUriDeleter.MetroFactory(InstanceFactory(appGraphImpl.contextInstance))
        // Pre-processes media through an ImageCompressor factory built inline on the app context
        // and dispatchers, plus the URI deleter just built; that compressor factory is not kept in
        // a field.
        androidMediaPreProcessorProvider = AndroidMediaPreProcessor.MetroFactory(InstanceFactory(appGraphImpl.contextInstance), ImageCompressor.MetroFactory(InstanceFactory(appGraphImpl.contextInstance), appGraphImpl.providesCoroutineDispatchersProvider), appGraphImpl.providesCoroutineDispatchersProvider, defaultTemporaryUriDeleterProvider)
        // Assigned before the permissions presenter factory on the next line, and read again by
        // the notification permission troubleshoot test.
        androidPermissionActionsProvider = AndroidPermissionActions.MetroFactory(InstanceFactory(appGraphImpl.contextInstance))
        // Wraps one permissions presenter factory in an InstanceFactory. Room configuration,
        // profile editing, the avatar picker, the desktop notice, LoggedInNode, the notifications
        // opt-in and the local network gate all receive this same field.
        factoryProvider = InstanceFactory(DefaultPermissionsPresenterFactoryImpl(DefaultPermissionsPresenter.MetroFactory(DefaultPermissionsStore.MetroFactory(appGraphImpl.defaultPreferencesDataStoreFactoryProvider), androidPermissionActionsProvider)))
        // Holds the lock config INSTANCE; SetupPinNode and LockScreenSettingsNode read it.
        providesLockScreenConfigProvider = LockScreenConfigBindingContainer.ProvidesLockScreenConfigMetroFactory.INSTANCE
        // Needs the pre-processor and optimization config assigned above; the admin tool and the
        // share presenter use it.
        defaultMediaSenderRoomFactoryProvider = DefaultMediaSenderRoomFactory.MetroFactory(
            androidMediaPreProcessorProvider,
            defaultMediaOptimizationConfigProvider,
        )
        // Combines the biometrics and PIN code managers. It is built before the PIN unlock
        // presenter below, which takes it, and the device unlock presenter reads it too.
        pinUnlockHelperProvider = PinUnlockHelper.MetroFactory(
            appGraphImpl.defaultBiometricAuthenticatorManagerProvider,
            appGraphImpl.defaultPinCodeManagerProvider,
        )
        // Wraps one PIN unlock presenter factory; PinUnlockNode and DeviceUnlockNode both receive
        // factoryProvider2. Its logout use case and panic PIN handler factories are built inline
        // here and nowhere else in this class.
        factoryProvider2 = InstanceFactory(
            PinUnlockPresenter.Factory.Impl(
                PinUnlockPresenter.MetroFactory(
                    appGraphImpl.defaultPinCodeManagerProvider,
                    appGraphImpl.defaultBiometricAuthenticatorManagerProvider,
                    DefaultLogoutUseCase.MetroFactory(appGraphImpl.databaseSessionStoreProvider, appGraphImpl.matrixSessionCacheProvider),
                    appGraphImpl.providesAppCoroutineScopeProvider,
                    pinUnlockHelperProvider,
                    appGraphImpl.defaultPanicWiperProvider,
                    appGraphImpl.pinScreenVisibilityProvider,
                    TeamChatPanicPinHandler.MetroFactory(
                        appGraphImpl.defaultPanicWiperProvider,
                        appGraphImpl.defaultTeamChatPanicPinChoiceProvider,
                        appGraphImpl.defaultTeamChatDecoyModeProvider,
                    ),
                    appGraphImpl.defaultTeamChatSecurityLevelProvider,
                    appGraphImpl.defaultTeamChatProtectionOptionsProvider,
                ),
            ),
        )
        // Holds the renderer's factory object; DeveloperSettingsNode and AppDeveloperSettingsNode
        // read it.
        noopExtraDeveloperOptionsRendererProvider = NoopExtraDeveloperOptionsRenderer.MetroFactory
        // Combines the app's seen-invites store factory with this session's client, so the store
        // is per session. It is built before the clear-cache, decline and accept-invite bindings
        // that take it.
        providesSeenInvitesStoreProvider = SessionBindingContainer.ProvidesSeenInvitesStoreMetroFactory(appGraphImpl.defaultSeenInvitesStoreFactoryProvider,
            InstanceFactory(matrixClientInstance))
        // Clears caches using the app context, the client, dispatchers, the app's cache service,
        // HTTP client, push service, this session's seen-invites store and the active rooms
        // holder; developer settings and labs share it.
        defaultClearCacheUseCaseProvider = DefaultClearCacheUseCase.MetroFactory(
            InstanceFactory(appGraphImpl.contextInstance),
            InstanceFactory(matrixClientInstance),
            appGraphImpl.providesCoroutineDispatchersProvider,
            appGraphImpl.defaultCacheServiceProvider,
            appGraphImpl.providesOkHttpClientProvider,
            appGraphImpl.defaultPushServiceProvider,
            providesSeenInvitesStoreProvider,
            appGraphImpl.defaultActiveRoomsHolderProvider,
        )
        // Built after the rageshake preferences presenter and the app preferences store, which it
        // takes; DeveloperSettingsNode and AppDeveloperSettingsNode both read this field.
        appDeveloperSettingsPresenterProvider = AppDeveloperSettingsPresenter.MetroFactory(
            appGraphImpl.defaultFeatureFlagServiceProvider,
            defaultRageshakePreferencesPresenterProvider,
            defaultAppPreferencesStoreProvider,
            appGraphImpl.providesBuildMetaProvider,
        )
        // Over the client only; incoming and outgoing verification both read this field.
        defaultTeamChatVerificationSupportProvider = DefaultTeamChatVerificationSupport.MetroFactory(
            InstanceFactory(matrixClientInstance),
        )
        noopScreenTrackerProvider = NoopScreenTracker.MetroFactory
        // Needs the verification and encryption services from the top of this method. The account
        // preferences presenter and HomePresenter read it.
        defaultIndicatorServiceProvider = DefaultIndicatorService.MetroFactory(
            providesSessionVerificationServiceProvider,
            providesEncryptionServiceProvider,
        )
        // Also reads the verified contacts singleton from init2 eagerly. The inner send guard over
        // the app's verified-only chats is built only here; room selection, sharing and forwarding
        // receive this session guard.
        defaultTeamChatSessionSendGuardProvider = DefaultTeamChatSessionSendGuard.MetroFactory(
            InstanceFactory(matrixClientInstance),
            DefaultTeamChatSendGuard.MetroFactory(
                appGraphImpl.defaultTeamChatVerifiedOnlyChatsProvider,
            ),
            defaultTeamChatVerifiedContactsProvider,
        )
        // Three entry-point factory objects assigned as they are; their readers are all in the
        // node map.
        defaultSecureBackupEntryPointProvider = DefaultSecureBackupEntryPoint.MetroFactory
        defaultOutgoingVerificationEntryPointProvider = DefaultOutgoingVerificationEntryPoint.MetroFactory
        defaultCreateRoomEntryPointProvider = DefaultCreateRoomEntryPoint.MetroFactory
        // Must precede the accept/decline presenter below, which takes it inside its accept-invite
        // factory; JoinRoomFlowNode's presenter reads it too.
        defaultJoinRoomProvider = DefaultJoinRoom.MetroFactory(
            InstanceFactory(matrixClientInstance),
            appGraphImpl.noopAnalyticsServiceProvider,
        )
        // Needs the seen-invites store assigned above. The accept/decline presenter on the next
        // line and DeclineAndBlockNode read it.
        defaultDeclineInviteProvider = DefaultDeclineInvite.MetroFactory(
            InstanceFactory(matrixClientInstance),
            appGraphImpl.defaultNotificationDrawerManagerProvider,
            providesSeenInvitesStoreProvider,
        )
        // Accepting goes through an accept-invite factory built inline from the client, the
        // join-room factory, the notification drawer and the seen-invites store; declining uses
        // the factory above. HomePresenter's room list and JoinRoomFlowNode share this field.
        acceptDeclineInvitePresenterProvider = AcceptDeclineInvitePresenter.MetroFactory(
            DefaultAcceptInvite.MetroFactory(
                InstanceFactory(matrixClientInstance),
                defaultJoinRoomProvider,
                appGraphImpl.defaultNotificationDrawerManagerProvider,
                providesSeenInvitesStoreProvider,
            ),
            defaultDeclineInviteProvider,
        )
        // Needs the date formatter assigned earlier in this method; the battery optimization store
        // wraps it on the next line and HomePresenter's room list reads it directly.
        defaultPushDataStoreProvider = DefaultPushDataStore.MetroFactory(
            appGraphImpl.providesPushDatabaseProvider,
            defaultDateFormatterProvider,
            appGraphImpl.providesCoroutineDispatchersProvider,
            appGraphImpl.defaultPreferencesDataStoreFactoryProvider,
        )
        // Wraps the push data store above. HomePresenter's room list and the push provider inside
        // the troubleshoot tests read it.
        defaultMutableBatteryOptimizationStoreProvider = DefaultMutableBatteryOptimizationStore.MetroFactory(defaultPushDataStoreProvider)
        defaultAcceptDeclineInviteViewProvider = DefaultAcceptDeclineInviteView.MetroFactory
        defaultDeclineAndBlockEntryPointProvider = DefaultDeclineAndBlockEntryPoint.MetroFactory
        // Eagerly reads three init2 singletons, note sharing, nicknames and undo offers, plus the
        // session id and date formatter from earlier here. HomeFlowNode's notes tab and
        // TeamChatNotesFlowNode share this field.
        teamChatNotesListPresenterProvider = TeamChatNotesListPresenter.MetroFactory(appGraphImpl.defaultTeamChatNotesStoreProvider, providesSessionIdProvider, defaultDateFormatterProvider, teamChatNoteSharingProvider, defaultTeamChatNicknamesProvider, teamChatNoteUndoOffersProvider)
        // Uses strings, the client, build meta and the permalink builder; HomeFlowNode and
        // StartChatNode read it.
        defaultInviteFriendsUseCaseProvider = DefaultInviteFriendsUseCase.MetroFactory(androidStringProvider, InstanceFactory(matrixClientInstance), appGraphImpl.providesBuildMetaProvider, defaultPermalinkBuilderProvider)
        // Holds the preferences entry point factory object, stored under the plain Provider type;
        // LoginFlowNode and LoggedInFlowNode read it.
        defaultPreferencesEntryPointProvider = io.element.android.features.preferences.impl.DefaultPreferencesEntryPoint.MetroFactory
        // Call entry point from the app context and the app's active call manager;
        // UserProfileFlowNode and the calls presenter read it.
        defaultElementCallEntryPointProvider = DefaultElementCallEntryPoint.MetroFactory(InstanceFactory(appGraphImpl.contextInstance), appGraphImpl.defaultActiveCallManagerProvider)
        // Saves account providers through the app's account provider source and the app
        // preferences store; must precede the login mode presenter below, and the password login
        // presenter reads it too.
        saveAccountProviderToHistoryProvider = SaveAccountProviderToHistory.MetroFactory(appGraphImpl.accountProviderDataSourceProvider, defaultAppPreferencesStoreProvider)
        // Uses the app's permission state and the SDK level. It is assigned before the gate on the
        // next line and read by LoggedInPresenter.
        defaultLocalNetworkPermissionAdvisorProvider = DefaultLocalNetworkPermissionAdvisor.MetroFactory(lambdaProvider { null }, appGraphImpl.defaultPermissionStateProvider, defaultBuildVersionSdkIntProvider)
        // Built from the advisor above and the shared permissions presenter factory; the login
        // mode presenter and the change-server presenter take it.
        localNetworkPermissionGateProvider = LocalNetworkPermissionGate.MetroFactory(defaultLocalNetworkPermissionAdvisorProvider, factoryProvider)
        // Needs the gate and the history saver from the lines above. The account provider choice,
        // account provider confirmation, classic login and onboarding presenters read it.
        loginModePresenterProvider = LoginModePresenter.MetroFactory(appGraphImpl.defaultOAuthActionFlowProvider, appGraphImpl.rustMatrixAuthenticationServiceProvider, localNetworkPermissionGateProvider, saveAccountProviderToHistoryProvider)
        defaultRoomSelectEntryPointProvider = DefaultRoomSelectEntryPointMetroFactory
        // Media cache over the app context, the client, the image loader holder, media downloads
        // and dispatchers; MediaSettingsNode reads it.
        defaultTeamChatMediaCacheProvider = DefaultTeamChatMediaCache.MetroFactory(InstanceFactory(appGraphImpl.contextInstance), InstanceFactory(matrixClientInstance), appGraphImpl.defaultImageLoaderHolderProvider, appGraphImpl.defaultTeamChatMediaDownloadsProvider, appGraphImpl.providesCoroutineDispatchersProvider)
        // Action ids depend on build meta; the pending-intent factory in the troubleshoot tests
        // reads this field.
        notificationActionIdsProvider = NotificationActionIds.MetroFactory(appGraphImpl.providesBuildMetaProvider)
        // Client secret kept in a data-store-backed store; the troubleshoot tests' pusher
        // subscriber and push provider take it.
        defaultPushClientSecretProvider = DefaultPushClientSecret.MetroFactory(DataStorePushClientSecretStore.MetroFactory(appGraphImpl.defaultPreferencesDataStoreFactoryProvider))
    }

    /**
     * Wires the session's own stores and services that init1 and the node factory map read, each
     * built by its constructor from the session's client and the app graph; every one is a
     * singleton of this graph.
     */
    private fun init2() {
        // Read once here; the lambdas below capture this value instead of asking the client again
        // when they run.
        val sessionId = matrixClientInstance.sessionId
        // singleton lets the lambda run at most once. It builds the password changer on the same
        // client and invokes the app's recovery key store provider at that moment, not at
        // construction.
        teamChatAccountSetupProvider = singleton(
            lambdaProvider {
                TeamChatAccountSetup(
                    matrixClientInstance,
                    TeamChatPasswordChanger(matrixClientInstance),
                    appGraphImpl.defaultTeamChatRecoveryKeyStoreProvider(),
                )
            },
        )
        defaultTeamChatProfilePictureGateProvider = singleton(lambdaProvider { DefaultTeamChatProfilePictureGate(matrixClientInstance) })
        // Invokes the app's nicknames store provider only when first asked, and binds the result
        // to the session id captured above.
        defaultTeamChatNicknamesProvider = singleton(
            lambdaProvider { DefaultTeamChatNicknames(appGraphImpl.defaultTeamChatNicknamesStoreProvider(), sessionId) },
        )
        // Built on first use from the app context, the client, the client's session scope and the
        // app's watermark and security level, the last two invoked at that moment.
        defaultTeamChatChatSafetyProvider = singleton(
            lambdaProvider {
                DefaultTeamChatChatSafety(
                    appGraphImpl.contextInstance,
                    matrixClientInstance,
                    matrixClientInstance.sessionCoroutineScope,
                    appGraphImpl.defaultTeamChatWatermarkProvider(),
                    appGraphImpl.defaultTeamChatSecurityLevelProvider(),
                )
            },
        )
        // One live location store per session on the app context; the share manager's lambda below
        // invokes it.
        liveLocationStoreProvider = singleton(lambdaProvider { LiveLocationStore(appGraphImpl.contextInstance) })
        // singleton wraps the redactor's factory object directly instead of a lambda.
        teamChatExpiredMessagesRedactorProvider = singleton(TeamChatExpiredMessagesRedactor.MetroFactory)
        // Not wrapped in singleton, unlike its neighbours; it reads matrixClientInstanceProvider,
        // which holds the same client as matrixClientInstance.
        sendQueuesProvider = SendQueues.MetroFactory(InstanceFactory(matrixClientInstanceProvider))
        // Also not a singleton; the client again comes from matrixClientInstanceProvider.
        providesMediaPreviewServiceProvider = RustMediaPreviewService.MetroFactory(InstanceFactory(matrixClientInstanceProvider))
        // singleton around the factory gives every reader one desktop handler; the mobile handler
        // on the next line is built the same way.
        linkNewDesktopHandlerProvider = singleton(LinkNewDesktopHandler.MetroFactory(InstanceFactory(matrixClientInstance)))
        linkNewMobileHandlerProvider = singleton(LinkNewMobileHandler.MetroFactory(InstanceFactory(matrixClientInstance)))
        // Theme object with no dependencies, cached for the session.
        mentionSpanThemeProvider = singleton(lambdaProvider { MentionSpanTheme() })
        // singleton over the binding container's observer factory; RoomFlowNode's factory takes
        // it.
        roomMembershipObserverProvider = singleton(SessionBindingContainer.ProvidesRoomMembershipObserverMetroFactory)
        // When first invoked, it calls the app's live location coordinator, this graph's live
        // location store, the system clock assigned in init1 and the app's session observer, so
        // all must be assigned by then.
        defaultActiveLiveLocationShareManagerProvider = singleton(
            lambdaProvider {
                DefaultActiveLiveLocationShareManager(
                    matrixClientInstance,
                    appGraphImpl.liveLocationSharingCoordinatorProvider(),
                    liveLocationStoreProvider(),
                    defaultSystemClockProvider(),
                    appGraphImpl.defaultSessionObserverProvider(),
                )
            },
        )
        defaultMediaPreviewConfigStateStoreProvider = singleton(lambdaProvider { DefaultMediaPreviewConfigStateStore(matrixClientInstance) })
        teamChatNoteUndoOffersProvider = singleton(lambdaProvider { TeamChatNoteUndoOffers() })
        // Passes sessionId.value, the raw string of the id read at the top of this method, with
        // the app's notes store and note sync, both invoked at first use.
        teamChatNoteSharingProvider = singleton(
            lambdaProvider {
                TeamChatNoteSharing(
                    matrixClientInstance,
                    appGraphImpl.defaultTeamChatNotesStoreProvider(),
                    sessionId.value,
                    appGraphImpl.teamChatNoteSyncProvider(),
                    matrixClientInstance.sessionCoroutineScope,
                )
            },
        )
        defaultTeamChatVerifiedContactsProvider = singleton(
            lambdaProvider {
                // Built from the app context, the client and its session scope when first
                // requested.
                DefaultTeamChatVerifiedContacts(appGraphImpl.contextInstance, matrixClientInstance, matrixClientInstance.sessionCoroutineScope)
            },
        )
        teamChatAdminInviteAutoAcceptProvider = singleton(lambdaProvider { TeamChatAdminInviteAutoAccept(matrixClientInstance) })
        // Direct chat tracking over the client and its session scope, cached like the rest.
        teamChatDirectChatsProvider = singleton(
            lambdaProvider { TeamChatDirectChats(matrixClientInstance, matrixClientInstance.sessionCoroutineScope) },
        )
        // The deletion cleaner is created inside the same lambda, so it exists once with the
        // watcher; its six app-graph providers are invoked when the watcher is first requested.
        teamChatChatDeletionSyncWatcherProvider = singleton(
            lambdaProvider {
                TeamChatChatDeletionSyncWatcher(
                    matrixClientInstance,
                    appGraphImpl.defaultTeamChatDeletedChatsProvider(),
                    DefaultTeamChatDeletedChatCleaner(
                        appGraphImpl.contextInstance,
                        appGraphImpl.defaultNotificationDrawerManagerProvider(),
                        appGraphImpl.defaultNotificationConversationServiceProvider(),
                        appGraphImpl.matrixSessionCacheProvider(),
                        appGraphImpl.defaultImageLoaderHolderProvider(),
                        appGraphImpl.providesCoroutineDispatchersProvider(),
                    ),
                )
            },
        )
    }

    /** The session's bindings that read both steps above: built after [init2]'s session singletons and [init1]'s providers. */
    private fun init3() {
        // Read once; the auto-delete timers lambda below captures its string form.
        val sessionId = matrixClientInstance.sessionId
        // The room list's summaries and latest-event formatting, the announcements and the user repository, built
        // as the room graph builds them (after the nicknames above, which the formatter and summaries read).
        val roomMembershipContentFormatterProvider = RoomMembershipContentFormatter.MetroFactory(InstanceFactory(matrixClientInstance), androidStringProvider)
        // The profile-change and state formatters take only the strings provider, unlike the
        // membership formatter above, which also takes the client; the latest-event formatter
        // receives all three.
        val profileChangeContentFormatterProvider = ProfileChangeContentFormatter.MetroFactory(androidStringProvider)
        val stateContentFormatterProvider = StateContentFormatter.MetroFactory(androidStringProvider)
        // Built after its three content formatters and reads the nicknames singleton from init2
        // and the permalink parser from init1 as plain field values.
        defaultRoomLatestEventFormatterProvider = DefaultRoomLatestEventFormatter.MetroFactory(
            androidStringProvider,
            roomMembershipContentFormatterProvider,
            profileChangeContentFormatterProvider,
            stateContentFormatterProvider,
            defaultPermalinkParserProvider,
            defaultTeamChatNicknamesProvider,
        )
        // Needs the formatter just built, the date formatter from init1, the nicknames singleton
        // and the app's disappearing-messages provider.
        roomListRoomSummaryFactoryProvider = RoomListRoomSummaryFactory.MetroFactory(
            defaultDateFormatterProvider,
            defaultRoomLatestEventFormatterProvider,
            appGraphImpl.defaultTeamChatDisappearingMessagesProvider,
            defaultTeamChatNicknamesProvider,
        )
        defaultAnnouncementServiceProvider =
            DefaultAnnouncementService.MetroFactory(DefaultAnnouncementStore.MetroFactory(appGraphImpl.defaultPreferencesDataStoreFactoryProvider))
        // User search over the client; the start-chat presenter and AddPeopleNode's invite-people
        // presenter read it.
        matrixUserRepositoryProvider = MatrixUserRepository.MetroFactory(InstanceFactory(matrixClientInstance))
        // singleton wraps the data source factory, which takes the client, the summary factory
        // above and the app's deleted-chats provider.
        roomListDataSourceProvider = singleton(
            RoomListDataSource.MetroFactory(InstanceFactory(matrixClientInstance), roomListRoomSummaryFactoryProvider, appGraphImpl.defaultTeamChatDeletedChatsProvider),
        )
        // Takes the app preferences store from init1 and the account setup and profile-picture
        // singletons from init2, which is why it can only be built in this last step.
        defaultFtueServiceProvider = singleton(
            DefaultFtueService.MetroFactory(defaultAppPreferencesStoreProvider, appGraphImpl.defaultPermissionStateProvider, teamChatAccountSetupProvider, defaultTeamChatProfilePictureGateProvider, appGraphImpl.defaultTeamChatOnboardingTourProvider),
        )
        // On first use the lambda invokes the room list service, disappearing messages, deleted
        // chats, network monitor, foreground state and system clock, and passes the captured
        // session id string and the client's scope.
        teamChatAutoDeleteTimersProvider = singleton(
            lambdaProvider {
                TeamChatAutoDeleteTimers(
                    providesRoomListServiceProvider(),
                    appGraphImpl.defaultTeamChatDisappearingMessagesProvider(),
                    matrixClientInstance,
                    appGraphImpl.defaultTeamChatDeletedChatsProvider(),
                    appGraphImpl.defaultNetworkMonitorProvider(),
                    providesAppForegroundStateServiceProvider(),
                    defaultSystemClockProvider(),
                    sessionId.value,
                    matrixClientInstance.sessionCoroutineScope,
                )
            },
        )
        teamChatNotesTabGateProvider = singleton(lambdaProvider { TeamChatNotesTabGate() })
        // Wraps thisGraphInstance, set in the constructor. The shared-media, member roles and
        // joined-room-loaded nodes take it to build room graphs.
        defaultRoomGraphFactoryProvider = DefaultRoomGraphFactory.MetroFactory(InstanceFactory(thisGraphInstance))
        // Wraps one room list search factory built from the room list service, dispatchers,
        // summary factory, session id, hidden chats, nicknames, client and travel mode;
        // HomePresenter's search presenter is its only reader.
        factoryProvider3 = InstanceFactory(
            RoomListSearchDataSource.Factory.Impl(
                RoomListSearchDataSource.MetroFactory(
                    providesRoomListServiceProvider,
                    appGraphImpl.providesCoroutineDispatchersProvider,
                    roomListRoomSummaryFactoryProvider,
                    providesSessionIdProvider,
                    appGraphImpl.defaultTeamChatHiddenChatsProvider,
                    defaultTeamChatNicknamesProvider,
                    InstanceFactory(matrixClientInstance),
                    appGraphImpl.defaultTeamChatTravelModeProvider,
                ),
            ),
        )
    }

    // Maps each node class to the assisted factory that creates it.
    private fun getMapOfKClass_out_Node_ToAssistedNodeFactory___(): Map<KClass<out Node>, AssistedNodeFactory<*>> =
        buildMap(123) {
            // Each entry wraps its assisted factory in InstanceFactory and invokes it at once,
            // which returns the wrapped object, so the map stores the assisted factory itself.
            // Here the profile presenter's factory is also wrapped, giving the node a provider of
            // that one object.
            put(
                UserProfileNode::class,
                InstanceFactory(
                    ShareNodeAssistedFactory.Impl(
                        21,
                        UserProfileNode.MetroFactory(
                            appGraphImpl.noopAnalyticsServiceProvider,
                            defaultPermalinkBuilderProvider,
                            InstanceFactory(
                                UserProfilePresenter.Factory.Impl(
                                    UserProfilePresenter.MetroFactory(
                                        InstanceFactory(matrixClientInstanceProvider),
                                        defaultStartDMActionProvider,
                                        defaultSessionEnterpriseServiceProvider,
                                        appGraphImpl.defaultTeamChatLastSeenProvider,
                                    ),
                                ),
                            ),
                            providesSessionIdProvider,
                            appGraphImpl.defaultTeamChatHiddenChatsProvider,
                            appGraphImpl.defaultTeamChatTravelModeProvider,
                        ),
                    ),
                ).invoke(),
            )
            // The identity reset starter is built inline from the encryption service and the
            // session scope; the flow node takes the scope again and the session enterprise
            // service.
            put(
                ResetIdentityFlowNode::class,
                InstanceFactory(
                    ReportRoomNodeAssistedFactory.Impl(
                        27,
                        ResetIdentityFlowNode.MetroFactory(
                            IdentityResetStarter.MetroFactory(
                                providesEncryptionServiceProvider,
                                providesSessionCoroutineScopeProvider,
                            ),
                            providesSessionCoroutineScopeProvider,
                            defaultSessionEnterpriseServiceProvider,
                        ),
                    ),
                ).invoke(),
            )
            // Needs only the app's PIN code manager, so it depends on no session binding.
            put(
                LockScreenSettingsFlowNode::class,
                InstanceFactory(
                    LogoutNodeAssistedFactory.Impl(
                        6,
                        LockScreenSettingsFlowNode.MetroFactory(appGraphImpl.defaultPinCodeManagerProvider),
                    ),
                ).invoke(),
            )
            // Reuses the presenter factory assigned in init1, the same field
            // PreferencesRootPresenter receives.
            put(
                SecurityCheckupNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        24,
                        SecurityCheckupNode.MetroFactory(securityCheckupPresenterProvider),
                    ),
                ).invoke(),
            )
            // Account selection reads only the app's session store, so this entry does not use
            // this session's client.
            put(
                AccountSelectNode::class,
                InstanceFactory(
                    ShareNodeAssistedFactory.Impl(
                        26,
                        AccountSelectNode.MetroFactory(
                            AccountSelectPresenter.MetroFactory(appGraphImpl.databaseSessionStoreProvider),
                        ),
                    ),
                ).invoke(),
            )
            // The presenter mixes session bindings (notification settings service, client, session
            // scope) with app bindings such as the user push store factory, push service, system
            // notification state and notification channels.
            put(
                NotificationSettingsNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        15,
                        NotificationSettingsNode.MetroFactory(
                            NotificationSettingsPresenter.MetroFactory(
                                providesNotificationSettingsServiceProvider,
                                appGraphImpl.defaultUserPushStoreFactoryProvider,
                                InstanceFactory(matrixClientInstanceProvider),
                                appGraphImpl.defaultPushServiceProvider,
                                appGraphImpl.defaultSystemNotificationsEnabledProvider,
                                appGraphImpl.fullScreenIntentPermissionsPresenterProvider,
                                defaultAppPreferencesStoreProvider,
                                appGraphImpl.defaultNotificationChannelsProvider,
                                androidStringProvider,
                                providesSessionCoroutineScopeProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // This is the only entry that wraps teamChatAccountSetupProvider in a factory (R8's one-field
            // DefaultMigrationStore.MetroFactory: the password changer's); the reset and account-setup entries
            // pass it directly.
            put(
                TeamChatChangePasswordNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        18,
                        TeamChatChangePasswordNode.MetroFactory(
                            TeamChatChangePasswordPresenter.MetroFactory(
                                TeamChatPasswordChanger.MetroFactory(teamChatAccountSetupProvider),
                                appGraphImpl.defaultTeamChatPasswordCheckerProvider,
                                providesSessionIdProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // The logout presenter takes the client, the encryption service and the app's work
            // manager scheduler.
            put(
                LogoutNode::class,
                InstanceFactory(
                    LogoutNodeAssistedFactory.Impl(
                        0,
                        LogoutNode.MetroFactory(
                            LogoutPresenter.MetroFactory(
                                InstanceFactory(matrixClientInstanceProvider),
                                providesEncryptionServiceProvider,
                                appGraphImpl.defaultWorkManagerSchedulerProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Mostly app-graph providers. The nav state factory reads the app's session store,
            // caches and team chat stores; RootPresenter combines crash and rageshake detection;
            // the intent resolution argument uses this graph's strings and permalink parser and a
            // share intent handler.
            put(
                RootFlowNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        0,
                        RootFlowNode.MetroFactory(
                            appGraphImpl.databaseSessionStoreProvider,
                            defaultAccountProviderAccessControlProvider,
                            RootNavStateFlowFactory.MetroFactory(
                                appGraphImpl.databaseSessionStoreProvider,
                                appGraphImpl.defaultCacheServiceProvider,
                                appGraphImpl.matrixSessionCacheProvider,
                                appGraphImpl.defaultImageLoaderHolderProvider,
                                appGraphImpl.defaultSessionPreferencesStoreFactoryProvider,
                                appGraphImpl.defaultSessionObserverProvider,
                                appGraphImpl.defaultTeamChatRecoveryKeyStoreProvider,
                                appGraphImpl.defaultTeamChatHiddenChatsProvider,
                                appGraphImpl.defaultTeamChatNotesStoreProvider,
                                appGraphImpl.defaultTeamChatScheduledMessagesProvider,
                                appGraphImpl.defaultTeamChatWallpaperStoreProvider,
                                appGraphImpl.defaultTeamChatNicknamesStoreProvider,
                                appGraphImpl.defaultTeamChatTravelModeProvider,
                            ),
                            appGraphImpl.matrixSessionCacheProvider,
                            RootPresenter.MetroFactory(
                                CrashDetectionPresenter.MetroFactory(
                                    appGraphImpl.providesBuildMetaProvider,
                                    PreferencesCrashDataStore.MetroFactory(
                                        appGraphImpl.defaultPreferencesDataStoreFactoryProvider,
                                    ),
                                    appGraphImpl.defaultLockScreenServiceProvider,
                                    appGraphImpl.databaseSessionStoreProvider,
                                    appGraphImpl.teamChatProblemReportsProvider,
                                    appGraphImpl.providesAppCoroutineScopeProvider,
                                    InstanceFactory(appGraphImpl.contextInstance),
                                ),
                                RageshakeDetectionPresenter.MetroFactory(
                                    appGraphImpl.defaultScreenshotHolderProvider,
                                    appGraphImpl.defaultRageShakeProvider,
                                    defaultRageshakePreferencesPresenterProvider,
                                ),
                                appGraphImpl.defaultAppErrorStateServiceProvider,
                                appGraphImpl.noopAnalyticsServiceProvider,
                                RustSdkMetadata.MetroFactory.INSTANCE,
                            ),
                            `IntentResolver$MetroFactory`(
                                `DefaultTestPush$MetroFactory`(
                                    DefaultOAuthUrlParser.MetroFactory(
                                        `DefaultOAuthRedirectUrlProvider$MetroFactory`(androidStringProvider, 0),
                                    ),
                                    11,
                                ),
                                defaultPermalinkParserProvider,
                                ShareIntentHandler.MetroFactory(InstanceFactory(appGraphImpl.contextInstance)),
                                0,
                            ),
                            appGraphImpl.defaultOAuthActionFlowProvider,
                            appGraphImpl.defaultFeatureFlagServiceProvider,
                            defaultAnnouncementServiceProvider,
                            appGraphImpl.noopAnalyticsServiceProvider,
                            noopAnalyticsColdStartWatcherProvider,
                            appGraphImpl.providesAppCoroutineScopeProvider,
                            appGraphImpl.defaultTeamChatHiddenChatsProvider,
                            appGraphImpl.defaultTeamChatCallBackHandlerProvider,
                        ),
                    ),
                ).invoke(),
            )
            // Reads only the app's onboarding tour provider.
            put(
                TeamChatTourNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        18,
                        TeamChatTourNode.MetroFactory(appGraphImpl.defaultTeamChatOnboardingTourProvider),
                    ),
                ).invoke(),
            )
            // Receives only the lock screen and notes entry points, each the factory object
            // assigned in init1.
            put(
                PreferencesFlowNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        7,
                        PreferencesFlowNode.MetroFactory(
                            defaultLockScreenEntryPointProvider,
                            defaultTeamChatNotesEntryPointProvider,
                        ),
                    ),
                ).invoke(),
            )
            // The folder presenter's factory builds a folder reader from the file size formatter
            // and dispatchers, plus build meta.
            put(
                ViewFolderNode::class,
                InstanceFactory(
                    ShareNodeAssistedFactory.Impl(
                        25,
                        ViewFolderNode.MetroFactory(
                            InstanceFactory(
                                ViewFolderPresenter.Factory.Impl(
                                    ViewFolderPresenter.MetroFactory(
                                        FolderItemsReader.MetroFactory(
                                            androidFileSizeFormatterProvider,
                                            appGraphImpl.providesCoroutineDispatchersProvider,
                                        ),
                                        appGraphImpl.providesBuildMetaProvider,
                                    ),
                                ),
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // The presenter combines the encryption service with the direct logout presenter; the
            // node also gets the direct logout view.
            put(
                ChooseSelfVerificationModeNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        16,
                        ChooseSelfVerificationModeNode.MetroFactory(
                            ChooseSelfVerificationModePresenter.MetroFactory(
                                providesEncryptionServiceProvider,
                                directLogoutPresenterProvider,
                            ),
                            defaultDirectLogoutViewProvider,
                        ),
                    ),
                ).invoke(),
            )
            // Its assisted factory takes no arguments here.
            put(
                CreateRoomFlowNode::class,
                InstanceFactory(CreateRoomFlowNodeAssistedFactory.Impl()).invoke(),
            )
            // The editor presenter uses the notification settings service and the room list
            // service, both built from the client in init1.
            put(
                EditDefaultNotificationSettingNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        16,
                        EditDefaultNotificationSettingNode.MetroFactory(
                            InstanceFactory(
                                EditDefaultNotificationSettingPresenter.Factory.Impl(
                                    EditDefaultNotificationSettingPresenter.MetroFactory(
                                        providesNotificationSettingsServiceProvider,
                                        providesRoomListServiceProvider,
                                    ),
                                ),
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Needs only the app's image loader holder and the cold start watcher.
            put(
                NotLoggedInFlowNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        3,
                        NotLoggedInFlowNode.MetroFactory(
                            appGraphImpl.defaultImageLoaderHolderProvider,
                            noopAnalyticsColdStartWatcherProvider,
                        ),
                    ),
                ).invoke(),
            )
            // Recovery key entry reads the encryption service, the app's recovery key store and
            // the session id.
            put(
                SecureBackupEnterRecoveryKeyNode::class,
                InstanceFactory(
                    ReportRoomNodeAssistedFactory.Impl(
                        26,
                        SecureBackupEnterRecoveryKeyNode.MetroFactory(
                            SecureBackupEnterRecoveryKeyPresenter.MetroFactory(
                                providesEncryptionServiceProvider,
                                appGraphImpl.defaultTeamChatRecoveryKeyStoreProvider,
                                providesSessionIdProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Gets the session scope, both link handler singletons, the session enterprise service
            // and the device unlock entry point; the handlers are the same objects the root,
            // number, QR and scan presenters receive.
            put(
                LinkNewDeviceFlowNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        26,
                        LinkNewDeviceFlowNode.MetroFactory(
                            providesSessionCoroutineScopeProvider,
                            linkNewMobileHandlerProvider,
                            linkNewDesktopHandlerProvider,
                            defaultSessionEnterpriseServiceProvider,
                            defaultDeviceUnlockEntryPointProvider,
                        ),
                    ),
                ).invoke(),
            )
            // Its assisted factory takes nothing from this graph.
            put(
                RootNode::class,
                InstanceFactory(AboutNodeAssistedFactory.Impl(4)).invoke(),
            )
            // Two presenters: one over the app's security level and watermark, the other over
            // screen guards, security level, travel mode and the session id.
            put(
                TeamChatSecurityLevelNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        29,
                        TeamChatSecurityLevelNode.MetroFactory(
                            TeamChatSecurityLevelPresenter.MetroFactory(
                                appGraphImpl.defaultTeamChatSecurityLevelProvider,
                                appGraphImpl.defaultTeamChatWatermarkProvider,
                            ),
                            TeamChatScreenGuardsPresenter.MetroFactory(
                                appGraphImpl.defaultTeamChatScreenGuardsProvider,
                                appGraphImpl.defaultTeamChatSecurityLevelProvider,
                                appGraphImpl.defaultTeamChatTravelModeProvider,
                                providesSessionIdProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // A knock-room factory is built inline on the client for this node, next to analytics.
            put(
                JoinedRoomFlowNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        6,
                        JoinedRoomFlowNode.MetroFactory(
                            DefaultKnockRoom.MetroFactory(InstanceFactory(matrixClientInstanceProvider)),
                            appGraphImpl.noopAnalyticsServiceProvider,
                        ),
                    ),
                ).invoke(),
            )
            // The configure presenter receives the client, picker, pre-processor, analytics, the
            // shared permissions presenter factory, feature flags, alias helper, optimization
            // config and session enterprise service.
            put(
                ConfigureRoomNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        11,
                        ConfigureRoomNode.MetroFactory(
                            InstanceFactory(
                                ConfigureRoomPresenter.Factory.Impl(
                                    ConfigureRoomPresenter.MetroFactory(
                                        InstanceFactory(matrixClientInstanceProvider),
                                        defaultPickerProvider,
                                        androidMediaPreProcessorProvider,
                                        appGraphImpl.noopAnalyticsServiceProvider,
                                        factoryProvider,
                                        appGraphImpl.defaultFeatureFlagServiceProvider,
                                        defaultRoomAliasHelperProvider,
                                        defaultMediaOptimizationConfigProvider,
                                        defaultSessionEnterpriseServiceProvider,
                                    ),
                                ),
                            ),
                            appGraphImpl.noopAnalyticsServiceProvider,
                        ),
                    ),
                ).invoke(),
            )
            // PIN setup reads the lock screen config, build meta and the app's PIN code manager.
            put(
                SetupPinNode::class,
                InstanceFactory(
                    LogoutNodeAssistedFactory.Impl(
                        10,
                        SetupPinNode.MetroFactory(
                            InstanceFactory(
                                SetupPinPresenter.Factory.Impl(
                                    SetupPinPresenter.MetroFactory(
                                        providesLockScreenConfigProvider,
                                        appGraphImpl.providesBuildMetaProvider,
                                        appGraphImpl.defaultPinCodeManagerProvider,
                                    ),
                                ),
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Passes the app scope rather than the session scope, with many app admin, catalog,
            // work apps, invites, broadcast and welcome providers, plus the session's media
            // sender, optimization config, picker and client.
            put(
                TeamChatAdminToolNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        21,
                        TeamChatAdminToolNode.MetroFactory(
                            InstanceFactory(appGraphImpl.contextInstance),
                            appGraphImpl.providesAppCoroutineScopeProvider,
                            providesSessionIdProvider,
                            appGraphImpl.defaultTeamChatAdminProvider,
                            appGraphImpl.defaultTeamChatOrgApiProvider,
                            appGraphImpl.defaultTeamChatCatalogStoreProvider,
                            appGraphImpl.defaultTeamChatWorkAppsApiProvider,
                            appGraphImpl.defaultTeamChatWorkAppsProvider,
                            appGraphImpl.defaultTeamChatInvitesApiProvider,
                            appGraphImpl.teamChatBroadcastRunnerProvider,
                            appGraphImpl.fileTeamChatBroadcastStoreProvider,
                            appGraphImpl.teamChatWelcomeRunnerProvider,
                            defaultMediaSenderRoomFactoryProvider,
                            defaultMediaOptimizationConfigProvider,
                            defaultPickerProvider,
                            appGraphImpl.providesBuildMetaProvider,
                            InstanceFactory(matrixClientInstanceProvider),
                        ),
                    ),
                ).invoke(),
            )
            // The root presenter shares the mobile link handler singleton with the rest of the
            // link-device flow.
            put(
                LinkNewDeviceRootNode::class,
                InstanceFactory(
                    LogoutNodeAssistedFactory.Impl(
                        1,
                        LinkNewDeviceRootNode.MetroFactory(
                            LinkNewDeviceRootPresenter.MetroFactory(
                                InstanceFactory(matrixClientInstanceProvider),
                                linkNewMobileHandlerProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // The setup presenter reads encryption, the app's recovery key store and the session
            // id; the node also takes the snackbar dispatcher.
            put(
                SecureBackupSetupNode::class,
                InstanceFactory(
                    ShareNodeAssistedFactory.Impl(
                        2,
                        SecureBackupSetupNode.MetroFactory(
                            InstanceFactory(
                                SecureBackupSetupPresenter.Factory.Impl(
                                    SecureBackupSetupPresenter.MetroFactory(
                                        providesEncryptionServiceProvider,
                                        appGraphImpl.defaultTeamChatRecoveryKeyStoreProvider,
                                        providesSessionIdProvider,
                                    ),
                                ),
                            ),
                            appGraphImpl.providesSnackbarDispatcherProvider,
                        ),
                    ),
                ).invoke(),
            )
            // Receives factoryProvider2, the same PIN unlock presenter factory DeviceUnlockNode
            // gets.
            put(
                PinUnlockNode::class,
                InstanceFactory(
                    LogoutNodeAssistedFactory.Impl(
                        11,
                        PinUnlockNode.MetroFactory(factoryProvider2),
                    ),
                ).invoke(),
            )
            // The deactivation presenter needs only the client.
            put(
                AccountDeactivationNode::class,
                InstanceFactory(
                    LogoutNodeAssistedFactory.Impl(
                        25,
                        AccountDeactivationNode.MetroFactory(
                            AccountDeactivationPresenter.MetroFactory(InstanceFactory(matrixClientInstanceProvider)),
                        ),
                    ),
                ).invoke(),
            )
            // Gets the room graph factory from init3 and the media gallery entry point INSTANCE.
            put(
                TeamChatSharedMediaNode::class,
                InstanceFactory(
                    ShareNodeAssistedFactory.Impl(
                        20,
                        TeamChatSharedMediaNode.MetroFactory(
                            defaultRoomGraphFactoryProvider,
                            DefaultMediaGalleryEntryPoint.MetroFactory.INSTANCE,
                        ),
                    ),
                ).invoke(),
            )
            // The report presenter needs only the client.
            put(
                ReportRoomNode::class,
                InstanceFactory(
                    ReportRoomNodeAssistedFactory.Impl(
                        0,
                        ReportRoomNode.MetroFactory(
                            InstanceFactory(
                                ReportRoomPresenter.Factory.Impl(
                                    ReportRoomPresenter.MetroFactory(
                                        InstanceFactory(matrixClientInstanceProvider),
                                    ),
                                ),
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Its assisted factory takes no arguments here.
            put(
                LockScreenFlowNode::class,
                InstanceFactory(LockScreenFlowNodeAssistedFactory.Impl()).invoke(),
            )
            // Takes only the room graph factory, which wraps this graph.
            put(
                ChangeRoomMemberRolesRootNode::class,
                InstanceFactory(
                    ReportRoomNodeAssistedFactory.Impl(
                        11,
                        ChangeRoomMemberRolesRootNode.MetroFactory(defaultRoomGraphFactoryProvider),
                    ),
                ).invoke(),
            )
            // Its presenter takes the shared permissions presenter factory.
            put(
                DesktopNoticeNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        27,
                        DesktopNoticeNode.MetroFactory(DesktopNoticePresenter.MetroFactory(factoryProvider)),
                    ),
                ).invoke(),
            )
            // The presenter combines the app developer settings presenter, session id, clear cache
            // use case, enterprise service, file size formatter, build meta and notification
            // settings service; the node adds the extra options renderer.
            put(
                DeveloperSettingsNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        10,
                        DeveloperSettingsNode.MetroFactory(
                            InstanceFactory(
                                DeveloperSettingsPresenter.Factory.Impl(
                                    DeveloperSettingsPresenter.MetroFactory(
                                        appDeveloperSettingsPresenterProvider,
                                        providesSessionIdProvider,
                                        defaultClearCacheUseCaseProvider,
                                        defaultEnterpriseServiceProvider,
                                        androidFileSizeFormatterProvider,
                                        appGraphImpl.providesBuildMetaProvider,
                                        providesNotificationSettingsServiceProvider,
                                    ),
                                ),
                            ),
                            noopExtraDeveloperOptionsRendererProvider,
                        ),
                    ),
                ).invoke(),
            )
            // Number entry reads the mobile link handler singleton.
            put(
                EnterNumberNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        28,
                        EnterNumberNode.MetroFactory(
                            InstanceFactory(
                                EnterNumberPresenter.Factory.Impl(
                                    EnterNumberPresenter.MetroFactory(linkNewMobileHandlerProvider),
                                ),
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Its assisted factory takes nothing from this graph.
            put(
                CodeConfirmationNode::class,
                InstanceFactory(AboutNodeAssistedFactory.Impl(2)).invoke(),
            )
            // Profile editing needs the client, picker, pre-processor, URI deleter, optimization
            // config and the shared permissions presenter factory.
            put(
                EditUserProfileNode::class,
                InstanceFactory(
                    ReportRoomNodeAssistedFactory.Impl(
                        6,
                        EditUserProfileNode.MetroFactory(
                            InstanceFactory(
                                EditUserProfilePresenter.Factory.Impl(
                                    EditUserProfilePresenter.MetroFactory(
                                        InstanceFactory(matrixClientInstanceProvider),
                                        defaultPickerProvider,
                                        androidMediaPreProcessorProvider,
                                        defaultTemporaryUriDeleterProvider,
                                        defaultMediaOptimizationConfigProvider,
                                        factoryProvider,
                                    ),
                                ),
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // providesSessionVerificationServiceProvider is passed both directly and inside
            // the state machine's factory.
            put(
                IncomingVerificationNode::class,
                InstanceFactory(
                    ShareNodeAssistedFactory.Impl(
                        22,
                        IncomingVerificationNode.MetroFactory(
                            InstanceFactory(
                                IncomingVerificationPresenter.Factory.Impl(
                                    IncomingVerificationPresenter.MetroFactory(
                                        providesSessionCoroutineScopeProvider,
                                        providesSessionVerificationServiceProvider,
                                        IncomingVerificationStateMachine.MetroFactory(
                                            providesSessionVerificationServiceProvider,
                                            defaultTeamChatVerificationSupportProvider,
                                        ),
                                        defaultDateFormatterProvider,
                                    ),
                                ),
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Alias resolution needs only the client.
            put(
                RoomAliasResolverNode::class,
                InstanceFactory(
                    ReportRoomNodeAssistedFactory.Impl(
                        13,
                        RoomAliasResolverNode.MetroFactory(
                            RoomAliasResolverPresenter.MetroFactory(InstanceFactory(matrixClientInstanceProvider)),
                        ),
                    ),
                ).invoke(),
            )
            // The settings presenter reads the lock config, PIN manager, this graph's lock screen
            // store, biometrics, the app scope and the app's auto-wipe, security level, protection
            // and panic PIN options.
            put(
                LockScreenSettingsNode::class,
                InstanceFactory(
                    LogoutNodeAssistedFactory.Impl(
                        7,
                        LockScreenSettingsNode.MetroFactory(
                            LockScreenSettingsPresenter.MetroFactory(
                                providesLockScreenConfigProvider,
                                appGraphImpl.defaultPinCodeManagerProvider,
                                preferencesLockScreenStoreProvider,
                                appGraphImpl.defaultBiometricAuthenticatorManagerProvider,
                                appGraphImpl.providesAppCoroutineScopeProvider,
                                appGraphImpl.defaultTeamChatAutoWipeProvider,
                                appGraphImpl.defaultTeamChatSecurityLevelProvider,
                                appGraphImpl.defaultTeamChatProtectionOptionsProvider,
                                appGraphImpl.defaultTeamChatPanicPinChoiceProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // The avatar presenter reads the profile-picture gate singleton also held by the FTUE
            // service, plus picker, pre-processor, optimization config, URI deleter, an avatar
            // renderer and the shared permissions factory.
            put(
                TeamChatProfilePictureNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        20,
                        TeamChatProfilePictureNode.MetroFactory(
                            TeamChatProfilePicturePresenter.MetroFactory(
                                InstanceFactory(matrixClientInstanceProvider),
                                defaultTeamChatProfilePictureGateProvider,
                                defaultPickerProvider,
                                androidMediaPreProcessorProvider,
                                defaultMediaOptimizationConfigProvider,
                                defaultTemporaryUriDeleterProvider,
                                DefaultAvatarRenderer.MetroFactory(InstanceFactory(appGraphImpl.contextInstance)),
                                factoryProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Uses the client and the alias helper.
            put(
                JoinRoomByAddressNode::class,
                InstanceFactory(
                    ShareNodeAssistedFactory.Impl(
                        16,
                        JoinRoomByAddressNode.MetroFactory(
                            InstanceFactory(
                                JoinRoomByAddressPresenter.Factory.Impl(
                                    JoinRoomByAddressPresenter.MetroFactory(
                                        InstanceFactory(matrixClientInstanceProvider),
                                        defaultRoomAliasHelperProvider,
                                    ),
                                ),
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Its assisted factory takes no arguments here.
            put(
                DependenciesFlowNode::class,
                InstanceFactory(DependenciesFlowNodeAssistedFactory.Impl()).invoke(),
            )
            // Reads the room membership observer singleton from init2, deleted chats, analytics,
            // travel mode and the app context.
            put(
                RoomFlowNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        5,
                        RoomFlowNode.MetroFactory(
                            InstanceFactory(matrixClientInstanceProvider),
                            roomMembershipObserverProvider,
                            appGraphImpl.defaultTeamChatDeletedChatsProvider,
                            appGraphImpl.noopAnalyticsServiceProvider,
                            appGraphImpl.defaultTeamChatTravelModeProvider,
                            InstanceFactory(appGraphImpl.contextInstance),
                        ),
                    ),
                ).invoke(),
            )
            // Needs dispatchers plus the client.
            put(
                RoomDirectoryNode::class,
                InstanceFactory(
                    ReportRoomNodeAssistedFactory.Impl(
                        23,
                        RoomDirectoryNode.MetroFactory(
                            RoomDirectoryPresenter.MetroFactory(
                                appGraphImpl.providesCoroutineDispatchersProvider,
                                InstanceFactory(matrixClientInstanceProvider),
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // The history presenter reads the app's push service and the client; the node also
            // takes the screen tracker.
            put(
                PushHistoryNode::class,
                InstanceFactory(
                    RoomSelectNodeAssistedFactory.Impl(
                        3,
                        PushHistoryNode.MetroFactory(
                            InstanceFactory(
                                PushHistoryPresenter.Factory.Impl(
                                    PushHistoryPresenter.MetroFactory(
                                        appGraphImpl.defaultPushServiceProvider,
                                        InstanceFactory(matrixClientInstanceProvider),
                                    ),
                                ),
                            ),
                            noopScreenTrackerProvider,
                        ),
                    ),
                ).invoke(),
            )
            // Its assisted factory takes nothing from this graph.
            put(
                DependenciesDetailsNode::class,
                InstanceFactory(AboutNodeAssistedFactory.Impl(1)).invoke(),
            )
            // Receives the messages and forward entry points, navigation state, session scope,
            // client, active rooms holder, analytics and the room graph factory that builds room
            // graphs from this graph.
            put(
                JoinedRoomLoadedFlowNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        7,
                        JoinedRoomLoadedFlowNode.MetroFactory(
                            DefaultMessagesEntryPoint.MetroFactory,
                            DefaultForwardEntryPoint.MetroFactory,
                            appGraphImpl.defaultAppNavigationStateServiceProvider,
                            providesSessionCoroutineScopeProvider,
                            InstanceFactory(matrixClientInstanceProvider),
                            appGraphImpl.defaultActiveRoomsHolderProvider,
                            appGraphImpl.noopAnalyticsServiceProvider,
                            defaultRoomGraphFactoryProvider,
                        ),
                    ),
                ).invoke(),
            )
            // The device unlock presenter reuses pinUnlockHelperProvider and the app's callback
            // holder; the node also gets factoryProvider2, shared with PinUnlockNode.
            put(
                DeviceUnlockNode::class,
                InstanceFactory(
                    LogoutNodeAssistedFactory.Impl(
                        5,
                        DeviceUnlockNode.MetroFactory(
                            DeviceUnlockPresenter.MetroFactory(
                                pinUnlockHelperProvider,
                                appGraphImpl.defaultBiometricAuthenticatorManagerProvider,
                                appGraphImpl.deviceUnlockCallbackHolderProvider,
                                appGraphImpl.defaultPinCodeManagerProvider,
                            ),
                            factoryProvider2,
                        ),
                    ),
                ).invoke(),
            )
            // The root presenter nests a version formatter, a user status presenter whose emoji
            // picker factory is cast to a plain Provider, and an account presenter; the security
            // checkup factory here is the field SecurityCheckupNode reads.
            put(
                PreferencesRootNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        17,
                        PreferencesRootNode.MetroFactory(
                            PreferencesRootPresenter.MetroFactory(
                                InstanceFactory(matrixClientInstanceProvider),
                                appGraphImpl.noopAnalyticsServiceProvider,
                                DefaultVersionFormatter.MetroFactory(
                                    androidStringProvider,
                                    appGraphImpl.providesBuildMetaProvider,
                                ),
                                appGraphImpl.providesSnackbarDispatcherProvider,
                                appGraphImpl.defaultFeatureFlagServiceProvider,
                                appGraphImpl.databaseSessionStoreProvider,
                                defaultAppPreferencesStoreProvider,
                                UserStatusPresenter.MetroFactory(
                                    InstanceFactory(matrixClientInstanceProvider),
                                    InstanceFactory(
                                        DefaultEmojiPickerPresenter.Factory.Impl(
                                            DefaultEmojiPickerPresenter.MetroFactory(
                                                appGraphImpl.defaultEmojibaseProvider,
                                                appGraphImpl.providesCoroutineDispatchersProvider,
                                            ),
                                        ),
                                    ) as Provider<*>,
                                ),
                                PreferencesAccountPresenter.MetroFactory(
                                    InstanceFactory(matrixClientInstanceProvider),
                                    providesSessionVerificationServiceProvider,
                                    appGraphImpl.providesSnackbarDispatcherProvider,
                                    defaultIndicatorServiceProvider,
                                    directLogoutPresenterProvider,
                                    defaultRageshakeFeatureAvailabilityProvider,
                                    appGraphImpl.defaultFeatureFlagServiceProvider,
                                    defaultSessionEnterpriseServiceProvider,
                                    appGraphImpl.defaultTeamChatLastSeenProvider,
                                ),
                                providesSessionCoroutineScopeProvider,
                                appGraphImpl.defaultTeamChatSecurityLevelProvider,
                                securityCheckupPresenterProvider,
                                appGraphImpl.defaultTeamChatDisguiseProvider,
                                appGraphImpl.defaultTeamChatProtectionOptionsProvider,
                            ),
                            DefaultEmojiPickerRenderer.MetroFactory.INSTANCE,
                            defaultDirectLogoutViewProvider,
                            providesSessionIdProvider,
                            appGraphImpl.defaultTeamChatInvitesApiProvider,
                            appGraphImpl.defaultTeamChatWorkAppsProvider,
                            appGraphImpl.defaultTeamChatIntroProvider,
                        ),
                    ),
                ).invoke(),
            )
            // The app's work apps provider goes both into the presenter and directly to the node.
            put(
                TeamChatInstallAppsNode::class,
                InstanceFactory(
                    ReportRoomNodeAssistedFactory.Impl(
                        5,
                        TeamChatInstallAppsNode.MetroFactory(
                            TeamChatInstallAppsPresenter.MetroFactory(
                                providesSessionIdProvider,
                                appGraphImpl.defaultTeamChatWorkAppsProvider,
                                appGraphImpl.defaultTeamChatWorkAppInstallerProvider,
                            ),
                            appGraphImpl.defaultTeamChatWorkAppsProvider,
                        ),
                    ),
                ).invoke(),
            )
            // The presenter's search data source factory is built inline from the room list
            // service, dispatchers, session id, hidden chats, client, nicknames and travel mode,
            // next to the session send guard.
            put(
                RoomSelectNode::class,
                InstanceFactory(
                    RoomSelectNodeAssistedFactory.Impl(
                        0,
                        RoomSelectNode.MetroFactory(
                            InstanceFactory(
                                RoomSelectPresenter.Factory.Impl(
                                    RoomSelectPresenter.MetroFactory(
                                        InstanceFactory(
                                            `RoomSelectSearchDataSource$Factory$Impl`(
                                                `RoomSelectSearchDataSource$MetroFactory`(
                                                    providesRoomListServiceProvider,
                                                    appGraphImpl.providesCoroutineDispatchersProvider,
                                                    providesSessionIdProvider,
                                                    appGraphImpl.defaultTeamChatHiddenChatsProvider,
                                                    InstanceFactory(matrixClientInstanceProvider),
                                                    defaultTeamChatNicknamesProvider,
                                                    appGraphImpl.defaultTeamChatTravelModeProvider,
                                                ),
                                            ),
                                        ),
                                        defaultTeamChatSessionSendGuardProvider,
                                    ),
                                ),
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Reads the verification and encryption services, a verification chat check on the
            // client and the verification support shared with incoming verification.
            put(
                OutgoingVerificationNode::class,
                InstanceFactory(
                    ShareNodeAssistedFactory.Impl(
                        23,
                        OutgoingVerificationNode.MetroFactory(
                            InstanceFactory(
                                OutgoingVerificationPresenter.Factory.Impl(
                                    OutgoingVerificationPresenter.MetroFactory(
                                        providesSessionVerificationServiceProvider,
                                        providesEncryptionServiceProvider,
                                        TeamChatVerificationChatCheck.MetroFactory(InstanceFactory(matrixClientInstanceProvider)),
                                        defaultTeamChatVerificationSupportProvider,
                                    ),
                                ),
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // The labs presenter uses strings, feature flags and the clear cache use case shared
            // with developer settings.
            put(
                LabsNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        0,
                        LabsNode.MetroFactory(
                            LabsPresenter.MetroFactory(
                                androidStringProvider,
                                appGraphImpl.defaultFeatureFlagServiceProvider,
                                defaultClearCacheUseCaseProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // The presenter's factory takes three factories: a dispatcher-based parser (10), a MatrixSessionCache
            // variant (19) and an ImageCompressor variant (1).
            put(
                ViewFileNode::class,
                InstanceFactory(
                    ShareNodeAssistedFactory.Impl(
                        24,
                        ViewFileNode.MetroFactory(
                            InstanceFactory(
                                ViewFilePresenter.Factory.Impl(
                                    ViewFilePresenter.MetroFactory(
                                        FileContentReader.MetroFactory(
                                            appGraphImpl.providesCoroutineDispatchersProvider,
                                        ),
                                        FileSharer.MetroFactory(
                                            InstanceFactory(appGraphImpl.contextInstance),
                                            appGraphImpl.providesCoroutineDispatchersProvider,
                                            appGraphImpl.providesBuildMetaProvider,
                                        ),
                                        FileSaver.MetroFactory(
                                            InstanceFactory(appGraphImpl.contextInstance),
                                            appGraphImpl.providesCoroutineDispatchersProvider,
                                        ),
                                    ),
                                ),
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Its presenter argument takes the encryption and verification services, the app's
            // recovery key store, the session id and the recovery key clipboard.
            put(
                TeamChatRecoveryKeyNode::class,
                InstanceFactory(
                    ShareNodeAssistedFactory.Impl(
                        3,
                        TeamChatRecoveryKeyNode.MetroFactory(
                            PollHistoryPresenter.MetroFactory(
                                providesEncryptionServiceProvider,
                                providesSessionVerificationServiceProvider,
                                appGraphImpl.defaultTeamChatRecoveryKeyStoreProvider,
                                providesSessionIdProvider,
                                appGraphImpl.defaultTeamChatRecoveryKeyClipboardProvider,
                                9,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Gets the outgoing verification and secure backup entry points, the client and the
            // app's new phone approval provider.
            put(
                FtueSessionVerificationFlowNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        15,
                        FtueSessionVerificationFlowNode.MetroFactory(
                            defaultOutgoingVerificationEntryPointProvider,
                            defaultSecureBackupEntryPointProvider,
                            InstanceFactory(matrixClientInstanceProvider),
                            appGraphImpl.defaultTeamChatNewPhoneApprovalProvider,
                        ),
                    ),
                ).invoke(),
            )
            // Needs only the recovery key store and the session id.
            put(
                ResetIdentityRootNode::class,
                InstanceFactory(
                    ReportRoomNodeAssistedFactory.Impl(
                        29,
                        ResetIdentityRootNode.MetroFactory(
                            appGraphImpl.defaultTeamChatRecoveryKeyStoreProvider,
                            providesSessionIdProvider,
                        ),
                    ),
                ).invoke(),
            )
            // Takes only the create room entry point.
            put(
                StartChatFlowNode::class,
                InstanceFactory(
                    ShareNodeAssistedFactory.Impl(
                        15,
                        StartChatFlowNode.MetroFactory(defaultCreateRoomEntryPointProvider),
                    ),
                ).invoke(),
            )
            // The file viewer presenter uses the app context, dispatchers, file size formatter,
            // extension extractor and local media actions reading security level, prompts and the
            // session store; the node adds the text file viewer.
            put(
                FileViewerNode::class,
                InstanceFactory(
                    ShareNodeAssistedFactory.Impl(
                        27,
                        FileViewerNode.MetroFactory(
                            InstanceFactory(
                                FileViewerPresenter.Factory.Impl(
                                    FileViewerPresenter.MetroFactory(
                                        InstanceFactory(appGraphImpl.contextInstance),
                                        appGraphImpl.providesCoroutineDispatchersProvider,
                                        androidFileSizeFormatterProvider,
                                        FileExtensionExtractorWithValidation.MetroFactory,
                                        AndroidLocalMediaActions.MetroFactory(
                                            InstanceFactory(appGraphImpl.contextInstance),
                                            appGraphImpl.providesCoroutineDispatchersProvider,
                                            appGraphImpl.providesBuildMetaProvider,
                                            appGraphImpl.defaultTeamChatSecurityLevelProvider,
                                            appGraphImpl.defaultTeamChatSecurityPromptsProvider,
                                            appGraphImpl.databaseSessionStoreProvider,
                                        ),
                                    ),
                                ),
                            ),
                            DefaultTextFileViewer.MetroFactory,
                        ),
                    ),
                ).invoke(),
            )
            // All presenter inputs but the client come from the app graph: device guard, device
            // API, device security store and phones navigation.
            put(
                TeamChatMyPhonesNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        28,
                        TeamChatMyPhonesNode.MetroFactory(
                            TeamChatMyPhonesPresenter.MetroFactory(
                                InstanceFactory(matrixClientInstanceProvider),
                                appGraphImpl.teamChatDeviceGuardProvider,
                                appGraphImpl.defaultTeamChatDeviceApiProvider,
                                appGraphImpl.defaultTeamChatDeviceSecurityStoreProvider,
                                appGraphImpl.defaultTeamChatMyPhonesNavigationProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Home is the deepest entry. HomeFlowNode.MetroFactory receives the client, the full HomePresenter
            // factory and then the room-action entry points, renderers, secret-folder source,
            // safety and notes pieces, all positional.
            put(
                HomeFlowNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        21,
                        HomeFlowNode.MetroFactory(
                            InstanceFactory(matrixClientInstanceProvider),
                            HomePresenter.MetroFactory(
                                InstanceFactory(matrixClientInstanceProvider),
                                providesSyncServiceProvider,
                                appGraphImpl.providesSnackbarDispatcherProvider,
                                defaultIndicatorServiceProvider,
                                RoomListPresenter.MetroFactory(
                                    InstanceFactory(matrixClientInstanceProvider),
                                    LeaveRoomPresenter.MetroFactory(
                                        InstanceFactory(matrixClientInstanceProvider),
                                        appGraphImpl.providesCoroutineDispatchersProvider,
                                        appGraphImpl.defaultNotificationConversationServiceProvider,
                                        TeamChatChatDeleter.MetroFactory(
                                            InstanceFactory(matrixClientInstanceProvider),
                                            appGraphImpl.defaultTeamChatDeletedChatsProvider,
                                            appGraphImpl.defaultTeamChatDisappearingMessagesProvider,
                                            appGraphImpl.defaultTeamChatHiddenMessagesProvider,
                                            appGraphImpl.defaultNotificationConversationServiceProvider,
                                        ),
                                    ),
                                    roomListDataSourceProvider,
                                    RoomListFiltersPresenter.MetroFactory.INSTANCE,
                                    RoomListSearchPresenter.MetroFactory(factoryProvider3),
                                    appGraphImpl.noopAnalyticsServiceProvider,
                                    acceptDeclineInvitePresenterProvider,
                                    appGraphImpl.fullScreenIntentPermissionsPresenterProvider,
                                    `IntentResolver$MetroFactory`(
                                        defaultPushDataStoreProvider as Provider<*>,
                                        defaultMutableBatteryOptimizationStoreProvider as Provider<*>,
                                        AndroidBatteryOptimization.MetroFactory(
                                            InstanceFactory(appGraphImpl.contextInstance),
                                            ExternalIntentLauncher.MetroFactory(InstanceFactory(appGraphImpl.contextInstance)),
                                        ),
                                        17,
                                    ),
                                    providesSeenInvitesStoreProvider,
                                    defaultAnnouncementServiceProvider,
                                    noopAnalyticsColdStartWatcherProvider,
                                    providesMediaPreviewServiceProvider,
                                    appGraphImpl.defaultFeatureFlagServiceProvider,
                                    appGraphImpl.defaultTeamChatRecoveryKeyStoreProvider,
                                    appGraphImpl.defaultTeamChatHiddenChatsProvider,
                                    appGraphImpl.defaultTeamChatLastSeenProvider,
                                    defaultAppPreferencesStoreProvider,
                                    appGraphImpl.defaultTeamChatTravelModeProvider,
                                ),
                                directLogoutPresenterProvider,
                                defaultRageshakeFeatureAvailabilityProvider,
                                appGraphImpl.databaseSessionStoreProvider,
                                appGraphImpl.defaultTeamChatUpdaterProvider,
                                teamChatNotesTabGateProvider,
                            ),
                            defaultInviteFriendsUseCaseProvider,
                            appGraphImpl.noopAnalyticsServiceProvider,
                            defaultAcceptDeclineInviteViewProvider,
                            defaultDirectLogoutViewProvider,
                            DefaultReportRoomEntryPoint.MetroFactory,
                            defaultDeclineAndBlockEntryPointProvider,
                            DefaultChangeRoomMemberRolesEntyPoint.MetroFactory,
                            InternalLeaveRoomRenderer.MetroFactory,
                            providesSessionCoroutineScopeProvider,
                            defaultDeviceUnlockEntryPointProvider,
                            appGraphImpl.defaultTeamChatHiddenChatsProvider,
                            TeamChatSecretFolderPresenter.MetroFactory(
                                InstanceFactory(
                                    TeamChatSecretFolderDataSource.Factory.Impl(
                                        TeamChatSecretFolderDataSource.MetroFactory(
                                            providesRoomListServiceProvider,
                                            appGraphImpl.providesCoroutineDispatchersProvider,
                                            roomListRoomSummaryFactoryProvider,
                                            providesSessionIdProvider,
                                            appGraphImpl.defaultTeamChatHiddenChatsProvider,
                                        ),
                                    ),
                                ),
                                appGraphImpl.defaultTeamChatHiddenChatsProvider,
                                providesSessionIdProvider,
                            ),
                            defaultTeamChatNotesEntryPointProvider,
                            providesAppForegroundStateServiceProvider,
                            appGraphImpl.defaultNotificationDrawerManagerProvider,
                            PollHistoryPresenter.MetroFactory(
                                InstanceFactory(matrixClientInstanceProvider),
                                appGraphImpl.defaultTeamChatNetWhoAmIProvider,
                                InstanceFactory(appGraphImpl.contextInstance),
                                appGraphImpl.defaultTeamChatSecurityLevelProvider,
                                providesAppForegroundStateServiceProvider,
                                1,
                            ),
                            teamChatNotesTabGateProvider,
                            DefaultTeamChatNotesTabView.MetroFactory(
                                teamChatNotesListPresenterProvider,
                                appGraphImpl.defaultTeamChatTravelModeProvider,
                                providesSessionIdProvider,
                            ),
                            appGraphImpl.defaultTeamChatWorkAppsProvider,
                        ),
                    ),
                ).invoke(),
            )
            // Takes only the device unlock entry point.
            put(
                SecureBackupFlowNode::class,
                InstanceFactory(
                    ReportRoomNodeAssistedFactory.Impl(
                        24,
                        SecureBackupFlowNode.MetroFactory(defaultDeviceUnlockEntryPointProvider),
                    ),
                ).invoke(),
            )
            // Reads the app preferences store and the session scope.
            put(
                LocationSettingsNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        12,
                        LocationSettingsNode.MetroFactory(
                            LocationSettingsPresenter.MetroFactory(
                                defaultAppPreferencesStoreProvider,
                                providesSessionCoroutineScopeProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Reads the app scope, the session id and the welcome runner.
            put(
                TeamChatAdminHubNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        20,
                        TeamChatAdminHubNode.MetroFactory(
                            appGraphImpl.providesAppCoroutineScopeProvider,
                            providesSessionIdProvider,
                            appGraphImpl.teamChatWelcomeRunnerProvider,
                        ),
                    ),
                ).invoke(),
            )
            // Reads app-graph providers plus the preferences entry point from init1.
            put(
                LoginFlowNode::class,
                InstanceFactory(
                    LogoutNodeAssistedFactory.Impl(
                        12,
                        LoginFlowNode.MetroFactory(
                            appGraphImpl.accountProviderDataSourceProvider,
                            appGraphImpl.defaultOAuthActionFlowProvider,
                            appGraphImpl.providesAppCoroutineScopeProvider,
                            appGraphImpl.defaultElementClassicConnectionProvider,
                            defaultPreferencesEntryPointProvider,
                        ),
                    ),
                ).invoke(),
            )
            // Its assisted factory takes nothing from this graph.
            put(
                TeamChatTourAgainNode::class,
                InstanceFactory(AboutNodeAssistedFactory.Impl(7)).invoke(),
            )
            // Licenses are read through a provider on the app context and dispatchers.
            put(
                DependencyLicensesListNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        25,
                        DependencyLicensesListNode.MetroFactory(
                            DependencyLicensesListPresenter.MetroFactory(
                                LicensesProvider.MetroFactory(
                                    InstanceFactory(appGraphImpl.contextInstance),
                                    appGraphImpl.providesCoroutineDispatchersProvider,
                                ),
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // The disguise presenter reads the app's disguise provider only.
            put(
                TeamChatDisguiseNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        25,
                        TeamChatDisguiseNode.MetroFactory(
                            TeamChatDisguisePresenter.MetroFactory(appGraphImpl.defaultTeamChatDisguiseProvider),
                        ),
                    ),
                ).invoke(),
            )
            // Gets the call entry point, session id, media viewer entry point INSTANCE, outgoing
            // verification entry point and the client.
            put(
                UserProfileFlowNode::class,
                InstanceFactory(
                    ShareNodeAssistedFactory.Impl(
                        19,
                        UserProfileFlowNode.MetroFactory(
                            defaultElementCallEntryPointProvider,
                            providesSessionIdProvider,
                            DefaultMediaViewerEntryPoint.MetroFactory.INSTANCE,
                            defaultOutgoingVerificationEntryPointProvider,
                            InstanceFactory(matrixClientInstanceProvider),
                        ),
                    ),
                ).invoke(),
            )
            // The media viewer that the profile's DefaultMediaViewerEntryPoint opens (no factory case of the first commit builds it).
            put(
                MediaViewerNode::class,
                object : AssistedNodeFactory<MediaViewerNode> {
                    // Unlike the other entries, this factory builds the node directly: each create
                    // call makes a new MediaViewerNode and builds and invokes a media loader
                    // factory on matrixClientInstance for that call.
                    override fun create(buildContext: BuildContext, plugins: List<Plugin>) =
                        MediaViewerNode(buildContext, plugins, SessionBindingContainer.ProvidesMatrixMediaLoaderMetroFactory(InstanceFactory(matrixClientInstance))())
                },
            )
            // Reads the authentication service, the account provider source and the history saver
            // shared with the login mode presenter.
            put(
                LoginPasswordNode::class,
                InstanceFactory(
                    LogoutNodeAssistedFactory.Impl(
                        19,
                        LoginPasswordNode.MetroFactory(
                            InstanceFactory(
                                LoginPasswordPresenter.Factory.Impl(
                                    LoginPasswordPresenter.MetroFactory(
                                        appGraphImpl.rustMatrixAuthenticationServiceProvider,
                                        appGraphImpl.accountProviderDataSourceProvider,
                                        saveAccountProviderToHistoryProvider,
                                    ),
                                ),
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Reads the session id, invites API, clipboard helper and an invite text factory on
            // the app context.
            put(
                TeamChatInvitesNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        26,
                        TeamChatInvitesNode.MetroFactory(
                            providesSessionIdProvider,
                            appGraphImpl.defaultTeamChatInvitesApiProvider,
                            appGraphImpl.androidClipboardHelperProvider,
                            InviteTextFactory.MetroFactory(InstanceFactory(appGraphImpl.contextInstance)),
                        ),
                    ),
                ).invoke(),
            )
            // Reads the admin provider and the session id.
            put(
                TeamChatManagePeopleNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        22,
                        TeamChatManagePeopleNode.MetroFactory(
                            appGraphImpl.defaultTeamChatAdminProvider,
                            providesSessionIdProvider,
                        ),
                    ),
                ).invoke(),
            )
            // The confirm presenter gets the login mode presenter, a change-server presenter built
            // inline with the local network gate and access control, the app preferences store and
            // the enterprise service.
            put(
                ConfirmAccountProviderNode::class,
                InstanceFactory(
                    LogoutNodeAssistedFactory.Impl(
                        18,
                        ConfirmAccountProviderNode.MetroFactory(
                            InstanceFactory(
                                ConfirmAccountProviderPresenter.Factory.Impl(
                                    ConfirmAccountProviderPresenter.MetroFactory(
                                        appGraphImpl.accountProviderDataSourceProvider,
                                        loginModePresenterProvider,
                                        ChangeServerPresenter.MetroFactory(
                                            appGraphImpl.rustMatrixAuthenticationServiceProvider,
                                            appGraphImpl.accountProviderDataSourceProvider,
                                            defaultAccountProviderAccessControlProvider,
                                            localNetworkPermissionGateProvider,
                                        ),
                                        defaultAppPreferencesStoreProvider,
                                        defaultEnterpriseServiceProvider,
                                    ),
                                ),
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Its assisted factory takes no arguments here.
            put(
                ViewFolderFlowNode::class,
                InstanceFactory(ViewFolderFlowNodeAssistedFactory.Impl()).invoke(),
            )
            // Reads the session store and build meta only.
            put(
                SignedOutNode::class,
                InstanceFactory(
                    ShareNodeAssistedFactory.Impl(
                        8,
                        SignedOutNode.MetroFactory(
                            InstanceFactory(
                                SignedOutPresenter.Factory.Impl(
                                    SignedOutPresenter.MetroFactory(
                                        appGraphImpl.databaseSessionStoreProvider,
                                        appGraphImpl.providesBuildMetaProvider,
                                    ),
                                ),
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // The start-chat presenter builds a user list factory on the client and takes the user
            // repository, start-DM action and build meta; the node adds analytics, invite-friends,
            // session id and invites API.
            put(
                StartChatNode::class,
                InstanceFactory(
                    ShareNodeAssistedFactory.Impl(
                        17,
                        StartChatNode.MetroFactory(
                            StartChatPresenter.MetroFactory(
                                InstanceFactory(
                                    `DefaultUserListPresenter$DefaultUserListFactory$Impl`(
                                        DefaultUserListPresenter.MetroFactory(InstanceFactory(matrixClientInstanceProvider)),
                                    ),
                                ),
                                matrixUserRepositoryProvider,
                                defaultStartDMActionProvider,
                                appGraphImpl.providesBuildMetaProvider,
                            ),
                            appGraphImpl.noopAnalyticsServiceProvider,
                            defaultInviteFriendsUseCaseProvider,
                            providesSessionIdProvider,
                            appGraphImpl.defaultTeamChatInvitesApiProvider,
                        ),
                    ),
                ).invoke(),
            )
            // Reads only the app context.
            put(
                TeamChatTorNode::class,
                InstanceFactory(
                    ReportRoomNodeAssistedFactory.Impl(
                        2,
                        TeamChatTorNode.MetroFactory(
                            TeamChatTorPresenter.MetroFactory(InstanceFactory(appGraphImpl.contextInstance)),
                        ),
                    ),
                ).invoke(),
            )
            // Reads the client, feature flags, clipboard and snackbar.
            put(
                BlockedUsersNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        9,
                        BlockedUsersNode.MetroFactory(
                            BlockedUsersPresenter.MetroFactory(
                                InstanceFactory(matrixClientInstanceProvider),
                                appGraphImpl.defaultFeatureFlagServiceProvider,
                                appGraphImpl.androidClipboardHelperProvider,
                                appGraphImpl.providesSnackbarDispatcherProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // LoggedInPresenter reads the client, sync, push, verification, analytics, encryption,
            // build meta, network monitor, local network advisor and the shared permissions
            // presenter factory.
            put(
                LoggedInNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        4,
                        LoggedInNode.MetroFactory(
                            LoggedInPresenter.MetroFactory(
                                InstanceFactory(matrixClientInstanceProvider),
                                providesSyncServiceProvider,
                                appGraphImpl.defaultPushServiceProvider,
                                providesSessionVerificationServiceProvider,
                                appGraphImpl.noopAnalyticsServiceProvider,
                                providesEncryptionServiceProvider,
                                appGraphImpl.providesBuildMetaProvider,
                                appGraphImpl.defaultNetworkMonitorProvider,
                                defaultLocalNetworkPermissionAdvisorProvider,
                                factoryProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Reads the enterprise service and the login mode presenter.
            put(
                ChooseAccountProviderNode::class,
                InstanceFactory(
                    LogoutNodeAssistedFactory.Impl(
                        14,
                        ChooseAccountProviderNode.MetroFactory(
                            ChooseAccountProviderPresenter.MetroFactory(
                                defaultEnterpriseServiceProvider,
                                loginModePresenterProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Reads the encryption service, build meta and snackbar.
            put(
                SecureBackupRootNode::class,
                InstanceFactory(
                    ShareNodeAssistedFactory.Impl(
                        1,
                        SecureBackupRootNode.MetroFactory(
                            SecureBackupRootPresenter.MetroFactory(
                                providesEncryptionServiceProvider,
                                appGraphImpl.providesBuildMetaProvider,
                                appGraphImpl.providesSnackbarDispatcherProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Receives the whole app graph wrapped in an InstanceFactory, plus dispatchers.
            put(
                QrCodeLoginFlowNode::class,
                InstanceFactory(
                    LogoutNodeAssistedFactory.Impl(
                        13,
                        QrCodeLoginFlowNode.MetroFactory(
                            InstanceFactory(appGraphImpl),
                            appGraphImpl.providesCoroutineDispatchersProvider,
                        ),
                    ),
                ).invoke(),
            )
            // Reads the app preferences store and build meta.
            put(
                AnalyticsSettingsNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        8,
                        AnalyticsSettingsNode.MetroFactory(
                            AnalyticsSettingsPresenter.MetroFactory(defaultAppPreferencesStoreProvider, appGraphImpl.providesBuildMetaProvider),
                        ),
                    ),
                ).invoke(),
            )
            // Reads the client and the new phone approval provider.
            put(
                TeamChatNewPhoneApprovalNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        19,
                        TeamChatNewPhoneApprovalNode.MetroFactory(
                            TeamChatNewPhoneApprovalPresenter.MetroFactory(
                                InstanceFactory(matrixClientInstanceProvider),
                                appGraphImpl.defaultTeamChatNewPhoneApprovalProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // LoggedInFlowNode.MetroFactory takes thirty-three positional arguments. providesSyncServiceProvider and
            // defaultAppPreferencesStoreProvider each appear twice, and removing either occurrence
            // shifts every later argument.
            put(
                LoggedInFlowNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        2,
                        LoggedInFlowNode.MetroFactory(
                            defaultPreferencesEntryPointProvider,
                            appGraphImpl.defaultAppNavigationStateServiceProvider,
                            defaultSecureBackupEntryPointProvider,
                            providesSessionCoroutineScopeProvider,
                            defaultFtueServiceProvider,
                            InstanceFactory(matrixClientInstanceProvider),
                            sendQueuesProvider,
                            appGraphImpl.defaultTeamChatLastSeenProvider,
                            MediaPreviewConfigMigration.MetroFactory(
                                providesMediaPreviewServiceProvider,
                                defaultAppPreferencesStoreProvider,
                                providesSessionCoroutineScopeProvider,
                            ),
                            defaultSessionEnterpriseServiceProvider,
                            appGraphImpl.defaultNetworkMonitorProvider,
                            appGraphImpl.defaultNotificationConversationServiceProvider,
                            providesSyncServiceProvider,
                            defaultEnterpriseServiceProvider,
                            defaultAppPreferencesStoreProvider,
                            appGraphImpl.defaultFeatureFlagServiceProvider,
                            appGraphImpl.providesBuildMetaProvider,
                            appGraphImpl.providesSnackbarDispatcherProvider,
                            appGraphImpl.noopAnalyticsServiceProvider,
                            defaultCreateRoomEntryPointProvider,
                            defaultActiveLiveLocationShareManagerProvider,
                            DefaultCustomMapTilerConfigProvider.MetroFactory.INSTANCE,
                            defaultTeamChatVerifiedContactsProvider,
                            defaultTeamChatNicknamesProvider,
                            appGraphImpl.defaultTeamChatMyPhonesNavigationProvider,
                            appGraphImpl.defaultTeamChatBackupHealthNavigationProvider,
                            appGraphImpl.defaultTeamChatOnboardingTourProvider,
                            teamChatAdminInviteAutoAcceptProvider,
                            teamChatChatDeletionSyncWatcherProvider,
                            `TeamChatIntroController$MetroFactory`(
                                appGraphImpl.defaultTeamChatIntroProvider,
                                appGraphImpl.defaultLockScreenServiceProvider,
                                appGraphImpl.defaultCurrentCallServiceProvider,
                                appGraphImpl.defaultTeamChatSecurityLevelProvider,
                                InstanceFactory(appGraphImpl.contextInstance),
                            ),
                            defaultTeamChatChatSafetyProvider,
                        ),
                    ),
                ).invoke(),
            )
            // Takes teamChatAccountSetupProvider itself, so it sees the same TeamChatAccountSetup
            // as the FTUE service and the account setup screen.
            put(
                ResetIdentityPasswordNode::class,
                InstanceFactory(
                    ReportRoomNodeAssistedFactory.Impl(
                        28,
                        ResetIdentityPasswordNode.MetroFactory(
                            appGraphImpl.providesCoroutineDispatchersProvider,
                            teamChatAccountSetupProvider,
                            providesSessionCoroutineScopeProvider,
                        ),
                    ),
                ).invoke(),
            )
            // Reads build meta only.
            put(
                MissingKeyBackupNode::class,
                InstanceFactory(
                    LogoutNodeAssistedFactory.Impl(
                        17,
                        MissingKeyBackupNode.MetroFactory(
                            MissingKeyBackupPresenter.MetroFactory(appGraphImpl.providesBuildMetaProvider),
                        ),
                    ),
                ).invoke(),
            )
            // Shares the app developer settings presenter factory and the renderer with
            // DeveloperSettingsNode.
            put(
                AppDeveloperSettingsNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        11,
                        AppDeveloperSettingsNode.MetroFactory(
                            appDeveloperSettingsPresenterProvider,
                            noopExtraDeveloperOptionsRendererProvider,
                        ),
                    ),
                ).invoke(),
            )
            // The presenter factory is built with no arguments.
            put(
                TeamChatLanguageNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        27,
                        TeamChatLanguageNode.MetroFactory(TeamChatLanguagePresenter.MetroFactory()),
                    ),
                ).invoke(),
            )
            // Its presenter argument reads build meta, the app's updater and beta updates, the app
            // context and clipboard.
            put(
                TeamChatAppUpdatesNode::class,
                InstanceFactory(
                    ReportRoomNodeAssistedFactory.Impl(
                        4,
                        TeamChatAppUpdatesNode.MetroFactory(
                            PollHistoryPresenter.MetroFactory(
                                appGraphImpl.providesBuildMetaProvider,
                                appGraphImpl.defaultTeamChatUpdaterProvider,
                                appGraphImpl.defaultTeamChatBetaUpdatesProvider,
                                InstanceFactory(appGraphImpl.contextInstance),
                                appGraphImpl.androidClipboardHelperProvider,
                                5,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Reuses the decline invite factory from init1, plus the snackbar dispatcher.
            put(
                DeclineAndBlockNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        22,
                        DeclineAndBlockNode.MetroFactory(
                            InstanceFactory(
                                DeclineAndBlockPresenter.Factory.Impl(
                                    DeclineAndBlockPresenter.MetroFactory(
                                        defaultDeclineInviteProvider,
                                        appGraphImpl.providesSnackbarDispatcherProvider,
                                    ),
                                ),
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Reads the lock screen store and the biometrics manager.
            put(
                SetupBiometricNode::class,
                InstanceFactory(
                    LogoutNodeAssistedFactory.Impl(
                        9,
                        SetupBiometricNode.MetroFactory(
                            SetupBiometricPresenter.MetroFactory(
                                preferencesLockScreenStoreProvider,
                                appGraphImpl.defaultBiometricAuthenticatorManagerProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Shares the notes list presenter factory with HomeFlowNode's notes tab, and the
            // sharing, nickname and undo-offer singletons with the note editor and notes list, so
            // all notes screens use one set.
            put(
                TeamChatNotesFlowNode::class,
                InstanceFactory(
                    ShareNodeAssistedFactory.Impl(
                        18,
                        TeamChatNotesFlowNode.MetroFactory(
                            teamChatNotesListPresenterProvider,
                            InstanceFactory(
                                TeamChatNoteEditPresenter.Factory.Impl(
                                    TeamChatNoteEditPresenter.MetroFactory(
                                        appGraphImpl.defaultTeamChatNotesStoreProvider,
                                        providesSessionIdProvider,
                                        defaultDateFormatterProvider,
                                        teamChatNoteSharingProvider,
                                        defaultTeamChatNicknamesProvider,
                                        appGraphImpl.defaultTeamChatContentRestrictionProvider,
                                        appGraphImpl.providesCoroutineDispatchersProvider,
                                        providesSessionCoroutineScopeProvider,
                                    ),
                                ),
                            ),
                            defaultDeviceUnlockEntryPointProvider,
                            providesAppForegroundStateServiceProvider,
                            defaultRoomSelectEntryPointProvider,
                            teamChatNoteSharingProvider,
                            defaultTeamChatNicknamesProvider,
                            teamChatNoteUndoOffersProvider,
                            appGraphImpl.defaultTeamChatTravelModeProvider,
                            providesSessionIdProvider,
                        ),
                    ),
                ).invoke(),
            )
            // Reads the authentication service and the password checker.
            put(
                TeamChatSignUpNode::class,
                InstanceFactory(
                    LogoutNodeAssistedFactory.Impl(
                        24,
                        TeamChatSignUpNode.MetroFactory(
                            TeamChatSignUpPresenter.MetroFactory(
                                appGraphImpl.rustMatrixAuthenticationServiceProvider,
                                appGraphImpl.defaultTeamChatPasswordCheckerProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Reads app preferences, the wallpaper store and feature flags.
            put(
                TeamChatAppearanceNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        23,
                        TeamChatAppearanceNode.MetroFactory(
                            TeamChatAppearancePresenter.MetroFactory(
                                defaultAppPreferencesStoreProvider,
                                appGraphImpl.defaultTeamChatWallpaperStoreProvider,
                                appGraphImpl.defaultFeatureFlagServiceProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Uses the same account setup singleton as the FTUE service, plus the password
            // checker.
            put(
                TeamChatAccountSetupNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        17,
                        TeamChatAccountSetupNode.MetroFactory(
                            TeamChatAccountSetupPresenter.MetroFactory(
                                teamChatAccountSetupProvider,
                                appGraphImpl.defaultTeamChatPasswordCheckerProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Reads the mobile link handler singleton.
            put(
                ShowQrCodeNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        29,
                        ShowQrCodeNode.MetroFactory(
                            InstanceFactory(
                                ShowQrCodePresenter.Factory.Impl(
                                    ShowQrCodePresenter.MetroFactory(linkNewMobileHandlerProvider),
                                ),
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Reads the encryption service and build meta.
            put(
                SecureBackupDisableNode::class,
                InstanceFactory(
                    ReportRoomNodeAssistedFactory.Impl(
                        25,
                        SecureBackupDisableNode.MetroFactory(
                            SecureBackupDisablePresenter.MetroFactory(
                                providesEncryptionServiceProvider,
                                appGraphImpl.providesBuildMetaProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Reads the client, the session preferences store, the media preview config state
            // singleton and the session scope.
            put(
                ModerationAndSafetyNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        14,
                        ModerationAndSafetyNode.MetroFactory(
                            ModerationAndSafetyPresenter.MetroFactory(
                                InstanceFactory(matrixClientInstanceProvider),
                                providesSessionPreferencesStoreProvider,
                                defaultMediaPreviewConfigStateStoreProvider,
                                providesSessionCoroutineScopeProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // The share presenter reads the session scope, client, media sender factory, active
            // rooms, optimization config, an upload safety check and the session send guard; the
            // node adds the room select entry point.
            put(
                ShareNode::class,
                InstanceFactory(
                    ShareNodeAssistedFactory.Impl(
                        0,
                        ShareNode.MetroFactory(
                            InstanceFactory(
                                SharePresenter.Factory.Impl(
                                    SharePresenter.MetroFactory(
                                        providesSessionCoroutineScopeProvider,
                                        InstanceFactory(matrixClientInstanceProvider),
                                        defaultMediaSenderRoomFactoryProvider,
                                        appGraphImpl.defaultActiveRoomsHolderProvider,
                                        defaultMediaOptimizationConfigProvider,
                                        DefaultTeamChatUploadSafety.MetroFactory(
                                            InstanceFactory(appGraphImpl.contextInstance),
                                            appGraphImpl.providesCoroutineDispatchersProvider,
                                        ),
                                        defaultTeamChatSessionSendGuardProvider,
                                    ),
                                ),
                            ),
                            defaultRoomSelectEntryPointProvider,
                        ),
                    ),
                ).invoke(),
            )
            // Reads the login mode presenter, classic connection, account provider source and
            // build meta.
            put(
                LoginWithClassicNode::class,
                InstanceFactory(
                    LogoutNodeAssistedFactory.Impl(
                        16,
                        LoginWithClassicNode.MetroFactory(
                            InstanceFactory(
                                LoginWithClassicPresenter.Factory.Impl(
                                    LoginWithClassicPresenter.MetroFactory(
                                        loginModePresenterProvider,
                                        appGraphImpl.defaultElementClassicConnectionProvider,
                                        appGraphImpl.accountProviderDataSourceProvider,
                                        appGraphImpl.providesBuildMetaProvider,
                                    ),
                                ),
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Reads problem reports, the app scope and the security level.
            put(
                BugReportNode::class,
                InstanceFactory(
                    ReportRoomNodeAssistedFactory.Impl(
                        7,
                        BugReportNode.MetroFactory(
                            BugReportPresenter.MetroFactory(
                                appGraphImpl.teamChatProblemReportsProvider,
                                appGraphImpl.providesAppCoroutineScopeProvider,
                                appGraphImpl.defaultTeamChatSecurityLevelProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Reads the session preferences store and scope, feature flags, media downloads, the
            // media cache from init1, file size formatter, security level and data saver.
            put(
                MediaSettingsNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        13,
                        MediaSettingsNode.MetroFactory(
                            MediaSettingsPresenter.MetroFactory(
                                providesSessionPreferencesStoreProvider,
                                providesSessionCoroutineScopeProvider,
                                appGraphImpl.defaultFeatureFlagServiceProvider,
                                appGraphImpl.defaultTeamChatMediaDownloadsProvider,
                                defaultTeamChatMediaCacheProvider,
                                androidFileSizeFormatterProvider,
                                appGraphImpl.defaultTeamChatSecurityLevelProvider,
                                appGraphImpl.defaultTeamChatDataSaverProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Its assisted factory takes nothing from this graph.
            put(
                AboutNode::class,
                InstanceFactory(AboutNodeAssistedFactory.Impl(8)).invoke(),
            )
            // Reads the shared permissions presenter factory, the app scope, permission state and
            // SDK level.
            put(
                NotificationsOptInNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        14,
                        NotificationsOptInNode.MetroFactory(
                            InstanceFactory(
                                NotificationsOptInPresenter.Factory.Impl(
                                    NotificationsOptInPresenter.MetroFactory(
                                        factoryProvider,
                                        appGraphImpl.providesAppCoroutineScopeProvider,
                                        appGraphImpl.defaultPermissionStateProvider,
                                        defaultBuildVersionSdkIntProvider,
                                    ),
                                ),
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Its assisted factory takes nothing from this graph.
            put(
                ErrorNode::class,
                InstanceFactory(AboutNodeAssistedFactory.Impl(3)).invoke(),
            )
            // Reads the PIN and biometrics managers.
            put(
                LockScreenSetupFlowNode::class,
                InstanceFactory(
                    LogoutNodeAssistedFactory.Impl(
                        8,
                        LockScreenSetupFlowNode.MetroFactory(
                            appGraphImpl.defaultPinCodeManagerProvider,
                            appGraphImpl.defaultBiometricAuthenticatorManagerProvider,
                        ),
                    ),
                ).invoke(),
            )
            // Reads the FTUE service singleton from init3 and the lock screen entry point.
            put(
                FtueFlowNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        13,
                        FtueFlowNode.MetroFactory(
                            defaultFtueServiceProvider,
                            defaultLockScreenEntryPointProvider,
                        ),
                    ),
                ).invoke(),
            )
            // Knock, cancel-knock and forget factories are each built inline on the client; the
            // join factory, accept/decline presenter and seen-invites store are init1 fields
            // shared with other entries.
            put(
                JoinRoomFlowNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        23,
                        JoinRoomFlowNode.MetroFactory(
                            JoinRoomPresenter.MetroFactory(
                                InstanceFactory(matrixClientInstanceProvider),
                                defaultJoinRoomProvider,
                                DefaultKnockRoom.MetroFactory(InstanceFactory(matrixClientInstanceProvider)),
                                DefaultCancelKnockRoom.MetroFactory(InstanceFactory(matrixClientInstanceProvider)),
                                DefaultForgetRoom.MetroFactory(InstanceFactory(matrixClientInstanceProvider)),
                                acceptDeclineInvitePresenterProvider,
                                appGraphImpl.providesBuildMetaProvider,
                                providesSeenInvitesStoreProvider,
                            ),
                            defaultAcceptDeclineInviteViewProvider,
                            defaultDeclineAndBlockEntryPointProvider,
                        ),
                    ),
                ).invoke(),
            )
            // The classic connection presenter reads the connection and the session store.
            put(
                ClassicFlowNode::class,
                InstanceFactory(
                    LogoutNodeAssistedFactory.Impl(
                        15,
                        ClassicFlowNode.MetroFactory(
                            ElementClassicConnectionPresenter.MetroFactory(
                                appGraphImpl.defaultElementClassicConnectionProvider,
                                appGraphImpl.databaseSessionStoreProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // The test suite gets a new test set from getSetOfNotificationTroubleshootTestProvider
            // each time this map is built, together with the session id and analytics.
            put(
                TroubleshootNotificationsNode::class,
                InstanceFactory(
                    RoomSelectNodeAssistedFactory.Impl(
                        2,
                        TroubleshootNotificationsNode.MetroFactory(
                            noopScreenTrackerProvider,
                            InstanceFactory(
                                TroubleshootNotificationsPresenter.Factory.Impl(
                                    TroubleshootNotificationsPresenter.MetroFactory(
                                        TroubleshootTestSuite.MetroFactory(
                                            providesSessionIdProvider,
                                            getSetOfNotificationTroubleshootTestProvider(),
                                            appGraphImpl.noopAnalyticsServiceProvider,
                                        ),
                                    ),
                                ),
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Reads the session scope, content restriction and the session send guard; the node
            // adds the room select entry point.
            put(
                ForwardMessagesNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        12,
                        ForwardMessagesNode.MetroFactory(
                            InstanceFactory(
                                ForwardMessagesPresenter.Factory.Impl(
                                    ForwardMessagesPresenter.MetroFactory(
                                        providesSessionCoroutineScopeProvider,
                                        appGraphImpl.defaultTeamChatContentRestrictionProvider,
                                        defaultTeamChatSessionSendGuardProvider,
                                    ),
                                ),
                            ),
                            defaultRoomSelectEntryPointProvider,
                        ),
                    ),
                ).invoke(),
            )
            // Reads build meta and analytics.
            put(
                AnalyticsOptInNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        8,
                        AnalyticsOptInNode.MetroFactory(
                            AnalyticsOptInPresenter.MetroFactory(
                                appGraphImpl.providesBuildMetaProvider,
                                appGraphImpl.noopAnalyticsServiceProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Reads the client, call history, call entry point, date formatter, nicknames
            // singleton and travel mode.
            put(
                TeamChatCallsNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        9,
                        TeamChatCallsNode.MetroFactory(
                            TeamChatCallsPresenter.MetroFactory(
                                InstanceFactory(matrixClientInstanceProvider),
                                appGraphImpl.defaultTeamChatCallHistoryProvider,
                                defaultElementCallEntryPointProvider,
                                defaultDateFormatterProvider,
                                defaultTeamChatNicknamesProvider,
                                appGraphImpl.defaultTeamChatTravelModeProvider,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Reads the desktop handler singleton, the same one LinkNewDeviceFlowNode holds.
            put(
                ScanQrCodeNode::class,
                InstanceFactory(
                    LogoutNodeAssistedFactory.Impl(
                        2,
                        ScanQrCodeNode.MetroFactory(ScanQrCodePresenter.MetroFactory(linkNewDesktopHandlerProvider)),
                    ),
                ).invoke(),
            )
            // Constructs a new DefaultBugReportEntryPoint directly each time the map is built.
            put(
                BugReportFlowNode::class,
                InstanceFactory(BugReportFlowNodeAssistedFactory.Impl(DefaultBugReportEntryPoint())).invoke(),
            )
            // The flow node also receives the device unlock entry point; its first argument reads
            // travel mode, hidden chats, the client and the lock screen service.
            put(
                TeamChatTravelModeFlowNode::class,
                InstanceFactory(
                    ReportRoomNodeAssistedFactory.Impl(
                        3,
                        TeamChatTravelModeFlowNode.MetroFactory(
                            PollHistoryPresenter.MetroFactory(
                                appGraphImpl.defaultTeamChatTravelModeProvider,
                                appGraphImpl.defaultTeamChatHiddenChatsProvider,
                                InstanceFactory(matrixClientInstanceProvider),
                                appGraphImpl.defaultLockScreenServiceProvider,
                                null, // the first commit passed MatrixSessionCache.MetroFactory(..., 10) here; nothing in the travel-mode role reads it
                                4,
                            ),
                            defaultDeviceUnlockEntryPointProvider,
                        ),
                    ),
                ).invoke(),
            )
            // The invite-people presenter reads the user repository, dispatchers, session scope,
            // app error state and client; the node adds the renderer.
            put(
                AddPeopleNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        10,
                        AddPeopleNode.MetroFactory(
                            InstanceFactory(
                                DefaultInvitePeoplePresenter.Factory.Impl(
                                    DefaultInvitePeoplePresenter.MetroFactory(
                                        matrixUserRepositoryProvider,
                                        appGraphImpl.providesCoroutineDispatchersProvider,
                                        providesSessionCoroutineScopeProvider,
                                        appGraphImpl.defaultAppErrorStateServiceProvider,
                                        InstanceFactory(matrixClientInstanceProvider),
                                    ),
                                ),
                            ),
                            DefaultInvitePeopleRenderer.MetroFactory,
                        ),
                    ),
                ).invoke(),
            )
            // Reads build meta, enterprise service, access control, rageshake availability, login
            // mode presenter, session store and account provider source.
            put(
                OnBoardingNode::class,
                InstanceFactory(
                    LogoutNodeAssistedFactory.Impl(
                        20,
                        OnBoardingNode.MetroFactory(
                            InstanceFactory(
                                OnBoardingPresenter.Factory.Impl(
                                    OnBoardingPresenter.MetroFactory(
                                        appGraphImpl.providesBuildMetaProvider,
                                        defaultEnterpriseServiceProvider,
                                        defaultAccountProviderAccessControlProvider,
                                        defaultRageshakeFeatureAvailabilityProvider,
                                        loginModePresenterProvider,
                                        appGraphImpl.databaseSessionStoreProvider,
                                        appGraphImpl.accountProviderDataSourceProvider,
                                    ),
                                ),
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Takes only the device unlock entry point.
            put(
                TeamChatAdminFlowNode::class,
                InstanceFactory(
                    LabsNodeAssistedFactory.Impl(
                        19,
                        TeamChatAdminFlowNode.MetroFactory(defaultDeviceUnlockEntryPointProvider),
                    ),
                ).invoke(),
            )
            // Reads the session id, the client and the catalog store.
            put(
                TeamChatServicesNode::class,
                InstanceFactory(
                    ReportRoomNodeAssistedFactory.Impl(
                        1,
                        TeamChatServicesNode.MetroFactory(
                            providesSessionIdProvider,
                            InstanceFactory(matrixClientInstanceProvider),
                            appGraphImpl.defaultTeamChatCatalogStoreProvider,
                        ),
                    ),
                ).invoke(),
            )
            // Reads the app graph's session graph factory and image loader holder, not this
            // graph's bindings.
            put(
                LoggedInAppScopeFlowNode::class,
                InstanceFactory(
                    RootFlowNodeAssistedFactory.Impl(
                        1,
                        LoggedInAppScopeFlowNode.MetroFactory(
                            appGraphImpl.defaultSessionGraphFactoryProvider,
                            appGraphImpl.defaultImageLoaderHolderProvider,
                        ),
                    ),
                ).invoke(),
            )
        }

    /**
     * Set by the constructor before any init step; init1, init2 and init3 build their
     * client-backed factories from it, and init2 reads its session id at once.
     */
    internal lateinit var matrixClientInstance: RustMatrixClient

    /**
     * Set to this in the constructor; init3 wraps it for the room graph factory and
     * getRoomGraphFactory hands it to FactoryImpl.
     */
    private lateinit var thisGraphInstance: SessionGraphImpl

    /**
     * Built in init1 before the day formatter that takes it.
     */
    private lateinit var localDateTimeProvider: LocalDateTimeProvider.MetroFactory

    private lateinit var defaultDateFormatterDayProvider: DateFormatterDay.MetroFactory

    /**
     * INSTANCE from init1, read lazily by the live location and auto-delete lambdas and eagerly by
     * the troubleshoot pending-intent factory and loopback test.
     */
    private lateinit var defaultSystemClockProvider: DefaultSystemClock.MetroFactory

    private lateinit var teamChatAutoDeleteTimersProvider: Provider<TeamChatAutoDeleteTimers>

    private lateinit var teamChatDirectChatsProvider: Provider<TeamChatDirectChats>

    /**
     * Singleton from init2; the live location share manager's lambda invokes it.
     */
    internal lateinit var liveLocationStoreProvider: Provider<LiveLocationStore>

    internal lateinit var teamChatExpiredMessagesRedactorProvider: Provider<TeamChatExpiredMessagesRedactor>

    internal lateinit var mentionSpanThemeProvider: Provider<MentionSpanTheme>
    /**
     * Singleton from init2; RoomFlowNode's factory takes it.
     */
    internal lateinit var roomMembershipObserverProvider: Provider<RoomMembershipObserver>

    /**
     * Set in init1 and read inside the enterprise service lambda when that lambda runs.
     */
    private lateinit var providesCacheDirectoryProvider: AppBindingContainer.ProvidesCacheDirectoryMetroFactory

    private lateinit var defaultRoomAliasHelperProvider: DefaultRoomAliasHelper.MetroFactory

    private lateinit var defaultPickerProvider: DefaultPickerProvider.MetroFactory

    private lateinit var defaultMediaOptimizationConfigProvider: DefaultMediaOptimizationConfigProvider.MetroFactory

    private lateinit var defaultTemporaryUriDeleterProvider: DefaultTemporaryUriDeleter.MetroFactory

    private lateinit var androidMediaPreProcessorProvider: AndroidMediaPreProcessor.MetroFactory

    private lateinit var androidPermissionActionsProvider: AndroidPermissionActions.MetroFactory

    /**
     * Holds one permissions presenter factory shared by every consumer listed in init1.
     */
    private lateinit var factoryProvider: InstanceFactory<DefaultPermissionsPresenterFactoryImpl>

    private lateinit var providesLockScreenConfigProvider: LockScreenConfigBindingContainer.ProvidesLockScreenConfigMetroFactory

    private lateinit var defaultMediaSenderRoomFactoryProvider: DefaultMediaSenderRoomFactory.MetroFactory

    private lateinit var pinUnlockHelperProvider: PinUnlockHelper.MetroFactory

    /**
     * Holds one PIN unlock presenter factory shared by the PIN unlock and device unlock nodes.
     */
    private lateinit var factoryProvider2: InstanceFactory<PinUnlockPresenter.Factory.Impl>

    private lateinit var defaultRoomGraphFactoryProvider: DefaultRoomGraphFactory.MetroFactory

    private lateinit var noopExtraDeveloperOptionsRendererProvider: NoopExtraDeveloperOptionsRenderer.MetroFactory

    private lateinit var providesSeenInvitesStoreProvider: SessionBindingContainer.ProvidesSeenInvitesStoreMetroFactory

    private lateinit var defaultClearCacheUseCaseProvider: DefaultClearCacheUseCase.MetroFactory

    private lateinit var appDeveloperSettingsPresenterProvider: AppDeveloperSettingsPresenter.MetroFactory

    private lateinit var defaultTeamChatVerificationSupportProvider: DefaultTeamChatVerificationSupport.MetroFactory

    private lateinit var noopScreenTrackerProvider: NoopScreenTracker.MetroFactory

    private lateinit var defaultIndicatorServiceProvider: DefaultIndicatorService.MetroFactory

    private lateinit var defaultTeamChatSessionSendGuardProvider: DefaultTeamChatSessionSendGuard.MetroFactory

    private lateinit var defaultSecureBackupEntryPointProvider: DefaultSecureBackupEntryPoint.MetroFactory

    private lateinit var defaultOutgoingVerificationEntryPointProvider: DefaultOutgoingVerificationEntryPoint.MetroFactory

    private lateinit var defaultCreateRoomEntryPointProvider: DefaultCreateRoomEntryPoint.MetroFactory

    /**
     * Typed InstanceFactory<*>, so its reader gets it without the search factory's type; only
     * RoomListSearchPresenter reads it.
     */
    private lateinit var factoryProvider3: InstanceFactory<*>

    private lateinit var defaultJoinRoomProvider: DefaultJoinRoom.MetroFactory

    private lateinit var defaultDeclineInviteProvider: DefaultDeclineInvite.MetroFactory

    private lateinit var acceptDeclineInvitePresenterProvider: AcceptDeclineInvitePresenter.MetroFactory

    private lateinit var defaultPushDataStoreProvider: DefaultPushDataStore.MetroFactory

    private lateinit var defaultMutableBatteryOptimizationStoreProvider: DefaultMutableBatteryOptimizationStore.MetroFactory

    private lateinit var defaultAcceptDeclineInviteViewProvider: DefaultAcceptDeclineInviteView.MetroFactory

    private lateinit var defaultDeclineAndBlockEntryPointProvider: DefaultDeclineAndBlockEntryPoint.MetroFactory

    private lateinit var teamChatNotesListPresenterProvider: TeamChatNotesListPresenter.MetroFactory

    private lateinit var defaultInviteFriendsUseCaseProvider: DefaultInviteFriendsUseCase.MetroFactory

    /**
     * Declared with fully qualified names and the plain Provider type; it holds the entry point's
     * factory object directly.
     */
    private lateinit var defaultPreferencesEntryPointProvider: dev.zacsweers.metro.Provider<io.element.android.features.preferences.impl.DefaultPreferencesEntryPoint>

    private lateinit var defaultElementCallEntryPointProvider: DefaultElementCallEntryPoint.MetroFactory

    private lateinit var saveAccountProviderToHistoryProvider: SaveAccountProviderToHistory.MetroFactory

    private lateinit var defaultLocalNetworkPermissionAdvisorProvider: DefaultLocalNetworkPermissionAdvisor.MetroFactory

    private lateinit var localNetworkPermissionGateProvider: LocalNetworkPermissionGate.MetroFactory

    private lateinit var loginModePresenterProvider: LoginModePresenter.MetroFactory

    private lateinit var matrixUserRepositoryProvider: MatrixUserRepository.MetroFactory

    private lateinit var defaultRoomSelectEntryPointProvider: DefaultRoomSelectEntryPoint.MetroFactory

    private lateinit var defaultTeamChatMediaCacheProvider: DefaultTeamChatMediaCache.MetroFactory

    private lateinit var notificationActionIdsProvider: NotificationActionIds.MetroFactory

    private lateinit var defaultPushClientSecretProvider: DefaultPushClientSecret.MetroFactory


    /**
     * Builds a fresh SetFactory of the notification troubleshoot tests on each call; the
     * troubleshoot entry calls it once per map build. It reads init1 fields, so it must run after
     * construction.
     */
    private fun getSetOfNotificationTroubleshootTestProvider(): SetFactory<NotificationTroubleshootTest> {
      // Six individual providers and no collection providers.
      val builder = SetFactory.builder<NotificationTroubleshootTest>(6, 0)
      // The current push provider test reads the app's push service, the session id and strings.
      builder.addProvider(CurrentPushProviderTest.MetroFactory(appGraphImpl.defaultPushServiceProvider, providesSessionIdProvider,
          androidStringProvider))
      // Each InstanceFactory here wraps the same app context separately; homeContext goes to the
      // notification creator below.
      val homeContext = InstanceFactory(appGraphImpl.contextInstance)
      val firstInviteContext = InstanceFactory(appGraphImpl.contextInstance)
      val intentProviderContext = InstanceFactory(appGraphImpl.contextInstance)
      // intentProvider holds the intent provider factory over its own context wrapper and feeds
      // only the pending-intent factory.
      val intentProvider = DefaultIntentProvider.MetroFactory(intentProviderContext)
      // firstInvite holds the pending-intent factory, built from the intent provider, the system
      // clock and the notification action ids assigned in init1.
      val firstInvite = PendingIntentFactory.MetroFactory(firstInviteContext, intentProvider,
          defaultSystemClockProvider, notificationActionIdsProvider)
      val firstCompressorContext = InstanceFactory(appGraphImpl.contextInstance)
      // firstCompressor holds the notification bitmap loader factory on the context and the SDK
      // level.
      val firstCompressor = DefaultNotificationBitmapLoader.MetroFactory(firstCompressorContext,
          defaultBuildVersionSdkIntProvider)
      // Order matters: firstInvite and firstCompressor must be fully built before this call
      // because they are passed straight in as constructor arguments.
      val homePresenter = DefaultNotificationCreator.MetroFactory(homeContext, appGraphImpl.defaultNotificationChannelsProvider,
          androidStringProvider, appGraphImpl.providesBuildMetaProvider, firstInvite,
          firstCompressor, appGraphImpl.defaultTeamChatDisguiseProvider)
      // The next lines build a notification manager provider on the context (teamChatIntro) and
      // the notification displayer factory over it (secondCompressor).
      val secondCompressorContext = InstanceFactory(appGraphImpl.contextInstance)
      val teamChatIntroContext = InstanceFactory(appGraphImpl.contextInstance)
      val teamChatIntro = AppBindingContainer.ProvidesNotificationManagerCompatMetroFactory(teamChatIntroContext)
      val secondCompressor = DefaultNotificationDisplayer.MetroFactory(secondCompressorContext, teamChatIntro)
      // The notification test gets the creator (homePresenter), the displayer (secondCompressor),
      // the app's click handler, strings and the enterprise service.
      builder.addProvider(NotificationTestMetroFactory(providesSessionIdProvider, homePresenter, secondCompressor,
          appGraphImpl.notificationClickHandlerProvider, androidStringProvider, defaultEnterpriseServiceProvider))
      // Wraps the session client for the notification modes test.
      val matrixClientFactory = InstanceFactory(matrixClientInstanceProvider)
      builder.addProvider(NotificationModesTest.MetroFactory(matrixClientFactory, androidStringProvider))
      // The permission test reuses androidPermissionActionsProvider from init1.
      builder.addProvider(NotificationPermissionTest.MetroFactory(appGraphImpl.defaultPermissionStateProvider,
          defaultBuildVersionSdkIntProvider, androidPermissionActionsProvider, androidStringProvider))
      // Context wrapper for the push provider below.
      val rootPresenterContext = InstanceFactory(appGraphImpl.contextInstance)
      // pushStoreParser holds the pusher subscriber factory over build meta, the client secret and
      // the app's user push store factory.
      val pushStoreParser = TeamChatPusherSubscriber.MetroFactory(appGraphImpl.providesBuildMetaProvider,
          defaultPushClientSecretProvider, appGraphImpl.defaultUserPushStoreFactoryProvider)
      // singleton wraps the factory so the first call creates the push provider and later calls
      // reuse it, unlike the other factories here, which are not wrapped.
      val rootPresenter = singleton(TeamChatPushProvider.MetroFactory(rootPresenterContext,
          appGraphImpl.teamChatPushStoreProvider, defaultPushClientSecretProvider, pushStoreParser,
          defaultMutableBatteryOptimizationStoreProvider))
      // The push providers test receives the cached push provider; that cache belongs to this
      // call, so each new set has its own.
      builder.addProvider(PushProvidersTest.MetroFactory(rootPresenter, androidStringProvider))
      // The loopback test reads the session id, push service, the app's diagnostic push handler,
      // the clock and strings.
      builder.addProvider(PushLoopbackTest.MetroFactory(providesSessionIdProvider, appGraphImpl.defaultPushServiceProvider,
          appGraphImpl.diagnosticPushHandlerProvider, defaultSystemClockProvider, androidStringProvider))
      // Returns the SetFactory, not the set; invoking it yields the tests.
      return builder.build()
    }


    /**
     * Calls the builder each time, so each call yields a new map with new assisted factory
     * objects; the singletons they reference stay shared because they are fields of this graph.
     */
    override fun nodeFactories() = getMapOfKClass_out_Node_ToAssistedNodeFactory___()


    /**
     * Each call makes a new FactoryImpl over thisGraphInstance; create below delegates through it.
     */
    fun getRoomGraphFactory(): RoomGraph.Factory = FactoryImpl(thisGraphInstance)

    /** The room graphs' factory that DefaultRoomGraphFactory is given (this graph itself). */
    override fun create(joinedRustRoom: JoinedRustRoom, baseRoom: BaseRoom): RoomGraph =
        getRoomGraphFactory().create(joinedRustRoom, baseRoom)
}
