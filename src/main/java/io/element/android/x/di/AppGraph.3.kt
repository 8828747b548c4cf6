/*
 * Builds Metro's app dependency graph: AppGraph supplies the shared coroutine scope and a factory
 * whose three @Provides arguments become bindings, and the nested Impl wires every app-scoped
 * service as a chain of providers. Impl's constructor assigns the providers in dependency order,
 * in its init block and then in init7 and init8, so each one is handed only providers that already
 * hold a value. Services are built later, when a provider is first invoked. Providers wrapped in
 * provider(...) or singleton(...) keep one instance per graph, while bare factory fields are asked
 * again on each invoke. Initializers, activities, services, workers and navigation reach the graph
 * through accessors, inject methods, the worker map and the node factory map.
 */
package io.element.android.x.di

import io.element.android.appnav.intent.ShareIntentHandler
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateInstaller
import io.element.android.libraries.permissions.impl.localnetwork.LocalNetworkPermissionGate
import io.element.android.features.viewfolder.impl.file.FileSaver
import io.element.android.features.viewfolder.impl.file.FileSharer
import io.element.android.features.viewfolder.impl.file.FileContentReader
import io.element.android.libraries.matrix.ui.media.ImageLoaderFactory
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.libraries.featureflag.impl.PreferencesFeatureFlagProvider
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.features.lockscreen.impl.autowipe.TeamChatAutoWipeNotifier
import io.element.android.features.rageshake.impl.crash.CrashDetectionPresenter
import io.element.android.features.login.impl.accountprovider.SaveAccountProviderToHistory
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatRemoteWipe
import io.element.android.features.rageshake.impl.detection.RageshakeDetectionPresenter
import io.element.android.libraries.cryptography.impl.AESEncryptionDecryptionService
import io.element.android.features.lockscreen.impl.FaceDownSensorProvider
import io.element.android.features.lockscreen.impl.ScreenOffObserver
import io.element.android.libraries.push.impl.push.DefaultOnNotifiableEventReceived
import io.element.android.libraries.push.impl.store.DefaultPushDataStore
import io.element.android.libraries.push.impl.notifications.DefaultTeamChatDeletedChatCleaner
import io.element.android.libraries.push.impl.notifications.DefaultCallNotificationEventResolver
import io.element.android.features.rageshake.impl.DefaultRageshakeFeatureAvailability
import io.element.android.libraries.push.impl.notifications.DefaultNotificationBitmapLoader
import io.element.android.features.login.impl.accesscontrol.DefaultAccountProviderAccessControl
import io.element.android.libraries.push.impl.notifications.FallbackNotificationFactory
import io.element.android.libraries.dateformatter.impl.LocalDateTimeProvider
import io.element.android.features.announcement.impl.DefaultAnnouncementService
import io.element.android.libraries.matrix.impl.tracing.RustTracingService
import io.element.android.libraries.push.impl.notifications.factories.DefaultNotificationCreator
import io.element.android.features.rageshake.impl.logs.DefaultLogFilesRemover
import io.element.android.appnav.RootFlowNodeAssistedFactory
import io.element.android.libraries.push.impl.notifications.DefaultOnMissedCallNotificationHandler
import io.element.android.appnav.`TeamChatIntroController$MetroFactory`
import io.element.android.appnav.intent.`IntentResolver$MetroFactory`
import io.element.android.features.call.impl.DefaultElementCallEntryPoint
import io.element.android.features.lockscreen.impl.panic.AppDataEraser
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.features.logout.impl.LogoutNodeAssistedFactory
import io.element.android.features.migration.impl.migrations.AppMigration01
import io.element.android.features.preferences.impl.labs.LabsNodeAssistedFactory
import io.element.android.features.preferences.impl.teamchat.admin.messaging.DefaultTeamChatDirectMessenger
import io.element.android.features.rageshake.impl.preferences.DefaultRageshakePreferencesPresenter
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporterUrlProvider
import io.element.android.features.rageshake.impl.teamchat.DefaultTeamChatProblemReportSender
import io.element.android.features.reportroom.impl.ReportRoomNodeAssistedFactory
import io.element.android.features.share.impl.ShareNodeAssistedFactory
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateNotifier
import io.element.android.libraries.matrix.impl.RustClientBuilderProvider
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.paths.SessionPathsFactory
import io.element.android.libraries.permissions.impl.localnetwork.DefaultLocalNetworkPermissionAdvisor
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDisplayer
import io.element.android.libraries.push.impl.notifications.NotificationActionIds
import io.element.android.libraries.push.impl.notifications.factories.PendingIntentFactory
import io.element.android.libraries.push.impl.push.DefaultMutableBatteryOptimizationStore
import io.element.android.libraries.pushstore.impl.clientsecret.DataStorePushClientSecretStore
import io.element.android.libraries.pushstore.impl.clientsecret.DefaultPushClientSecret
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.features.lockscreen.impl.panic.`DefaultTeamChatDecoyMode$MetroFactory`
import io.element.android.features.lockscreen.impl.pin.`DefaultTeamChatPinBoundKey$MetroFactory`
import io.element.android.libraries.teamchat.devices.`DefaultTeamChatMyPhonesNavigation$MetroFactory`
import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinHandler
import io.element.android.x.initializer.CacheCleanerBindings
import io.element.android.x.initializer.CrashBindings
import io.element.android.x.initializer.TeamChatUpdateBindings
import io.element.android.libraries.teamchat.TeamChatSecureWindowsBindings
import io.element.android.features.lockscreen.impl.autowipe.TeamChatAutoWipeBindings
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatBindings
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatDeviceGuardBindings
import io.element.android.features.preferences.impl.teamchat.backuphealth.TeamChatBackupHealthBindings
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushConnectionBindings
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushConnectionService
import io.element.android.features.lockscreen.impl.disguise.TeamChatDisguiseBindings
import io.element.android.features.call.impl.ui.ElementCallBindings
import io.element.android.features.lockscreen.impl.disguise.TeamChatDisguiseActivity
import io.element.android.features.lockscreen.impl.disguise.TeamChatDisguiseUnlocker
import io.element.android.features.rageshake.impl.crash.PreferencesCrashDataStore
import android.content.Context
import androidx.work.WorkManager
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.DependencyGraph
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.Provides
import dev.zacsweers.metro.internal.Factory
import dev.zacsweers.metro.internal.InstanceFactory
import dev.zacsweers.metro.internal.SetFactory
import dev.zacsweers.metro.internal.DoubleCheck.Companion.provider
import dev.zacsweers.metro.internal.DoubleCheck.Companion.provider as singleton
import dev.zacsweers.metro.provider as lambdaProvider
import io.element.android.appnav.LoggedInAppScopeFlowNode
import io.element.android.appnav.NotLoggedInFlowNode
import io.element.android.appnav.RootFlowNode
import io.element.android.appnav.TeamChatIntroController
import io.element.android.appnav.intent.IntentResolver
import io.element.android.appnav.intent.`IntentResolver$MetroFactory` as IntentResolverMetroFactory
import io.element.android.appnav.loggedin.SendQueues
import io.element.android.appnav.root.RootNavStateFlowFactory
import io.element.android.appnav.root.RootPresenter
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.appnav.session.MatrixSessionCache.MetroFactory as MatrixSessionCacheMetroFactory
import io.element.android.appnav.session.SyncOrchestrator
import io.element.android.features.analytics.impl.AnalyticsOptInNode
import io.element.android.features.cachecleaner.impl.DefaultCacheCleaner
import io.element.android.features.call.impl.callback.DefaultTeamChatCallBackHandler
import io.element.android.features.call.impl.calls.TeamChatCallsPresenter
import io.element.android.features.call.impl.history.DefaultTeamChatCallHistory
import io.element.android.features.call.impl.pip.PictureInPicturePresenter
import io.element.android.features.call.impl.ui.CallScreenPresenter.Factory.Impl as CallScreenPresenterFactoryImpl
import io.element.android.features.call.impl.ui.CallScreenPresenter.MetroFactory as CallScreenPresenterMetroFactory
import io.element.android.features.call.impl.ui.ElementCallActivity
import io.element.android.features.call.impl.utils.DefaultActiveCallManager
import io.element.android.features.call.impl.utils.DefaultCurrentCallService
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.enterprise.impl.DefaultIsEnterpriseBuild
import io.element.android.features.ftue.impl.notifications.NotificationsOptInNode
import io.element.android.features.ftue.impl.notifications.NotificationsOptInPresenter
import io.element.android.features.ftue.impl.state.DefaultFtueService
import io.element.android.features.home.impl.HomePresenter
import io.element.android.features.invite.impl.DefaultAcceptInvite
import io.element.android.features.invite.impl.DefaultSeenInvitesStoreFactory
import io.element.android.features.joinroom.impl.di.DefaultKnockRoom
import io.element.android.features.leaveroom.impl.LeaveRoomPresenter
import io.element.android.features.licenses.impl.DependenciesFlowNode
import io.element.android.features.licenses.impl.DependenciesFlowNodeAssistedFactory
import io.element.android.features.licenses.impl.details.DependenciesDetailsNode
import io.element.android.features.licenses.impl.list.DependencyLicensesListNode
import io.element.android.features.location.impl.live.service.LiveLocationSharingCoordinator
import io.element.android.features.lockscreen.api.LockScreenService
import io.element.android.features.lockscreen.impl.DefaultLockScreenEntryPoint
import io.element.android.features.lockscreen.impl.DefaultLockScreenService
import io.element.android.features.lockscreen.impl.autowipe.TeamChatAutoWipeGuard
import io.element.android.features.lockscreen.impl.autowipe.TeamChatAutoWipeWorker
import io.element.android.features.lockscreen.impl.biometric.DefaultBiometricAuthenticatorManager
import io.element.android.features.lockscreen.impl.device.DeviceUnlockCallbackHolder
import io.element.android.features.lockscreen.impl.di.LockScreenConfigBindingContainer
import io.element.android.features.lockscreen.impl.leave.TeamChatLeaveCleaner
import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatPanicPinChoice
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.pin.DefaultTeamChatPinBoundKey
import io.element.android.features.lockscreen.impl.unlock.PinScreenVisibility
import io.element.android.features.lockscreen.impl.unlock.PinUnlockHelper
import io.element.android.features.lockscreen.impl.unlock.PinUnlockPresenter
import io.element.android.features.lockscreen.impl.LockScreenBindings
import io.element.android.features.login.impl.LoginFlowNode
import io.element.android.features.login.impl.changeserver.ChangeServerPresenter
import io.element.android.features.login.impl.accountprovider.AccountProviderDataSource
import io.element.android.features.login.impl.classic.DefaultElementClassicConnection
import io.element.android.features.login.impl.classic.ElementClassicConnectionPresenter
import io.element.android.features.login.impl.di.QrCodeLoginGraph
import io.element.android.features.login.impl.login.LoginModePresenter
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
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.features.logout.impl.LogoutNode
import io.element.android.features.logout.impl.LogoutNode.MetroFactory as LogoutNodeMetroFactory
import io.element.android.features.messages.impl.link.LinkPresenter
import io.element.android.features.migration.impl.DefaultMigrationStore
import io.element.android.features.migration.impl.MigrationPresenter
import io.element.android.features.networkmonitor.impl.DefaultNetworkMonitor
import io.element.android.features.poll.impl.create.CreatePollPresenter.MetroFactory as CreatePollPresenterMetroFactory
import io.element.android.features.preferences.impl.DefaultCacheService
import io.element.android.features.preferences.impl.about.AboutNodeAssistedFactory
import io.element.android.features.preferences.impl.developer.NoopExtraDeveloperOptionsRenderer
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsNode
import io.element.android.features.preferences.impl.notifications.DefaultSystemNotificationsEnabledProvider
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.FileTeamChatBroadcastStore
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastRunner
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatOrgGuard
import io.element.android.features.preferences.impl.teamchat.admin.welcome.DefaultTeamChatWelcomeMarks
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeRunner
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeWorker
import io.element.android.features.preferences.impl.teamchat.backuphealth.TeamChatBackupHealthChecker
import io.element.android.features.preferences.impl.teamchat.backuphealth.TeamChatBackupHealthNotifier
import io.element.android.features.preferences.impl.teamchat.backuphealth.TeamChatBackupHealthScheduler
import io.element.android.features.preferences.impl.teamchat.backuphealth.TeamChatBackupHealthStore
import io.element.android.features.preferences.impl.teamchat.backuphealth.TeamChatBackupHealthWorker
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatDeviceAlertNotifier
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatDeviceGuard
import io.element.android.features.rageshake.impl.bugreport.BugReportFlowNode
import io.element.android.features.rageshake.impl.bugreport.BugReportFlowNodeAssistedFactory
import io.element.android.features.rageshake.impl.bugreport.BugReportNode
import io.element.android.features.rageshake.impl.bugreport.DefaultBugReportEntryPoint
import io.element.android.features.rageshake.impl.rageshake.DefaultRageShake
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporter
import io.element.android.features.rageshake.impl.screenshot.DefaultScreenshotHolder
import io.element.android.features.rageshake.impl.teamchat.TeamChatProblemReports
import io.element.android.features.securebackup.impl.teamchat.DefaultTeamChatRecoveryKeyClipboard
import io.element.android.features.share.impl.ShareNode
import io.element.android.features.share.impl.ShareNode.MetroFactory as ShareNodeMetroFactory
import io.element.android.features.signedout.impl.SignedOutNode
import io.element.android.features.signedout.impl.SignedOutPresenter
import io.element.android.features.space.impl.root.SpacePresenter
import io.element.android.features.space.impl.settings.SpaceSettingsFlowNode
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesStore
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteSync
import io.element.android.features.teamchatoutbox.impl.DefaultTeamChatScheduledMessageScheduler
import io.element.android.features.teamchatoutbox.impl.DefaultTeamChatScheduledMessageSender
import io.element.android.features.teamchatoutbox.impl.DefaultTeamChatScheduledMessages
import io.element.android.features.teamchatoutbox.impl.TeamChatScheduledMessageNotifier
import io.element.android.features.teamchatoutbox.impl.TeamChatScheduledMessagesRunner
import io.element.android.features.teamchatoutbox.impl.TeamChatScheduledMessagesWorker
import io.element.android.features.teamchatupdate.impl.DefaultTeamChatBetaUpdates
import io.element.android.features.teamchatupdate.impl.DefaultTeamChatUpdater
import io.element.android.features.teamchatupdate.impl.DefaultTeamChatWorkAppInstaller
import io.element.android.features.teamchatupdate.impl.TeamChatAvailableUpdateStore
import io.element.android.features.teamchatupdate.impl.TeamChatBetaUpdatesStore
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateChecker
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateWorker
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateWorker.Factory.Impl as TeamChatUpdateWorkerFactoryImpl
import io.element.android.features.userprofile.impl.UserProfileFlowNode
import io.element.android.features.viewfolder.impl.DefaultTextFileViewer
import io.element.android.features.viewfolder.impl.file.ViewFileNode
import io.element.android.features.viewfolder.impl.file.ViewFilePresenter
import io.element.android.features.viewfolder.impl.folder.FolderItemsReader
import io.element.android.features.viewfolder.impl.folder.ViewFolderNode
import io.element.android.features.viewfolder.impl.folder.ViewFolderPresenter
import io.element.android.features.viewfolder.impl.root.ViewFolderFlowNode
import io.element.android.features.viewfolder.impl.root.ViewFolderFlowNodeAssistedFactory
import io.element.android.libraries.accountselect.impl.AccountSelectNode
import io.element.android.libraries.androidutils.clipboard.AndroidClipboardHelper
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.androidutils.system.DefaultDateTimeObserver
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.audio.impl.DefaultAudioFocus
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.cryptography.impl.KeyStoreSecretKeyRepository
import io.element.android.libraries.dateformatter.impl.DateFormatters
import io.element.android.libraries.dateformatter.impl.DefaultDurationFormatter
import io.element.android.libraries.dateformatter.impl.DefaultLocaleChangeObserver
import io.element.android.libraries.dateformatter.impl.di.DateFormatterBindingContainer
import io.element.android.libraries.dateformatter.impl.di.DateFormatterBindingContainer.ProvidesClockMetroFactory
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.emoji.impl.DefaultEmojibaseProvider
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.featureflag.impl.DefaultFeaturesProvider
import io.element.android.libraries.matrix.impl.RustSdkMetadata
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.matrix.impl.teamchat.RustTeamChatToDeviceMessenger
import io.element.android.libraries.matrix.impl.workmanager.VacuumDatabaseWorker
import io.element.android.libraries.matrix.ui.media.DefaultImageLoaderHolder
import io.element.android.libraries.mediaupload.impl.ImageCompressor
import io.element.android.libraries.mediaviewer.impl.fileviewer.FileViewerNode
import io.element.android.libraries.mediaviewer.impl.fileviewer.FileViewerPresenter
import io.element.android.libraries.mediaviewer.impl.util.FileExtensionExtractorWithValidation
import io.element.android.libraries.network.RetrofitFactory
import io.element.android.libraries.network.di.NetworkBindingContainer
import io.element.android.libraries.network.interceptors.DynamicHttpLoggingInterceptor
import io.element.android.libraries.network.interceptors.UserAgentInterceptor
import io.element.android.libraries.network.useragent.DefaultUserAgentProvider
import io.element.android.libraries.oauth.impl.DefaultOAuthActionFlow
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser
import io.element.android.libraries.permissions.impl.DefaultPermissionStateProvider
import io.element.android.libraries.permissions.impl.DefaultPermissionsStore
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStoreFactory
import io.element.android.libraries.preferences.impl.store.DefaultTeamChatWallpaperStore
import io.element.android.libraries.push.impl.DefaultPushService
import io.element.android.libraries.push.impl.impl.PushDatabaseImpl
import io.element.android.libraries.push.impl.notifications.DefaultNotifiableEventResolver
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDrawerManager
import io.element.android.libraries.push.impl.notifications.DefaultNotificationResultProcessor
import io.element.android.libraries.push.impl.notifications.channels.DefaultNotificationChannels
import io.element.android.libraries.push.impl.notifications.conversations.DefaultNotificationConversationService
import io.element.android.libraries.push.impl.push.DefaultFetchPushForegroundServiceManager
import io.element.android.libraries.push.impl.push.DefaultPushHandler
import io.element.android.libraries.push.impl.test.`DefaultTestPush$MetroFactory`
import io.element.android.libraries.push.impl.troubleshoot.DiagnosticPushHandler
import io.element.android.libraries.push.impl.troubleshoot.NotificationClickHandler
import io.element.android.libraries.push.impl.troubleshoot.PushLoopbackTest
import io.element.android.libraries.push.impl.workmanager.DefaultSyncPendingNotificationsRequestBuilder
import io.element.android.libraries.push.impl.workmanager.FetchPendingNotificationsWorker
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushStore
import io.element.android.libraries.pushstore.impl.DefaultUserPushStoreFactory
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.slashcommands.impl.CommandParser
import io.element.android.libraries.teamchat.DefaultTeamChatAdmin
import io.element.android.libraries.teamchat.DefaultTeamChatAdminInsights
import io.element.android.libraries.teamchat.DefaultTeamChatAutoWipe
import io.element.android.libraries.teamchat.DefaultTeamChatBackupHealthNavigation
import io.element.android.libraries.teamchat.DefaultTeamChatCatalogStore
import io.element.android.libraries.teamchat.DefaultTeamChatContentRestriction
import io.element.android.libraries.teamchat.DefaultTeamChatDataSaver
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import io.element.android.libraries.teamchat.DefaultTeamChatDisappearingMessages
import io.element.android.libraries.teamchat.DefaultTeamChatDisguise
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenMessages
import io.element.android.libraries.teamchat.DefaultTeamChatIntro
import io.element.android.libraries.teamchat.DefaultTeamChatInvitesApi
import io.element.android.libraries.teamchat.DefaultTeamChatLastSeen
import io.element.android.libraries.teamchat.DefaultTeamChatMediaDownloads
import io.element.android.libraries.teamchat.DefaultTeamChatNetWhoAmI
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.teamchat.DefaultTeamChatNicknamesStore
import io.element.android.libraries.teamchat.DefaultTeamChatOnboardingTour
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi
import io.element.android.libraries.teamchat.DefaultTeamChatPasswordChecker
import io.element.android.libraries.teamchat.DefaultTeamChatProtectionOptions
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import io.element.android.libraries.teamchat.DefaultTeamChatScreenGuards
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityPrompts
import io.element.android.libraries.teamchat.DefaultTeamChatStickers
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.libraries.teamchat.DefaultTeamChatVerifiedOnlyChats
import io.element.android.libraries.teamchat.DefaultTeamChatWatermark
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkApps
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkAppsApi
import io.element.android.libraries.teamchat.devicecheck.DefaultTeamChatDeviceSafety
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceApi
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceSecurityStore
import io.element.android.libraries.teamchat.devices.DefaultTeamChatMyPhonesNavigation
import io.element.android.libraries.teamchat.devices.DefaultTeamChatNewPhoneApproval
import io.element.android.libraries.teamchat.translate.DefaultTeamChatTranslation
import io.element.android.libraries.voiceplayer.impl.PreferencesPlayedVoiceMessagesStore
import io.element.android.libraries.voicerecorder.impl.DefaultVoiceRecorder
import io.element.android.libraries.workmanager.impl.DefaultWorkManagerScheduler
import io.element.android.services.analytics.api.AnalyticsService
import io.element.android.services.analytics.noop.NoopAnalyticsService
import io.element.android.services.analytics.noop.NoopScreenTracker
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsColdStartWatcher
import io.element.android.services.apperror.impl.DefaultAppErrorStateService
import io.element.android.services.appnavstate.impl.DefaultActiveRoomsHolder
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import io.element.android.services.appnavstate.impl.DefaultAppNavigationStateService
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider.MetroFactory as DefaultBuildVersionSdkIntProviderMetroFactory
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock.MetroFactory as DefaultSystemClockMetroFactory
import io.element.android.x.BuildConfig
import io.element.android.x.ElementXApplication
import io.element.android.x.intent.DefaultIntentProvider
import io.element.android.x.intent.DefaultIntentProvider.MetroFactory as DefaultIntentProviderMetroFactory
import io.element.android.x.oidc.DefaultOAuthRedirectUrlProvider
import io.element.android.x.oidc.`DefaultOAuthRedirectUrlProvider$MetroFactory`
import io.element.android.x.shortcuts.TeamChatAppShortcuts
import java.io.File
import kotlin.coroutines.cancellation.CancellationException
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import io.element.android.features.call.impl.ui.ConsoleMessageLogger
import okhttp3.OkHttpClient
import timber.log.Timber
import io.element.android.features.call.impl.ui.CallScreenPresenter
import io.element.android.libraries.push.impl.notifications.DefaultActiveNotificationsProvider
import io.element.android.features.analytics.impl.AnalyticsOptInPresenter
import io.element.android.features.login.impl.screens.chooseaccountprovider.ChooseAccountProviderPresenter
import io.element.android.features.login.impl.screens.teamchatsignup.TeamChatSignUpPresenter
import io.element.android.libraries.androidutils.filesize.AndroidFileSizeFormatter
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsPresenter
import io.element.android.libraries.mediaviewer.impl.local.AndroidLocalMediaActions
import io.element.android.libraries.permissions.impl.action.AndroidPermissionActions
import io.element.android.features.announcement.impl.store.DefaultAnnouncementStore
import io.element.android.features.rageshake.impl.rageshake.PreferencesRageshakeDataStore
import io.element.android.libraries.accountselect.impl.AccountSelectPresenter
import io.element.android.features.login.impl.screens.classic.missingkeybackup.MissingKeyBackupPresenter
import io.element.android.libraries.push.impl.history.DefaultPushHistoryService
import io.element.android.libraries.dateformatter.impl.DateFormatterDay
import io.element.android.features.licenses.impl.list.DependencyLicensesListPresenter
import io.element.android.features.licenses.impl.list.LicensesProvider
import io.element.android.features.rageshake.impl.bugreport.BugReportPresenter
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushRegistration
import io.element.android.x.initializer.PlatformBindings
import io.element.android.libraries.matrix.impl.platform.RustPlatformService

/**
 * The application graph. Its implementation class holds the dependency
 * providers used to build the app's screens, services and stores.
 * Graph contract for the app scope; its node factory map is provided through
 * NodeFactoriesBindings.
 */
@DependencyGraph(AppScope::class)
interface AppGraph : NodeFactoriesBindings {

  @Provides
  fun providesAppCoroutineScope(): CoroutineScope {
      return CoroutineScope(
          SupervisorJob() +
              Dispatchers.IO +
              CoroutineExceptionHandler { _, throwable ->
                  if (BuildConfig.DEBUG) {
                      // In debug builds an AssertionError is only logged at debug level. Any other
                      // throwable is rethrown from inside the handler, where it surfaces as an
                      // uncaught exception. For example, an IllegalStateException escaping a
                      // launched child ends the debug app at once instead of being swallowed.
                      if (throwable is AssertionError) {
                          Timber.d(throwable, "App Coroutine Exception (debug only)")
                      } else {
                          // Crash the application, as soon as possible, to ensure we are aware of the exception during development
                          throw throwable
                      }
                  } else {
                      // Do not crash, but report if possible
                      if (throwable is CancellationException) {
                          // Report only if the exception is unexpected
                          if (throwable.cause != null) {
                              // Release builds never rethrow. A CancellationException with no
                              // cause is the normal result of cancelling a job and is dropped
                              // silently. One that carries a cause is logged at warning level
                              // together with it, so a cancellation set off by another failure
                              // still leaves a trace.
                              Timber.w(throwable, "App Coroutine Exception (Cancellation)")
                          }
                      } else {
                          // Every other throwable in a release build is logged as an error and
                          // goes no further; the SupervisorJob keeps the failed child from
                          // cancelling the rest of the scope.
                          Timber.e(throwable, "App Coroutine Exception")
                      }
                  }
              }
      )
  }

  @DependencyGraph.Factory
  fun interface Factory {
      fun create(
          @Provides context: Context,
          @Provides @ElementDefaultLanguageTags defaultLanguageTags: String,
          @Provides @ElementCacheDirectory cacheDir: File,
      ): AppGraph
  }

  /**
   * Dependency graph of the application: creates the app-wide providers and wires them together.
   * Generated app-level dependency graph: holds the providers of the app-scoped bindings and
   * exposes the graph accessors. Part of the AppGraph dependency graph: the implementation holds
   * the providers and builds the worker map and the injection for the call activity.
   * Implements NodeFactoriesBindings, so this class is where node factory bindings are resolved.
   * Each field holds either a Provider or a concrete MetroFactory, and no instance is built
   * until that provider or factory is asked for one.
   * Holds the app-scope providers and builds the node factory map from them. Every lateinit
   * field below must be assigned before nodeFactories() runs. Reading one that is still unset
   * throws UninitializedPropertyAccessException, so a partly set-up instance must not be
   * queried.
   */
  @Deprecated(
      "This type is an artifact of dependency graph generation and has been deprecated " +
          "to discourage direct usage. Use @DependencyGraph instead. If you are unsure " +
          "which one to use, pick the latter.",
  )
  /**
   * Besides AppGraph, the class implements the binding interfaces that start-up initializers,
   * activities and services ask for, plus the session and QR code login graph factories, so one
   * object answers all of them. Its only argument is the application. It is kept once as
   * ElementXApplication and once as Context, and every factory that needs a Context receives it
   * wrapped in an InstanceFactory.
   */
  class Impl(contextInstance: ElementXApplication) : AppGraph, NodeFactoriesBindings, CrashBindings, TeamChatUpdateBindings, CacheCleanerBindings,
    TeamChatSecureWindowsBindings, TeamChatAutoWipeBindings, TeamChatBindings, TeamChatDeviceGuardBindings,
    TeamChatBackupHealthBindings, TeamChatPushConnectionBindings, TeamChatDisguiseBindings, ElementCallBindings, PlatformBindings, LockScreenBindings, SessionGraph.Factory,
    QrCodeLoginGraph.Factory {
    internal lateinit var defaultOAuthActionFlowProvider: Provider<DefaultOAuthActionFlow>

    /**
     * Assigned last in init8, from the local network permission advisor and the permissions
     * presenter factory. Two places read it: loginModePresenterProvider and the change-server
     * presenter in nodeFactories. It is a bare factory, so the graph keeps none of the gates it
     * returns.
     */
    private lateinit var localNetworkPermissionGateProvider: LocalNetworkPermissionGate.MetroFactory

    /**
     * Assigned in init8 from the account provider data source and the app preferences store. The
     * login mode presenter and the login password presenter both take it. As a bare factory it is
     * not cached by the graph.
     */
    private lateinit var saveAccountProviderToHistoryProvider: SaveAccountProviderToHistory.MetroFactory

    /**
     * The application as its own type. The lambdas in init7, the inject methods and
     * appStartupHooks pass it straight to constructors, and most factories in the init block wrap
     * it in InstanceFactory.
     */
    val contextInstance: ElementXApplication

    /**
     * Same application object as contextInstance, typed as a plain Context for bindings that only
     * need a Context.
     * Held as the raw Context, not as a provider. Each use wraps it in a fresh InstanceFactory
     * so it can be passed where a Provider is expected.
     */
    private val contextInstanceProvider: Context

    /**
     * Lets bindings receive the graph itself. It is set in init, so it is only valid once the
     * constructor has started.
     * Points at this same instance. It is wrapped in an InstanceFactory below so the QR code
     * login node factory gets the graph itself as a provider.
     */
    internal val thisGraphInstance: Impl

    /**
     * Caching provider over providesAppCoroutineScope(): the first invoke creates the scope and
     * every later one returns it. Many bindings below hold this one provider, so they all launch
     * into the same SupervisorJob.
     */
    internal val providesAppCoroutineScopeProvider: Provider<CoroutineScope>

    /**
     * Bare factory built from the context, asked again on every invoke. Six bindings read it: the
     * active notifications provider, the notification displayer, the notification channels, the
     * active call manager, the system notifications check and the PollHistoryPresenter built in
     * init7.
     */
    private val providesNotificationManagerCompatProvider: AppBindingContainer.ProvidesNotificationManagerCompatMetroFactory

    /**
     * Cached dispatchers from a factory object. The stores, services and workers that switch
     * threads all take this one provider, so they receive the same CoroutineDispatchers instance.
     */
    internal val providesCoroutineDispatchersProvider: Provider<CoroutineDispatchers>

    /**
     * Cached, so the sync orchestrators, the pending-notification request builder and
     * FetchPendingNotificationsWorker all read one network monitor, itself built on the app scope
     * and dispatchers.
     */
    internal val defaultNetworkMonitorProvider: Provider<DefaultNetworkMonitor>

    /**
     * The graph's one analytics service, a no-op implementation. It is returned by
     * analyticsService() and passed to the Matrix client factory, the session cache, the sync
     * orchestrators, the push handler, two workers and several presenters.
     */
    internal val noopAnalyticsServiceProvider: Provider<NoopAnalyticsService>

    internal val providesAppForegroundStateServiceProvider: Provider<DefaultAppForegroundStateService>

    internal val defaultJsonProvider: Provider<DefaultJsonProvider>

    private val defaultIsEnterpriseBuildProvider: DefaultIsEnterpriseBuild.MetroFactory

    /**
     * Cached, and read only by the BuildMeta factory just below it.
     */
    private val providesBuildTypeProvider: Provider<BuildType>

    /**
     * Cached BuildMeta, computed once from the context, the build type and the enterprise flag. It
     * feeds the user agent, the feature flags, notification ids, the bug reporter, the update
     * checker and many presenters.
     */
    internal val providesBuildMetaProvider: Provider<BuildMeta>

    /**
     * Bare factory deriving the cache directory from the context. The Matrix client factory, the
     * session paths and cacheCleaner() read it, and cacheCleaner() casts its result to File.
     */
    private val providesCacheDirectoryProvider: AppBindingContainer.ProvidesCacheDirectoryMetroFactory

    /**
     * Cached factory for preferences data stores. Most of the stores that keep their data in
     * preferences open them through this one object: the feature flag provider, app preferences,
     * the lock screen store, push data, user push stores, crash data, migrations and others.
     */
    internal val defaultPreferencesDataStoreFactoryProvider: Provider<DefaultPreferencesDataStoreFactory>

    internal val defaultFeatureFlagServiceProvider: Provider<DefaultFeatureFlagService>

    private val rustClientBuilderProvider: RustClientBuilderProvider.MetroFactory

    private val rustSdkMetadataProvider: RustSdkMetadata.MetroFactory

    /**
     * Cached user agent built from BuildMeta and the SDK metadata. The OkHttp interceptor, the
     * Matrix client factory, the bug reporter and the call screen presenter all use it.
     */
    internal val defaultUserAgentProvider: Provider<DefaultUserAgentProvider>

    internal val databaseSessionStoreProvider: Provider<DatabaseSessionStore>

    /**
     * Cached WorkManager from the context; the work manager scheduler is its only reader.
     */
    private val providesWorkManagerProvider: Provider<WorkManager>

    internal val defaultSessionObserverProvider: Provider<DefaultSessionObserver>

    internal val defaultWorkManagerSchedulerProvider: Provider<DefaultWorkManagerScheduler>

    private val defaultSystemClockProvider: DefaultSystemClock.MetroFactory

    private val rustMatrixClientFactoryProvider: RustMatrixClientFactory.MetroFactory

    private val providesBaseDirectoryProvider: AppBindingContainer.ProvidesBaseDirectoryMetroFactory

    private val sessionPathsFactoryProvider: SessionPathsFactory.MetroFactory

    /**
     * Bare factory, so the graph keeps no enterprise service of its own: enterpriseService(), the
     * call activity's injection and every presenter holding the provider ask the factory again on
     * each invoke.
     */
    private val defaultEnterpriseServiceProvider: DefaultEnterpriseService.MetroFactory

    private val androidStringProvider: AndroidStringProvider.MetroFactory

    private val defaultOAuthRedirectUrlProvider: `DefaultOAuthRedirectUrlProvider$MetroFactory`

    /**
     * Cached, so password login, sign-up, the classic connection, the login mode presenter and the
     * session cache share one authentication service and whatever state it holds.
     */
    internal val rustMatrixAuthenticationServiceProvider: Provider<RustMatrixAuthenticationService>

    /**
     * Cached session cache, built from the authentication service and one SyncOrchestrator
     * factory. Call history, notifications, the bug reporter, the guards, the workers and the call
     * screen reach client sessions through it.
     */
    internal val matrixSessionCacheProvider: Provider<MatrixSessionCache>

    internal val defaultTeamChatCallHistoryProvider: Provider<DefaultTeamChatCallHistory>

    /**
     * Bare factory over the shared data store factory. The graph keeps no store object, so
     * preferencesStore(), the call activity's injection and each binding holding it ask the
     * factory again.
     */
    private val defaultAppPreferencesStoreProvider: DefaultAppPreferencesStore.MetroFactory

    private val dynamicHttpLoggingInterceptorProvider: Provider<DynamicHttpLoggingInterceptor>

    /**
     * Cached OkHttp client carrying the user-agent and dynamic logging interceptors. The image
     * loader, the bug reporter and the problem report sender share this one client.
     */
    internal val providesOkHttpClientProvider: Provider<OkHttpClient>

    internal val defaultImageLoaderHolderProvider: Provider<DefaultImageLoaderHolder>

    private val defaultBuildVersionSdkIntProvider: DefaultBuildVersionSdkIntProvider.MetroFactory

    private val defaultNotificationBitmapLoaderProvider: DefaultNotificationBitmapLoader.MetroFactory

    internal val defaultCurrentCallServiceProvider: Provider<DefaultCurrentCallService>

    /**
     * Cached decoy mode. The same instance is read by the lock screen service, the notification
     * drawer, the call manager, the panic PIN handler, the auto-wipe notifier and the backup and
     * device alert notifiers.
     */
    internal val defaultTeamChatDecoyModeProvider: Provider<DefaultTeamChatDecoyMode>

    private val defaultCallNotificationEventResolverProvider: DefaultCallNotificationEventResolver.MetroFactory

    private val providesLockScreenConfigProvider: LockScreenConfigBindingContainer.ProvidesLockScreenConfigMetroFactory

    private val preferencesLockScreenStoreProvider: PreferencesLockScreenStore.MetroFactory

    private val aESEncryptionDecryptionServiceProvider: AESEncryptionDecryptionService.MetroFactory

    /**
     * Cached keystore repository shared by the biometric manager and the PIN code manager, so both
     * reach keys through one object.
     */
    private val keyStoreSecretKeyRepositoryProvider: Provider<KeyStoreSecretKeyRepository>

    internal val defaultBiometricAuthenticatorManagerProvider: Provider<DefaultBiometricAuthenticatorManager>

    private val defaultLogoutUseCaseProvider: DefaultLogoutUseCase.MetroFactory

    /**
     * Cached panic wiper. The lock screen service, the auto-wipe guard and worker, the remote wipe
     * and the panic PIN handlers all trigger this same instance.
     */
    internal val defaultPanicWiperProvider: Provider<DefaultPanicWiper>

    private val defaultTeamChatPinBoundKeyProvider: Provider<DefaultTeamChatPinBoundKey>

    /**
     * Cached PIN code manager, shared by the lock screen service, the PIN unlock presenters and
     * the disguise unlocker.
     */
    internal val defaultPinCodeManagerProvider: Provider<DefaultPinCodeManager>

    internal val pinScreenVisibilityProvider: Provider<PinScreenVisibility>

    internal val dateFormattersProvider: Provider<DateFormatters>

    /**
     * Assigned in init7; clipboardHelper() returns its single cached instance.
     */
    internal lateinit var androidClipboardHelperProvider: Provider<AndroidClipboardHelper>
    private lateinit var androidFileSizeFormatterProvider: AndroidFileSizeFormatter.MetroFactory
    private lateinit var defaultAccountProviderAccessControlProvider: DefaultAccountProviderAccessControl.MetroFactory
    internal lateinit var defaultAppErrorStateServiceProvider: Provider<DefaultAppErrorStateService>
    /**
     * Assigned in init8. The notifications opt-in presenter and the local network advisor both
     * read this same cached permission state.
     */
    internal lateinit var defaultPermissionStateProvider: Provider<DefaultPermissionStateProvider>
    private lateinit var defaultPermissionsStoreProvider: DefaultPermissionsStore.MetroFactory
    private lateinit var defaultRageshakeFeatureAvailabilityProvider: DefaultRageshakeFeatureAvailability.MetroFactory
    private lateinit var defaultRageshakePreferencesPresenterProvider: DefaultRageshakePreferencesPresenter.MetroFactory
    /**
     * Assigned in init8 from the graph itself; the logged-in scope node's factory reads it to
     * create session graphs.
     */
    internal lateinit var defaultSessionGraphFactoryProvider: Provider<DefaultSessionGraphFactory>
    internal lateinit var defaultTeamChatAdminInsightsProvider: Provider<DefaultTeamChatAdminInsights>
    internal lateinit var defaultTeamChatBackupHealthNavigationProvider: Provider<DefaultTeamChatBackupHealthNavigation>
    internal lateinit var defaultTeamChatHiddenMessagesProvider: Provider<DefaultTeamChatHiddenMessages>
    internal lateinit var defaultTeamChatIntroProvider: Provider<DefaultTeamChatIntro>
    internal lateinit var defaultTeamChatInvitesApiProvider: Provider<DefaultTeamChatInvitesApi>
    internal lateinit var defaultTeamChatLastSeenProvider: Provider<DefaultTeamChatLastSeen>
    internal lateinit var defaultTeamChatMyPhonesNavigationProvider: Provider<DefaultTeamChatMyPhonesNavigation>
    internal lateinit var defaultTeamChatNetWhoAmIProvider: Provider<DefaultTeamChatNetWhoAmI>
    internal lateinit var defaultTeamChatOnboardingTourProvider: Provider<DefaultTeamChatOnboardingTour>
    internal lateinit var defaultTeamChatPasswordCheckerProvider: Provider<DefaultTeamChatPasswordChecker>
    internal lateinit var defaultTeamChatSecurityPromptsProvider: Provider<DefaultTeamChatSecurityPrompts>
    internal lateinit var defaultTeamChatStickersProvider: Provider<DefaultTeamChatStickers>
    internal lateinit var defaultTeamChatTranslationProvider: Provider<DefaultTeamChatTranslation>
    internal lateinit var defaultTeamChatWatermarkProvider: Provider<DefaultTeamChatWatermark>
    /**
     * One DefaultPermissionsPresenter.Factory.Impl wrapped in an InstanceFactory in init8. The
     * local network gate and the notifications opt-in presenter share that factory object.
     */
    private lateinit var factoryProvider: InstanceFactory<DefaultPermissionsPresenter.Factory.Impl>
    private lateinit var noopAnalyticsColdStartWatcherProvider: NoopAnalyticsColdStartWatcher.MetroFactory
    internal lateinit var preferencesPlayedVoiceMessagesStoreProvider: Provider<PreferencesPlayedVoiceMessagesStore>
    /**
     * A plain val assigned in the init block. init7's lambdas, init8, the media and file viewers,
     * the PIN unlock presenters and teamChatSecurityLevel() all reach the same cached instance.
     */
    internal val defaultTeamChatSecurityLevelProvider: Provider<DefaultTeamChatSecurityLevel>
    internal val defaultTeamChatDisguiseProvider: Provider<DefaultTeamChatDisguise>
    private val defaultBugReporterUrlProvider: DefaultBugReporterUrlProvider.MetroFactory
    private val defaultBugReporterProvider: Provider<DefaultBugReporter>
    internal val accountProviderDataSourceProvider: Provider<AccountProviderDataSource>
    internal val defaultRageShakeProvider: Provider<DefaultRageShake>

    internal lateinit var defaultDateTimeObserverProvider: Provider<DefaultDateTimeObserver>
    internal lateinit var defaultDurationFormatterProvider: Provider<DefaultDurationFormatter>
    internal lateinit var defaultEmojibaseProvider: Provider<DefaultEmojibaseProvider>
    private lateinit var defaultFetchPushForegroundServiceManagerProvider:
        Provider<DefaultFetchPushForegroundServiceManager>
    private lateinit var defaultNotifiableEventResolverProvider: Provider<DefaultNotifiableEventResolver>
    private lateinit var defaultPermalinkParserProvider: DefaultPermalinkParser.MetroFactory
    internal lateinit var defaultPushServiceProvider: Provider<DefaultPushService>
    internal lateinit var defaultTeamChatAdminProvider: Provider<DefaultTeamChatAdmin>
    internal lateinit var defaultTeamChatBetaUpdatesProvider: Provider<DefaultTeamChatBetaUpdates>
    internal lateinit var defaultTeamChatContentRestrictionProvider: Provider<DefaultTeamChatContentRestriction>
    internal lateinit var defaultTeamChatDataSaverProvider: Provider<DefaultTeamChatDataSaver>
    internal lateinit var defaultTeamChatDisappearingMessagesProvider:
        Provider<DefaultTeamChatDisappearingMessages>
    internal lateinit var defaultTeamChatMediaDownloadsProvider: Provider<DefaultTeamChatMediaDownloads>
    internal lateinit var defaultTeamChatNicknamesStoreProvider: Provider<DefaultTeamChatNicknamesStore>
    internal lateinit var defaultTeamChatScheduledMessagesProvider: Provider<DefaultTeamChatScheduledMessages>
    internal lateinit var defaultTeamChatWallpaperStoreProvider: Provider<DefaultTeamChatWallpaperStore>
    internal lateinit var defaultTeamChatWorkAppInstallerProvider: Provider<DefaultTeamChatWorkAppInstaller>
    /**
     * Assigned in init7 without a caching wrapper, so each invoke builds a new
     * PollHistoryPresenter.
     */
    internal lateinit var fullScreenIntentPermissionsPresenterProvider: Provider<PollHistoryPresenter>
    internal lateinit var providesSnackbarDispatcherProvider: Provider<SnackbarDispatcher>
    internal lateinit var teamChatNoteSyncProvider: Provider<TeamChatNoteSync>
    /**
     * Cached in init7; the scheduled messages worker entry in getWorkerProviders reads it.
     */
    private lateinit var teamChatScheduledMessagesRunnerProvider: Provider<TeamChatScheduledMessagesRunner>

    internal val defaultTeamChatScreenGuardsProvider:
        Provider<DefaultTeamChatScreenGuards>
    /**
     * Cached lock screen service. It is returned by lockScreenService() and set on the call
     * activity, and the notification drawer, conversation service, call-back handler and auto-wipe
     * guard consult the same instance.
     */
    internal val defaultLockScreenServiceProvider:
        Provider<DefaultLockScreenService>
    private val defaultActiveNotificationsProvider:
        DefaultActiveNotificationsProvider.MetroFactory
    private val defaultNotificationDisplayerProvider:
        DefaultNotificationDisplayer.MetroFactory
    /**
     * Cached channels built from the notification manager, strings, context, enterprise service
     * and app preferences. The notification creator, the intro controller and the result processor
     * all post to these channels.
     */
    internal val defaultNotificationChannelsProvider:
        Provider<DefaultNotificationChannels>
    private val defaultIntentProvider:
        DefaultIntentProvider.MetroFactory
    private val notificationActionIdsProvider:
        NotificationActionIds.MetroFactory
    /**
     * Bare factory combining the context, intent provider, system clock and notification action
     * ids. The notification creator and the intro controller ask it again on each invoke.
     */
    private val pendingIntentFactoryProvider:
        PendingIntentFactory.MetroFactory
    private val defaultNotificationCreatorProvider:
        DefaultNotificationCreator.MetroFactory
    internal val defaultTeamChatHiddenChatsProvider:
        Provider<DefaultTeamChatHiddenChats>
    internal val defaultTeamChatTravelModeProvider:
        Provider<DefaultTeamChatTravelMode>
    internal val defaultAppNavigationStateServiceProvider:
        Provider<DefaultAppNavigationStateService>
    /**
     * Cached drawer manager. The missed-call handler, the on-notifiable-event receiver and the
     * deleted-chat cleaner all feed this one instance.
     */
    internal val defaultNotificationDrawerManagerProvider:
        Provider<DefaultNotificationDrawerManager>
    /**
     * Cached, so the call entry point, the call-back handler path and the call activity share one
     * active call manager.
     */
    internal val defaultActiveCallManagerProvider:
        Provider<DefaultActiveCallManager>
    internal val defaultActiveRoomsHolderProvider:
        Provider<DefaultActiveRoomsHolder>
    private val defaultElementCallEntryPointProvider:
        DefaultElementCallEntryPoint.MetroFactory
    internal val liveLocationSharingCoordinatorProvider:
        Provider<LiveLocationSharingCoordinator>
    internal val defaultTeamChatPanicPinChoiceProvider:
        Provider<DefaultTeamChatPanicPinChoice>
    private val teamChatPanicPinHandlerProvider:
        TeamChatPanicPinHandler.MetroFactory
    internal val defaultTeamChatProtectionOptionsProvider:
        Provider<DefaultTeamChatProtectionOptions>
    internal val defaultTeamChatDeviceSafetyProvider:
        Provider<DefaultTeamChatDeviceSafety>
    internal val defaultSessionPreferencesStoreFactoryProvider:
        Provider<DefaultSessionPreferencesStoreFactory>
    private val defaultOnNotifiableEventReceivedProvider:
        DefaultOnNotifiableEventReceived.MetroFactory
    internal val defaultTeamChatVerifiedOnlyChatsProvider:
        Provider<DefaultTeamChatVerifiedOnlyChats>
    internal val notificationClickHandlerProvider:
        Provider<NotificationClickHandler>
    internal val providesPushDatabaseProvider:
        Provider<PushDatabaseImpl>
    private val defaultPushHistoryServiceProvider:
        DefaultPushHistoryService.MetroFactory
    private val teamChatAvailableUpdateStoreProvider:
        Provider<TeamChatAvailableUpdateStore>
    private val teamChatBetaUpdatesStoreProvider:
        Provider<TeamChatBetaUpdatesStore>
    private val teamChatUpdateNotifierProvider:
        TeamChatUpdateNotifier.MetroFactory
    /**
     * Cached update checker. The updater, the beta updates binding and the update worker all drive
     * this one checker.
     */
    private val teamChatUpdateCheckerProvider:
        Provider<TeamChatUpdateChecker>
    internal val defaultTeamChatUpdaterProvider:
        Provider<DefaultTeamChatUpdater>
    private val fallbackNotificationFactoryProvider:
        FallbackNotificationFactory.MetroFactory
    private val providesClockProvider: ProvidesClockMetroFactory

    private val providesLocaleProvider: DateFormatterBindingContainer.ProvidesLocaleMetroFactory

    private val providesTimezoneProvider: DateFormatterBindingContainer.ProvidesTimezoneMetroFactory

    private val defaultLocaleChangeObserverProvider: Provider<DefaultLocaleChangeObserver>

    private val localDateTimeProvider: LocalDateTimeProvider.MetroFactory

    private val defaultDateFormatterDayProvider: DateFormatterDay.MetroFactory

    private val defaultPushDataStoreProvider: DefaultPushDataStore.MetroFactory

    private val defaultMutableBatteryOptimizationStoreProvider: DefaultMutableBatteryOptimizationStore.MetroFactory

    internal val defaultUserPushStoreFactoryProvider: Provider<DefaultUserPushStoreFactory>

    internal val defaultNotificationConversationServiceProvider: Provider<DefaultNotificationConversationService>

    internal val defaultTeamChatDeletedChatsProvider: Provider<DefaultTeamChatDeletedChats>

    private val defaultNotificationResultProcessorProvider: Provider<DefaultNotificationResultProcessor>

    internal val diagnosticPushHandlerProvider: Provider<DiagnosticPushHandler>

    private val dataStorePushClientSecretStoreProvider: DataStorePushClientSecretStore.MetroFactory

    private val defaultPushClientSecretProvider: DefaultPushClientSecret.MetroFactory

    private val defaultPushHandlerProvider: Provider<DefaultPushHandler>

    internal val teamChatPushStoreProvider: Provider<TeamChatPushStore>

    /**
     * Bare factory over the data store factory. CrashDetectionPresenter, the bug reporter, the
     * problem reports and preferencesCrashDataStore() each ask it again.
     */
    private val preferencesCrashDataStoreProvider: PreferencesCrashDataStore.MetroFactory

    internal val defaultScreenshotHolderProvider: Provider<DefaultScreenshotHolder>

    private val rustTracingServiceProvider: RustTracingService.MetroFactory

    private val defaultLogFilesRemoverProvider: DefaultLogFilesRemover.MetroFactory

    private val appMigration01Provider: AppMigration01.MetroFactory

    private val defaultAnnouncementServiceProvider: DefaultAnnouncementService.MetroFactory

    /**
     * Cached, so migrationEntryPoint() resolves the presenter and its migration set only once.
     */
    private val migrationPresenterProvider: Provider<MigrationPresenter>

    internal val defaultTeamChatCallBackHandlerProvider: Provider<DefaultTeamChatCallBackHandler>

    internal val defaultSeenInvitesStoreFactoryProvider: Provider<DefaultSeenInvitesStoreFactory>

    internal val defaultTeamChatAutoWipeProvider: Provider<DefaultTeamChatAutoWipe>

    /**
     * Cached auto-wipe guard, returned by teamChatAutoWipeGuard() and passed to the auto-wipe
     * worker's factory.
     */
    private val teamChatAutoWipeGuardProvider: Provider<TeamChatAutoWipeGuard>

    internal val deviceUnlockCallbackHolderProvider: Provider<DeviceUnlockCallbackHolder>

    private val teamChatLeaveCleanerProvider: Provider<TeamChatLeaveCleaner>

    internal val defaultElementClassicConnectionProvider: Provider<DefaultElementClassicConnection>

    internal val defaultCacheServiceProvider: Provider<DefaultCacheService>

    internal val defaultSystemNotificationsEnabledProvider: Provider<DefaultSystemNotificationsEnabledProvider>

    internal val fileTeamChatBroadcastStoreProvider: Provider<FileTeamChatBroadcastStore>

    private val defaultTeamChatDirectMessengerProvider: DefaultTeamChatDirectMessenger.MetroFactory

    internal val teamChatBroadcastRunnerProvider: Provider<TeamChatBroadcastRunner>

    private val defaultTeamChatWelcomeMarksProvider: Provider<DefaultTeamChatWelcomeMarks>

    internal val defaultTeamChatOrgApiProvider: Provider<DefaultTeamChatOrgApi>

    internal val teamChatWelcomeRunnerProvider: Provider<TeamChatWelcomeRunner>

    internal val defaultTeamChatCatalogStoreProvider: Provider<DefaultTeamChatCatalogStore>

    internal val defaultTeamChatWorkAppsApiProvider: Provider<DefaultTeamChatWorkAppsApi>

    internal val defaultTeamChatWorkAppsProvider: Provider<DefaultTeamChatWorkApps>

    /**
     * Cached org guard; teamChatOrgGuard() hands it to its initializer.
     */
    private val teamChatOrgGuardProvider: Provider<TeamChatOrgGuard>

    private val teamChatBackupHealthNotifierProvider: Provider<TeamChatBackupHealthNotifier>

    private val teamChatBackupHealthStoreProvider: Provider<TeamChatBackupHealthStore>

    internal val defaultTeamChatRecoveryKeyStoreProvider: Provider<DefaultTeamChatRecoveryKeyStore>

    private val teamChatBackupHealthCheckerProvider: Provider<TeamChatBackupHealthChecker>

    private val teamChatBackupHealthSchedulerProvider: Provider<TeamChatBackupHealthScheduler>

    private val teamChatDeviceAlertNotifierProvider: Provider<TeamChatDeviceAlertNotifier>

    private val rustTeamChatToDeviceMessengerProvider: RustTeamChatToDeviceMessenger.MetroFactory

    internal val defaultTeamChatDeviceApiProvider: Provider<DefaultTeamChatDeviceApi>

    internal val defaultTeamChatDeviceSecurityStoreProvider: Provider<DefaultTeamChatDeviceSecurityStore>

    internal val defaultTeamChatNewPhoneApprovalProvider: Provider<DefaultTeamChatNewPhoneApproval>

    /**
     * Cached device guard; teamChatDeviceGuard() returns it.
     */
    internal val teamChatDeviceGuardProvider: Provider<TeamChatDeviceGuard>

    internal val teamChatProblemReportsProvider: Provider<TeamChatProblemReports>

    internal val defaultTeamChatRecoveryKeyClipboardProvider: Provider<DefaultTeamChatRecoveryKeyClipboard>

    internal val defaultTeamChatNotesStoreProvider: Provider<DefaultTeamChatNotesStore>

    /**
     * Assigned last in the constructor. Four node presenters share it: confirm account, choose
     * account, login with classic and onboarding.
     */
    private val loginModePresenterProvider: LoginModePresenter.MetroFactory

    init {
      this.contextInstance = contextInstance
      contextInstanceProvider = contextInstance
      // Assigned before any provider, so init8 and nodeFactories can wrap the graph itself in an
      // InstanceFactory.
      thisGraphInstance = this
      // provider(...) caches the created instance, so the wrapped bindings are singletons of this graph.
      providesAppCoroutineScopeProvider = provider(lambdaProvider { providesAppCoroutineScope() })
      // Bare factory, since it only wraps the context and is rebuilt on each invoke.
      providesNotificationManagerCompatProvider = AppBindingContainer.ProvidesNotificationManagerCompatMetroFactory(
          InstanceFactory(contextInstance),
      )
      providesCoroutineDispatchersProvider = provider(AppBindingContainer.ProvidesCoroutineDispatchersMetroFactory.INSTANCE)
      // Takes the app scope and dispatchers, so both have to be assigned above it. Kotlin rejects
      // reading a val in this init block before its assignment.
      defaultNetworkMonitorProvider = provider(
          DefaultNetworkMonitor.MetroFactory(
              InstanceFactory(contextInstance),
              providesAppCoroutineScopeProvider,
              providesCoroutineDispatchersProvider,
          ),
      )
      noopAnalyticsServiceProvider = provider(NoopAnalyticsService.MetroFactory)
      // Cached: the service keeps the foreground state in the instance, so the one the start-up initializer
      // starts observing must be the one the sync orchestrator and every graph below read.
      providesAppForegroundStateServiceProvider = provider(lambdaProvider { DefaultAppForegroundStateService() })
      defaultJsonProvider = provider(DefaultJsonProvider.MetroFactory.INSTANCE)
      // Kept as the object itself because it is uncached and stateless as far as this graph is
      // concerned; BuildMeta and the access control read it.
      defaultIsEnterpriseBuildProvider = DefaultIsEnterpriseBuild.MetroFactory.INSTANCE
      providesBuildTypeProvider = provider(AppBindingContainer.ProvidesBuildTypeMetroFactory.INSTANCE)
      // BuildMeta needs the build type and the enterprise flag, so both are assigned just above
      // it; the cached provider computes BuildMeta once.
      providesBuildMetaProvider = provider(
          AppBindingContainer.ProvidesBuildMetaMetroFactory(
              InstanceFactory(contextInstance),
              providesBuildTypeProvider,
              defaultIsEnterpriseBuildProvider,
          ),
      )
      providesCacheDirectoryProvider = AppBindingContainer.ProvidesCacheDirectoryMetroFactory(InstanceFactory(contextInstance))
      defaultPreferencesDataStoreFactoryProvider = provider(
          DefaultPreferencesDataStoreFactory.MetroFactory(
              InstanceFactory(contextInstance),
          ),
      )
      // Sized for zero single providers and one collection provider, matching the single
      // addCollectionProvider call that follows. The two counts must stay in line with the add
      // calls.
      val featureFlagProvidersBuilder = SetFactory.builder<Any>(0, 1)
      // The contributed collection is merged into the set handed to the feature flag service. An
      // empty collection gives an empty set, not null.
      // R8 held the collection as DefaultTestPush #10, whose case makes a one-element set of the preferences
      // feature flag provider (R8's DefaultTeamChatNicknames #11, which that case casts to it).
      val preferencesFeatureFlagProviderFactory = PreferencesFeatureFlagProvider.MetroFactory(
          providesBuildMetaProvider,
          defaultPreferencesDataStoreFactoryProvider,
      )
      // The lambda builds a fresh PreferencesFeatureFlagProvider whenever the set is resolved. The
      // set is read only inside the cached feature flag service below, so in practice this happens
      // once per graph.
      featureFlagProvidersBuilder.addCollectionProvider(
          lambdaProvider<Collection<Any>> { setOf(preferencesFeatureFlagProviderFactory.invoke()) },
      )
      // singleton(...) is the same caching provider function under another name; the features
      // provider it caches is held only inside this service.
      defaultFeatureFlagServiceProvider = provider(
          DefaultFeatureFlagService.MetroFactory(
              featureFlagProvidersBuilder.build(),
              providesBuildMetaProvider,
              singleton(DefaultFeaturesProvider.MetroFactory.INSTANCE),
          ),
      )
      rustClientBuilderProvider = RustClientBuilderProvider.MetroFactory.INSTANCE
      rustSdkMetadataProvider = RustSdkMetadata.MetroFactory.INSTANCE
      // Cached user agent from BuildMeta and the SDK metadata, both assigned above it.
      defaultUserAgentProvider = provider(
          DefaultUserAgentProvider.MetroFactory(
              providesBuildMetaProvider,
              rustSdkMetadataProvider,
          ),
      )
      // The session database is cached but kept only in this local: the session store is its one
      // reader, so it needs no field.
      val sessionDatabaseProvider = provider(AppBindingContainer.ProvidesSessionDatabaseMetroFactory(InstanceFactory(contextInstance)))
      databaseSessionStoreProvider = provider(
          DatabaseSessionStore.MetroFactory(
              sessionDatabaseProvider,
              providesCoroutineDispatchersProvider,
          ),
      )
      providesWorkManagerProvider = provider(
          AppBindingContainer.ProvidesWorkManagerMetroFactory(InstanceFactory(contextInstance)),
      )
      defaultSessionObserverProvider = provider(
          DefaultSessionObserver.MetroFactory(
              databaseSessionStoreProvider,
              providesAppCoroutineScopeProvider,
              providesCoroutineDispatchersProvider,
          ),
      )
      // Combines the work manager, the session observer and the app scope, so all three must be assigned above.
      defaultWorkManagerSchedulerProvider = provider(
          DefaultWorkManagerScheduler.MetroFactory(
              providesWorkManagerProvider,
              defaultSessionObserverProvider,
              providesAppCoroutineScopeProvider,
          ),
      )
      defaultSystemClockProvider = DefaultSystemClock.MetroFactory.INSTANCE
      // Argument order must match the factory's constructor. All ten providers are assigned above,
      // which the initialization check enforces inside this init block.
      rustMatrixClientFactoryProvider = RustMatrixClientFactory.MetroFactory(
          providesCacheDirectoryProvider,
          providesAppCoroutineScopeProvider,
          providesCoroutineDispatchersProvider,
          databaseSessionStoreProvider,
          defaultUserAgentProvider,
          defaultSystemClockProvider,
          noopAnalyticsServiceProvider,
          defaultFeatureFlagServiceProvider,
          rustClientBuilderProvider,
          defaultWorkManagerSchedulerProvider,
      )
      providesBaseDirectoryProvider = AppBindingContainer.ProvidesBaseDirectoryMetroFactory(InstanceFactory(contextInstance))
      sessionPathsFactoryProvider = SessionPathsFactory.MetroFactory(
          providesBaseDirectoryProvider,
          providesCacheDirectoryProvider,
      )
      // Uncached. Its first value, R8's holder of the session paths and the Matrix client factory (which the service
      // never reads), holds their providers, so making the service builds no client factory.
      defaultEnterpriseServiceProvider = DefaultEnterpriseService.MetroFactory(
          lambdaProvider { RoomMembershipObserver(sessionPathsFactoryProvider, rustMatrixClientFactoryProvider) },
          defaultJsonProvider,
          providesBuildMetaProvider,
      )
      // The resources factory is built inline for this one reader and is not cached.
      androidStringProvider = AndroidStringProvider.MetroFactory(
          AppBindingContainer.ProvidesResourcesMetroFactory(
              InstanceFactory(contextInstance),
          ),
      )
      defaultOAuthRedirectUrlProvider = `DefaultOAuthRedirectUrlProvider$MetroFactory`(androidStringProvider, 0)
      // Reads the session paths, session store, client factory, enterprise service and feature
      // flags, all assigned above it.
      rustMatrixAuthenticationServiceProvider = provider(
          RustMatrixAuthenticationService.MetroFactory(
              sessionPathsFactoryProvider,
              providesCoroutineDispatchersProvider,
              databaseSessionStoreProvider,
              rustMatrixClientFactoryProvider,
              defaultEnterpriseServiceProvider,
              defaultFeatureFlagServiceProvider,
          ),
      )
      // The SyncOrchestrator factory is wrapped in InstanceFactory, so the session cache holds one
      // Factory.Impl and asks it for an orchestrator when it needs one. That factory reads
      // foreground state, the network monitor, dispatchers and analytics through cached providers,
      // so every orchestrator shares those instances.
      matrixSessionCacheProvider = provider(
          MatrixSessionCache.MetroFactory(
              rustMatrixAuthenticationServiceProvider,
              InstanceFactory(
                  SyncOrchestrator.Factory.Impl(
                      SyncOrchestrator.MetroFactory(
                          providesAppForegroundStateServiceProvider,
                          defaultNetworkMonitorProvider,
                          providesCoroutineDispatchersProvider,
                          noopAnalyticsServiceProvider,
                      ),
                  ),
              ),
              noopAnalyticsServiceProvider,
          ),
      )
      defaultTeamChatCallHistoryProvider = provider(
          DefaultTeamChatCallHistory.MetroFactory(
              InstanceFactory(contextInstance),
              matrixSessionCacheProvider,
              providesCoroutineDispatchersProvider,
          ),
      )
      // Bare factory: every invoke asks it for a preferences store over the shared data store
      // factory.
      defaultAppPreferencesStoreProvider = DefaultAppPreferencesStore.MetroFactory(
          providesBuildMetaProvider,
          defaultPreferencesDataStoreFactoryProvider,
      )
      // The base logging interceptor is cached in a local because the dynamic interceptor below is
      // its only reader.
      val httpLoggingInterceptorProvider = provider(NetworkBindingContainer.ProvidesHttpLoggingInterceptorMetroFactory.INSTANCE)
      dynamicHttpLoggingInterceptorProvider = provider(
          DynamicHttpLoggingInterceptor.MetroFactory(
              defaultAppPreferencesStoreProvider,
              httpLoggingInterceptorProvider,
          ),
      )
      // The user-agent interceptor factory is built inline and not cached. The OkHttp client is
      // cached, so the client is built once with that interceptor.
      providesOkHttpClientProvider = provider(
          NetworkBindingContainer.ProvidesOkHttpClientMetroFactory(
              UserAgentInterceptor.MetroFactory(defaultUserAgentProvider),
              dynamicHttpLoggingInterceptorProvider,
          ),
      )
      // The image loader factory is built inline from the context and the cached OkHttp client.
      // The holder is cached, and it follows the session observer.
      defaultImageLoaderHolderProvider = provider(
          DefaultImageLoaderHolder.MetroFactory(
              ImageLoaderFactory.MetroFactory(InstanceFactory(contextInstance), providesOkHttpClientProvider),
              defaultSessionObserverProvider,
          ),
      )
      defaultBuildVersionSdkIntProvider = DefaultBuildVersionSdkIntProvider.MetroFactory.INSTANCE
      // Bare factory from the context and SDK-version provider, read by the notification creator,
      // the conversation service and the file-size formatter chain.
      defaultNotificationBitmapLoaderProvider = DefaultNotificationBitmapLoader.MetroFactory(
          InstanceFactory(contextInstance),
          defaultBuildVersionSdkIntProvider,
      )
      defaultCurrentCallServiceProvider = provider(DefaultCurrentCallService.MetroFactory.INSTANCE)
      defaultTeamChatDecoyModeProvider = provider(`DefaultTeamChatDecoyMode$MetroFactory`.INSTANCE) as Provider<DefaultTeamChatDecoyMode>
      defaultCallNotificationEventResolverProvider = DefaultCallNotificationEventResolver.MetroFactory(
          androidStringProvider,
          providesAppForegroundStateServiceProvider,
          matrixSessionCacheProvider,
          defaultTeamChatCallHistoryProvider,
      )
      providesLockScreenConfigProvider = LockScreenConfigBindingContainer.ProvidesLockScreenConfigMetroFactory.INSTANCE
      preferencesLockScreenStoreProvider = PreferencesLockScreenStore.MetroFactory(
          defaultPreferencesDataStoreFactoryProvider,
      )
      // aESEncryptionDecryptionServiceProvider is a shared uncached object;
      // keyStoreSecretKeyRepositoryProvider is cached.
      aESEncryptionDecryptionServiceProvider = AESEncryptionDecryptionService.MetroFactory.INSTANCE
      keyStoreSecretKeyRepositoryProvider = provider(KeyStoreSecretKeyRepository.MetroFactory.INSTANCE)
      // Six positional providers; the lock screen store and config, the crypto service, the key
      // repository and the app scope are all assigned just above.
      defaultBiometricAuthenticatorManagerProvider = provider(
          DefaultBiometricAuthenticatorManager.MetroFactory(
              InstanceFactory(contextInstance),
              preferencesLockScreenStoreProvider,
              providesLockScreenConfigProvider,
              aESEncryptionDecryptionServiceProvider,
              keyStoreSecretKeyRepositoryProvider,
              providesAppCoroutineScopeProvider,
          ),
      )
      // Bare logout factory over the session store and session cache. The panic wiper, the
      // auto-wipe guard and the disguise unlocker use it.
      defaultLogoutUseCaseProvider = DefaultLogoutUseCase.MetroFactory(databaseSessionStoreProvider, matrixSessionCacheProvider)
      // The AppDataEraser factory is built inline for this binding only. The wiper is cached, so
      // it is created once around that factory.
      defaultPanicWiperProvider = provider(
          DefaultPanicWiper.MetroFactory(
              defaultLogoutUseCaseProvider,
              AppDataEraser.MetroFactory(InstanceFactory(contextInstance)),
              providesAppCoroutineScopeProvider,
              providesCoroutineDispatchersProvider,
          ),
      )
      defaultTeamChatPinBoundKeyProvider = provider(`DefaultTeamChatPinBoundKey$MetroFactory`.INSTANCE) as Provider<DefaultTeamChatPinBoundKey>
      val pinCodeSupportProvider = provider(`DefaultTeamChatPinBoundKey$MetroFactory`.`INSTANCE$1`)
      // Seven positional providers, among them the PIN-bound key and the PIN code support assigned
      // on the two lines above.
      defaultPinCodeManagerProvider = provider(
          DefaultPinCodeManager.MetroFactory(
              keyStoreSecretKeyRepositoryProvider,
              aESEncryptionDecryptionServiceProvider,
              preferencesLockScreenStoreProvider,
              providesCoroutineDispatchersProvider,
              pinCodeSupportProvider,
              providesLockScreenConfigProvider,
              defaultTeamChatPinBoundKeyProvider,
          ),
      )
      pinScreenVisibilityProvider = provider(PinScreenVisibility.MetroFactory.INSTANCE)
      defaultTeamChatScreenGuardsProvider = provider(
          DefaultTeamChatScreenGuards.MetroFactory(InstanceFactory(contextInstance)),
      )
      defaultTeamChatSecurityLevelProvider = provider(
          DefaultTeamChatSecurityLevel.MetroFactory(
              InstanceFactory(contextInstance),
              providesAppCoroutineScopeProvider,
              providesCoroutineDispatchersProvider,
          ),
      )
      // Fifteen positional providers. The screen-off observer and face-down sensor factories are
      // built inline from the context and are held only here. The PIN manager, biometric manager,
      // panic wiper, current call, security level, decoy mode and screen guards must all be
      // assigned above.
      defaultLockScreenServiceProvider = provider(
          DefaultLockScreenService.MetroFactory(
              providesLockScreenConfigProvider,
              preferencesLockScreenStoreProvider,
              defaultPinCodeManagerProvider,
              providesAppCoroutineScopeProvider,
              defaultSessionObserverProvider,
              providesAppForegroundStateServiceProvider,
              defaultBiometricAuthenticatorManagerProvider,
              defaultPanicWiperProvider,
              defaultCurrentCallServiceProvider,
              pinScreenVisibilityProvider,
              ScreenOffObserver.MetroFactory(InstanceFactory(contextInstance)),
              defaultTeamChatSecurityLevelProvider,
              defaultTeamChatDecoyModeProvider,
              FaceDownSensorProvider.MetroFactory(InstanceFactory(contextInstance)),
              defaultTeamChatScreenGuardsProvider,
          ),
      )
      defaultActiveNotificationsProvider = DefaultActiveNotificationsProvider.MetroFactory(providesNotificationManagerCompatProvider)
      // Bare factory; the drawer manager and the intro controller read it.
      defaultNotificationDisplayerProvider = DefaultNotificationDisplayer.MetroFactory(
          InstanceFactory(contextInstance),
          providesNotificationManagerCompatProvider,
      )
      // Cached channels. They read the enterprise service and app preferences through bare
      // factories, invoked when the channels are first built.
      defaultNotificationChannelsProvider = provider(
          DefaultNotificationChannels.MetroFactory(
              providesNotificationManagerCompatProvider,
              androidStringProvider,
              InstanceFactory(contextInstance),
              defaultEnterpriseServiceProvider,
              defaultAppPreferencesStoreProvider,
          ),
      )
      defaultIntentProvider = DefaultIntentProvider.MetroFactory(InstanceFactory(contextInstance))
      notificationActionIdsProvider = NotificationActionIds.MetroFactory(providesBuildMetaProvider)
      // Needs the intent provider and action ids assigned on the two lines above.
      pendingIntentFactoryProvider = PendingIntentFactory.MetroFactory(
          InstanceFactory(contextInstance),
          defaultIntentProvider,
          defaultSystemClockProvider,
          notificationActionIdsProvider,
      )
      // Cached disguise. Notifications, the auto-wipe notifier, the app shortcuts and the disguise
      // activity all read this instance.
      defaultTeamChatDisguiseProvider = provider(
          DefaultTeamChatDisguise.MetroFactory(
              InstanceFactory(contextInstance),
          ),
      )
      // Bare factory over seven providers, including the channels, the pending intents and the
      // disguise assigned above.
      defaultNotificationCreatorProvider = DefaultNotificationCreator.MetroFactory(
          InstanceFactory(contextInstance),
          defaultNotificationChannelsProvider,
          androidStringProvider,
          providesBuildMetaProvider,
          pendingIntentFactoryProvider,
          defaultNotificationBitmapLoaderProvider,
          defaultTeamChatDisguiseProvider,
      )
      defaultTeamChatHiddenChatsProvider = provider(
          DefaultTeamChatHiddenChats.MetroFactory(
              InstanceFactory(contextInstance),
          ),
      )
      defaultTeamChatTravelModeProvider = provider(
          DefaultTeamChatTravelMode.MetroFactory(
              InstanceFactory(contextInstance),
              defaultTeamChatHiddenChatsProvider,
          ),
      )
      defaultAppNavigationStateServiceProvider = provider(
          DefaultAppNavigationStateService.MetroFactory(
              providesAppForegroundStateServiceProvider,
              providesAppCoroutineScopeProvider,
          ),
      )
      // Fifteen positional providers. The intro controller factory is built inline here with its
      // own integer argument, and nothing else in the graph holds it.
      defaultNotificationDrawerManagerProvider = provider(
          DefaultNotificationDrawerManager.MetroFactory(
              defaultNotificationDisplayerProvider,
              defaultAppNavigationStateServiceProvider,
              providesAppCoroutineScopeProvider,
              matrixSessionCacheProvider,
              defaultImageLoaderHolderProvider,
              defaultActiveNotificationsProvider,
              defaultSessionObserverProvider,
              defaultTeamChatSecurityLevelProvider,
              defaultLockScreenServiceProvider,
              defaultTeamChatHiddenChatsProvider,
              `TeamChatIntroController$MetroFactory`(
                  InstanceFactory(contextInstance),
                  defaultNotificationChannelsProvider,
                  defaultNotificationDisplayerProvider,
                  pendingIntentFactoryProvider,
                  defaultTeamChatHiddenChatsProvider,
                  7,
              ),
              defaultTeamChatDisguiseProvider,
              defaultTeamChatTravelModeProvider,
              defaultTeamChatDecoyModeProvider,
              defaultNotificationCreatorProvider,
          ),
      )
      // The missed-call handler is built inline from the session cache, the drawer manager and the
      // call notification resolver, so the drawer manager must be assigned before this.
      defaultActiveCallManagerProvider = provider(
          DefaultActiveCallManager.MetroFactory(
              InstanceFactory(contextInstance),
              providesAppCoroutineScopeProvider,
              DefaultOnMissedCallNotificationHandler.MetroFactory(
                  matrixSessionCacheProvider,
                  defaultNotificationDrawerManagerProvider,
                  defaultCallNotificationEventResolverProvider,
              ),
              providesNotificationManagerCompatProvider,
              matrixSessionCacheProvider,
              defaultCurrentCallServiceProvider,
              providesAppForegroundStateServiceProvider,
              defaultImageLoaderHolderProvider,
              defaultSystemClockProvider,
              defaultTeamChatCallHistoryProvider,
              defaultTeamChatDecoyModeProvider,
          ),
      )
      defaultActiveRoomsHolderProvider = provider(DefaultActiveRoomsHolder.MetroFactory.INSTANCE)
      // Bare factory over the cached active call manager. The result processor and the call-back
      // handler reach calls through it.
      defaultElementCallEntryPointProvider = DefaultElementCallEntryPoint.MetroFactory(
          InstanceFactory(contextInstance),
          defaultActiveCallManagerProvider,
      )
      liveLocationSharingCoordinatorProvider = provider(
          LiveLocationSharingCoordinator.MetroFactory(
              InstanceFactory(contextInstance),
              defaultSystemClockProvider,
          ),
      )
      defaultTeamChatPanicPinChoiceProvider = provider(
          DefaultTeamChatPanicPinChoice.MetroFactory(InstanceFactory(contextInstance)),
      )
      // Bare factory. pinUnlockPresenterFactory builds another factory from the same three
      // providers, so both handlers share the wiper, choice and decoy mode.
      teamChatPanicPinHandlerProvider = TeamChatPanicPinHandler.MetroFactory(
          defaultPanicWiperProvider,
          defaultTeamChatPanicPinChoiceProvider,
          defaultTeamChatDecoyModeProvider,
      )
      defaultTeamChatProtectionOptionsProvider = provider(
          DefaultTeamChatProtectionOptions.MetroFactory(InstanceFactory(contextInstance)),
      )
      defaultTeamChatDeviceSafetyProvider = provider(
          DefaultTeamChatDeviceSafety.MetroFactory(
              InstanceFactory(contextInstance),
              providesBuildMetaProvider,
              providesCoroutineDispatchersProvider,
          ),
      )
      defaultSessionPreferencesStoreFactoryProvider = provider(
          DefaultSessionPreferencesStoreFactory.MetroFactory(
              InstanceFactory(contextInstance),
              defaultSessionObserverProvider,
          ),
      )
      // Bare factory over the drawer manager and app scope; the result processor takes it.
      defaultOnNotifiableEventReceivedProvider = DefaultOnNotifiableEventReceived.MetroFactory(
          defaultNotificationDrawerManagerProvider,
          providesAppCoroutineScopeProvider,
      )
      defaultTeamChatVerifiedOnlyChatsProvider = provider(
          DefaultTeamChatVerifiedOnlyChats.MetroFactory(
              InstanceFactory(contextInstance),
              databaseSessionStoreProvider,
          ),
      )
      notificationClickHandlerProvider = provider(NotificationClickHandler.MetroFactory.INSTANCE)
      providesPushDatabaseProvider = provider(PushDatabaseImpl.MetroFactory(InstanceFactory<Context>(contextInstance)))
      // Bare factory over the cached push database and the clock. The result processor, the push
      // handler and the fetch worker read history through it.
      defaultPushHistoryServiceProvider = DefaultPushHistoryService.MetroFactory(
          providesPushDatabaseProvider,
          defaultSystemClockProvider,
          InstanceFactory(contextInstance),
      )
      teamChatAvailableUpdateStoreProvider = provider(
          TeamChatAvailableUpdateStore.MetroFactory(
              InstanceFactory(contextInstance),
              providesAppCoroutineScopeProvider,
              providesCoroutineDispatchersProvider,
          ),
      )
      teamChatBetaUpdatesStoreProvider = provider(
          TeamChatBetaUpdatesStore.MetroFactory(
              InstanceFactory(contextInstance),
              providesAppCoroutineScopeProvider,
              providesCoroutineDispatchersProvider,
          ),
      )
      // Bare notifier factory, shared by the installer, the checker and the updater.
      teamChatUpdateNotifierProvider = TeamChatUpdateNotifier.MetroFactory(InstanceFactory(contextInstance))
      // The installer factory is built inline and held only by the checker. The checker reads both
      // update stores, so they are assigned above.
      teamChatUpdateCheckerProvider = provider(
          TeamChatUpdateChecker.MetroFactory(
              InstanceFactory(contextInstance),
              providesBuildMetaProvider,
              TeamChatUpdateInstaller.MetroFactory(
                  InstanceFactory(contextInstance),
                  teamChatUpdateNotifierProvider,
              ),
              teamChatUpdateNotifierProvider,
              providesAppForegroundStateServiceProvider,
              defaultCurrentCallServiceProvider,
              teamChatAvailableUpdateStoreProvider,
              teamChatBetaUpdatesStoreProvider,
          ),
      )
      // Cached updater. It takes the checker and the notifier, and the result processor and
      // teamChatUpdater() read it.
      defaultTeamChatUpdaterProvider = provider(
          DefaultTeamChatUpdater.MetroFactory(
              InstanceFactory(contextInstance),
              providesAppCoroutineScopeProvider,
              teamChatUpdateCheckerProvider,
              teamChatUpdateNotifierProvider,
              providesAppForegroundStateServiceProvider,
              teamChatAvailableUpdateStoreProvider,
              providesCoroutineDispatchersProvider,
          ),
      )
      fallbackNotificationFactoryProvider = FallbackNotificationFactory.MetroFactory(defaultSystemClockProvider)
      defaultLocaleChangeObserverProvider = provider(
          DefaultLocaleChangeObserver.MetroFactory(InstanceFactory(contextInstance)),
      )
      providesTimezoneProvider = DateFormatterBindingContainer.ProvidesTimezoneMetroFactory.INSTANCE
      providesLocaleProvider = DateFormatterBindingContainer.ProvidesLocaleMetroFactory.INSTANCE
      providesClockProvider = DateFormatterBindingContainer.ProvidesClockMetroFactory.INSTANCE
      // Cached formatters that follow the locale change observer assigned just above.
      dateFormattersProvider = provider(
          DateFormatters.MetroFactory(
              defaultLocaleChangeObserverProvider,
          ),
      )
      localDateTimeProvider = LocalDateTimeProvider.MetroFactory(
          providesClockProvider,
          providesTimezoneProvider,
      )
      // Bare factory joining the local date-time provider and the cached formatters; the push data
      // store's formatter reads it.
      defaultDateFormatterDayProvider = DateFormatterDay.MetroFactory(
          localDateTimeProvider,
          dateFormattersProvider,
      )
      // The push data store's date formatter (R8's RootPresenter #4 holder), built as the session graph builds
      // it from localDateTimeProvider and dateFormattersProvider; both must be assigned before this step.
      defaultPushDataStoreProvider = DefaultPushDataStore.MetroFactory(
          providesPushDatabaseProvider,
          DefaultDateFormatter.MetroFactory(defaultDateFormatterDayProvider),
          providesCoroutineDispatchersProvider,
          defaultPreferencesDataStoreFactoryProvider,
      )
      // Bare factory over the push data store; the result processor takes it.
      defaultMutableBatteryOptimizationStoreProvider = DefaultMutableBatteryOptimizationStore.MetroFactory(
          defaultPushDataStoreProvider,
      )
      defaultUserPushStoreFactoryProvider = provider(
          DefaultUserPushStoreFactory.MetroFactory(
              InstanceFactory(contextInstance),
              defaultPreferencesDataStoreFactoryProvider,
          ),
      )
      defaultNotificationConversationServiceProvider = provider(
          DefaultNotificationConversationService.MetroFactory(
              InstanceFactory(contextInstance),
              defaultIntentProvider,
              defaultNotificationBitmapLoaderProvider,
              matrixSessionCacheProvider,
              defaultImageLoaderHolderProvider,
              defaultLockScreenServiceProvider,
              defaultSessionObserverProvider,
              providesAppCoroutineScopeProvider,
          ),
      )
      defaultTeamChatDeletedChatsProvider = provider(
          DefaultTeamChatDeletedChats.MetroFactory(InstanceFactory(contextInstance)),
      )
      // Twelve providers. The deleted-chat cleaner is built inline here, and the updater is read
      // here, so it must precede this line.
      defaultNotificationResultProcessorProvider = provider(
          DefaultNotificationResultProcessor.MetroFactory(
              defaultPushHistoryServiceProvider,
              defaultMutableBatteryOptimizationStoreProvider,
              fallbackNotificationFactoryProvider,
              defaultUserPushStoreFactoryProvider,
              defaultOnNotifiableEventReceivedProvider,
              defaultElementCallEntryPointProvider,
              defaultNotificationChannelsProvider,
              providesAppCoroutineScopeProvider,
              DefaultTeamChatDeletedChatCleaner.MetroFactory(
                  InstanceFactory(contextInstance),
                  defaultNotificationDrawerManagerProvider,
                  defaultNotificationConversationServiceProvider,
                  matrixSessionCacheProvider,
                  defaultImageLoaderHolderProvider,
                  providesCoroutineDispatchersProvider,
              ),
              defaultTeamChatDeletedChatsProvider,
              defaultTeamChatUpdaterProvider,
              matrixSessionCacheProvider,
          ),
      )
      diagnosticPushHandlerProvider = provider(DiagnosticPushHandler.MetroFactory.INSTANCE)
      dataStorePushClientSecretStoreProvider = DataStorePushClientSecretStore.MetroFactory(
          defaultPreferencesDataStoreFactoryProvider,
      )
      defaultPushClientSecretProvider = DefaultPushClientSecret.MetroFactory(
          dataStorePushClientSecretStoreProvider,
      )
      // The request builder factory is wrapped in an InstanceFactory, so the push handler gets one
      // Factory.Impl built from the SDK-version provider, network monitor and feature flags.
      defaultPushHandlerProvider = provider(
          DefaultPushHandler.MetroFactory(
              defaultPushDataStoreProvider,
              defaultPushClientSecretProvider,
              providesBuildMetaProvider,
              diagnosticPushHandlerProvider,
              defaultPushHistoryServiceProvider,
              defaultUserPushStoreFactoryProvider,
              noopAnalyticsServiceProvider,
              defaultSystemClockProvider,
              defaultWorkManagerSchedulerProvider,
              InstanceFactory(
                  DefaultSyncPendingNotificationsRequestBuilder.Factory.Impl(
                      DefaultSyncPendingNotificationsRequestBuilder.MetroFactory(
                          defaultBuildVersionSdkIntProvider,
                          defaultNetworkMonitorProvider,
                          defaultFeatureFlagServiceProvider,
                      ),
                  ),
              ),
              defaultNotificationResultProcessorProvider,
              providesCoroutineDispatchersProvider,
          ),
      )
      teamChatPushStoreProvider = provider(
          TeamChatPushStore.MetroFactory(InstanceFactory(contextInstance)),
      )
      // Bare factory over the data store factory; crash detection, the bug reporter and problem
      // reports read it.
      preferencesCrashDataStoreProvider = PreferencesCrashDataStore.MetroFactory(
          defaultPreferencesDataStoreFactoryProvider,
      )
      defaultBugReporterUrlProvider = DefaultBugReporterUrlProvider.MetroFactory(
          defaultEnterpriseServiceProvider,
          databaseSessionStoreProvider,
      )
      defaultScreenshotHolderProvider = provider(
          DefaultScreenshotHolder.MetroFactory(InstanceFactory(contextInstance)),
      )
      rustTracingServiceProvider = RustTracingService.MetroFactory(providesBuildMetaProvider)
      // Thirteen positional providers, including the tracing service assigned on the line just
      // above.
      defaultBugReporterProvider = provider(
          DefaultBugReporter.MetroFactory(
              InstanceFactory(contextInstance),
              providesAppCoroutineScopeProvider,
              defaultScreenshotHolderProvider,
              preferencesCrashDataStoreProvider,
              providesCoroutineDispatchersProvider,
              providesOkHttpClientProvider,
              defaultUserAgentProvider,
              databaseSessionStoreProvider,
              providesBuildMetaProvider,
              defaultBugReporterUrlProvider,
              rustSdkMetadataProvider,
              matrixSessionCacheProvider,
              rustTracingServiceProvider,
          ),
      )
      // The log files remover wraps the cached bug reporter, and the first app migration wraps the
      // remover, so the bug reporter must exist before this chain.
      defaultLogFilesRemoverProvider = DefaultLogFilesRemover.MetroFactory(defaultBugReporterProvider)
      appMigration01Provider = AppMigration01.MetroFactory(defaultLogFilesRemoverProvider)
      // The announcement store factory is built inline and held only by the announcement service.
      defaultAnnouncementServiceProvider =
          DefaultAnnouncementService.MetroFactory(DefaultAnnouncementStore.MetroFactory(defaultPreferencesDataStoreFactoryProvider))
      val migrationStoreFactory = DefaultMigrationStore.MetroFactory(defaultPreferencesDataStoreFactoryProvider)
      // The one migration whose job is known (the first commit's holders #23 and #24 repeat it). Its set has seven more, built through R8
      // holders no class is named for yet (DefaultLogoutUseCase #20-#24, DefaultMigrationStore #25, DefaultKnockRoom
      // #21 over the session store, session preferences, session cache, work scheduler, base and cache directories,
      // the announcement service and the context): they stay out until their jobs are known.
      val migrationsBuilder = SetFactory.builder<Any>(1, 0)
      // The builder was sized for one single provider and no collections, and this is its one
      // addProvider call.
      migrationsBuilder.addProvider(appMigration01Provider)
      // The migration set is built only after all its providers are added, and the presenter is
      // cached so the set is resolved once.
      migrationPresenterProvider = provider(
          MigrationPresenter.MetroFactory(
              migrationStoreFactory as dev.zacsweers.metro.internal.Factory<*>,
              migrationsBuilder.build() as Provider<*>,
          ),
      )
      // Needs the lock screen service and the call entry point, both assigned above.
      defaultTeamChatCallBackHandlerProvider = provider(
          DefaultTeamChatCallBackHandler.MetroFactory(
              InstanceFactory(contextInstance),
              providesAppCoroutineScopeProvider,
              defaultLockScreenServiceProvider,
              defaultElementCallEntryPointProvider,
          ),
      )
      defaultSeenInvitesStoreFactoryProvider = provider(
          DefaultSeenInvitesStoreFactory.MetroFactory(
              InstanceFactory(contextInstance),
              defaultSessionObserverProvider,
          ),
      )
      defaultTeamChatAutoWipeProvider = provider(
          DefaultTeamChatAutoWipe.MetroFactory(InstanceFactory(contextInstance)),
      )
      // Thirteen providers. The auto-wipe notifier factory is built inline from the context,
      // disguise and decoy mode.
      teamChatAutoWipeGuardProvider = provider(
          TeamChatAutoWipeGuard.MetroFactory(
              InstanceFactory(contextInstance),
              defaultTeamChatAutoWipeProvider,
              defaultPanicWiperProvider,
              defaultLockScreenServiceProvider,
              providesAppForegroundStateServiceProvider,
              TeamChatAutoWipeNotifier.MetroFactory(
                  InstanceFactory(contextInstance),
                  defaultTeamChatDisguiseProvider,
                  defaultTeamChatDecoyModeProvider,
              ),
              providesAppCoroutineScopeProvider,
              providesCoroutineDispatchersProvider,
              defaultTeamChatProtectionOptionsProvider,
              databaseSessionStoreProvider,
              defaultLogoutUseCaseProvider,
              defaultTeamChatSecurityLevelProvider,
          ),
      )
      deviceUnlockCallbackHolderProvider = provider(DeviceUnlockCallbackHolder.MetroFactory.INSTANCE)
      // Nine positional providers, all of them assigned above this line.
      teamChatLeaveCleanerProvider = provider(
          TeamChatLeaveCleaner.MetroFactory(
              InstanceFactory(contextInstance),
              providesAppForegroundStateServiceProvider,
              defaultTeamChatSecurityLevelProvider,
              defaultTeamChatProtectionOptionsProvider,
              databaseSessionStoreProvider,
              matrixSessionCacheProvider,
              defaultImageLoaderHolderProvider,
              providesAppCoroutineScopeProvider,
              providesCoroutineDispatchersProvider,
          ),
      )
      // Reads the enterprise service and app preferences through bare factories, plus the app
      // scope; it is cached once here.
      accountProviderDataSourceProvider = provider(
          AccountProviderDataSource.MetroFactory(
              defaultEnterpriseServiceProvider,
              defaultAppPreferencesStoreProvider,
              providesAppCoroutineScopeProvider,
          ),
      )
      // Cached classic connection, built over the app scope and the authentication service.
      defaultElementClassicConnectionProvider = provider(
          DefaultElementClassicConnection.MetroFactory(providesAppCoroutineScopeProvider, rustMatrixAuthenticationServiceProvider),
      )
      defaultCacheServiceProvider = provider(DefaultCacheService.MetroFactory.INSTANCE as dev.zacsweers.metro.internal.Factory<DefaultCacheService>)
      defaultSystemNotificationsEnabledProvider = provider(
          DefaultSystemNotificationsEnabledProvider.MetroFactory(providesNotificationManagerCompatProvider),
      )
      fileTeamChatBroadcastStoreProvider = provider(
          FileTeamChatBroadcastStore.MetroFactory(InstanceFactory(contextInstance)),
      )
      defaultTeamChatDirectMessengerProvider = DefaultTeamChatDirectMessenger.MetroFactory(matrixSessionCacheProvider)
      // The direct messenger is the bare factory on the line above, built over the session cache.
      teamChatBroadcastRunnerProvider = provider(
          TeamChatBroadcastRunner.MetroFactory(
              providesAppCoroutineScopeProvider,
              fileTeamChatBroadcastStoreProvider,
              defaultTeamChatDirectMessengerProvider,
          ),
      )
      defaultTeamChatWelcomeMarksProvider = provider(
          DefaultTeamChatWelcomeMarks.MetroFactory(
              InstanceFactory(contextInstance),
              matrixSessionCacheProvider,
          ),
      )
      defaultTeamChatOrgApiProvider = provider(
          DefaultTeamChatOrgApi.MetroFactory(
              databaseSessionStoreProvider,
          ),
      )
      // The welcome runner reads the org API, the messenger and the welcome marks, all assigned on
      // the lines just above.
      teamChatWelcomeRunnerProvider = provider(
          TeamChatWelcomeRunner.MetroFactory(
              defaultTeamChatOrgApiProvider,
              defaultTeamChatDirectMessengerProvider,
              defaultTeamChatWelcomeMarksProvider,
          ),
      )
      defaultTeamChatCatalogStoreProvider = provider(
          DefaultTeamChatCatalogStore.MetroFactory(
              InstanceFactory(contextInstance),
              defaultTeamChatOrgApiProvider,
          ),
      )
      defaultTeamChatWorkAppsApiProvider = provider(
          DefaultTeamChatWorkAppsApi.MetroFactory(
              databaseSessionStoreProvider,
          ),
      )
      defaultTeamChatWorkAppsProvider = provider(
          DefaultTeamChatWorkApps.MetroFactory(
              InstanceFactory(contextInstance),
              defaultTeamChatWorkAppsApiProvider,
          ),
      )
      // Eleven providers. The welcome runner, work apps and catalog store must all be assigned
      // first.
      teamChatOrgGuardProvider = provider(
          TeamChatOrgGuard.MetroFactory(
              providesAppCoroutineScopeProvider,
              InstanceFactory(contextInstance),
              databaseSessionStoreProvider,
              defaultSessionObserverProvider,
              matrixSessionCacheProvider,
              defaultTeamChatOrgApiProvider,
              teamChatWelcomeRunnerProvider,
              providesBuildMetaProvider,
              providesAppForegroundStateServiceProvider,
              defaultTeamChatWorkAppsProvider,
              defaultTeamChatCatalogStoreProvider,
          ),
      )
      teamChatBackupHealthNotifierProvider = provider(
          TeamChatBackupHealthNotifier.MetroFactory(
              InstanceFactory(contextInstance),
              defaultTeamChatDecoyModeProvider,
          ),
      )
      teamChatBackupHealthStoreProvider = provider(
          TeamChatBackupHealthStore.MetroFactory(
              InstanceFactory(contextInstance),
          ),
      )
      defaultTeamChatRecoveryKeyStoreProvider = provider(
          DefaultTeamChatRecoveryKeyStore.MetroFactory(InstanceFactory(contextInstance)),
      )
      // Five providers. The recovery key store, backup health store and notifier are assigned
      // above.
      teamChatBackupHealthCheckerProvider = provider(
          TeamChatBackupHealthChecker.MetroFactory(
              databaseSessionStoreProvider,
              matrixSessionCacheProvider,
              defaultTeamChatRecoveryKeyStoreProvider,
              teamChatBackupHealthStoreProvider,
              teamChatBackupHealthNotifierProvider,
          ),
      )
      teamChatBackupHealthSchedulerProvider = provider(
          TeamChatBackupHealthScheduler.MetroFactory(
              InstanceFactory(contextInstance),
              providesAppCoroutineScopeProvider,
          ),
      )
      teamChatDeviceAlertNotifierProvider = provider(
          TeamChatDeviceAlertNotifier.MetroFactory(
              InstanceFactory(contextInstance),
              defaultTeamChatDecoyModeProvider,
          ),
      )
      rustTeamChatToDeviceMessengerProvider = RustTeamChatToDeviceMessenger.MetroFactory.INSTANCE
      defaultTeamChatDeviceApiProvider = provider(
          DefaultTeamChatDeviceApi.MetroFactory(
              databaseSessionStoreProvider,
          ),
      )
      defaultTeamChatDeviceSecurityStoreProvider = provider(
          DefaultTeamChatDeviceSecurityStore.MetroFactory(
              InstanceFactory(contextInstance),
          ),
      )
      defaultTeamChatNewPhoneApprovalProvider = provider(
          DefaultTeamChatNewPhoneApproval.MetroFactory(
              defaultTeamChatDeviceSecurityStoreProvider,
              defaultTeamChatDeviceApiProvider,
              rustTeamChatToDeviceMessengerProvider,
              matrixSessionCacheProvider,
          ),
      )
      // Eleven providers. The remote wipe factory is built inline over the panic wiper.
      teamChatDeviceGuardProvider = provider(
          TeamChatDeviceGuard.MetroFactory(
              providesAppCoroutineScopeProvider,
              databaseSessionStoreProvider,
              defaultSessionObserverProvider,
              matrixSessionCacheProvider,
              defaultTeamChatDeviceApiProvider,
              defaultTeamChatDeviceSecurityStoreProvider,
              rustTeamChatToDeviceMessengerProvider,
              defaultTeamChatNewPhoneApprovalProvider,
              TeamChatRemoteWipe.MetroFactory(defaultPanicWiperProvider),
              teamChatDeviceAlertNotifierProvider,
              providesAppForegroundStateServiceProvider,
          ),
      )
      defaultRageShakeProvider = provider(
          DefaultRageShake.MetroFactory(InstanceFactory(contextInstance)),
      )
      // The problem report sender factory is built inline from the OkHttp client and session
      // store.
      teamChatProblemReportsProvider = provider(
          TeamChatProblemReports.MetroFactory(
              providesBuildMetaProvider,
              preferencesCrashDataStoreProvider,
              DefaultTeamChatProblemReportSender.MetroFactory(providesOkHttpClientProvider, databaseSessionStoreProvider),
          ),
      )
      defaultTeamChatRecoveryKeyClipboardProvider = provider(
          DefaultTeamChatRecoveryKeyClipboard.MetroFactory(
              InstanceFactory(contextInstance),
              providesAppCoroutineScopeProvider,
          ),
      )
      defaultTeamChatNotesStoreProvider = provider(
          DefaultTeamChatNotesStore.MetroFactory(
              InstanceFactory(contextInstance),
              defaultTeamChatPinBoundKeyProvider,
              providesAppCoroutineScopeProvider,
              providesCoroutineDispatchersProvider,
          ),
      )
      init7()
      init8()
      loginModePresenterProvider = LoginModePresenter.MetroFactory(
          defaultOAuthActionFlowProvider,
          rustMatrixAuthenticationServiceProvider,
          localNetworkPermissionGateProvider,
          saveAccountProviderToHistoryProvider,
      )
    }

    /**
     * Wires the app-scoped stores and services that the steps above leave unassigned, each built by
     * its own constructor from the providers assigned before this runs; every one is a singleton of
     * this graph.
     */
    private fun init7() {
        // Each binding in init7 is a caching provider over a lambda, so the lambda and the
        // providers it calls run only on first use. A field read inside a lambda, such as the data
        // saver inside the media downloads lambda, only needs a value by then, not when init7
        // assigns the binding.
        androidClipboardHelperProvider = provider(lambdaProvider { AndroidClipboardHelper(contextInstance, defaultTeamChatSecurityLevelProvider(), providesAppCoroutineScopeProvider()) })
        defaultDateTimeObserverProvider = provider(lambdaProvider { DefaultDateTimeObserver() })
        defaultDurationFormatterProvider = provider(lambdaProvider { DefaultDurationFormatter() })
        providesSnackbarDispatcherProvider = provider(lambdaProvider { SnackbarDispatcher() })
        // The admin, content restriction and disappearing messages bindings each invoke the
        // session store when their lambda first runs.
        defaultTeamChatAdminProvider = provider(lambdaProvider { DefaultTeamChatAdmin(databaseSessionStoreProvider()) })
        defaultTeamChatContentRestrictionProvider = provider(
            lambdaProvider { DefaultTeamChatContentRestriction(contextInstance, databaseSessionStoreProvider()) },
        )
        defaultTeamChatDataSaverProvider = provider(
            lambdaProvider {
                DefaultTeamChatDataSaver(contextInstance, providesCoroutineDispatchersProvider(), providesAppCoroutineScopeProvider())
            },
        )
        defaultTeamChatDisappearingMessagesProvider = provider(
            lambdaProvider { DefaultTeamChatDisappearingMessages(contextInstance, databaseSessionStoreProvider()) },
        )
        // Reads the security level and data saver when first invoked. Both are cached, so media
        // downloads shares them with their other readers.
        defaultTeamChatMediaDownloadsProvider = provider(
            lambdaProvider {
                DefaultTeamChatMediaDownloads(
                    contextInstance,
                    providesAppCoroutineScopeProvider(),
                    providesCoroutineDispatchersProvider(),
                    defaultTeamChatSecurityLevelProvider(),
                    defaultTeamChatDataSaverProvider(),
                )
            },
        )
        defaultTeamChatNicknamesStoreProvider = provider(lambdaProvider { DefaultTeamChatNicknamesStore(contextInstance) })
        // The scheduler is built inside the lambda, so it is created together with the store. The
        // store is cached, so the graph ends up with one of each.
        defaultTeamChatScheduledMessagesProvider = provider(
            lambdaProvider { DefaultTeamChatScheduledMessages(contextInstance, DefaultTeamChatScheduledMessageScheduler(contextInstance)) },
        )
        defaultTeamChatWallpaperStoreProvider = provider(
            lambdaProvider { DefaultTeamChatWallpaperStore(defaultPreferencesDataStoreFactoryProvider()) },
        )
        defaultTeamChatWorkAppInstallerProvider = provider(
            lambdaProvider {
                // Reads defaultTeamChatWorkAppsProvider, which the init block assigned.
                DefaultTeamChatWorkAppInstaller(contextInstance, providesAppCoroutineScopeProvider(), defaultTeamChatWorkAppsProvider())
            },
        )
        // Reads the content restriction binding, assigned a few lines above in init7; that is
        // enough because the lambda runs later.
        teamChatNoteSyncProvider = provider(
            lambdaProvider {
                TeamChatNoteSync(
                    matrixSessionCacheProvider(),
                    defaultTeamChatNotesStoreProvider(),
                    defaultTeamChatContentRestrictionProvider(),
                    providesAppCoroutineScopeProvider(),
                )
            },
        )
        // The sender and notifier are built inside the lambda beside the cached scheduled messages
        // store, so the runner keeps one of each.
        teamChatScheduledMessagesRunnerProvider = provider(
            lambdaProvider {
                TeamChatScheduledMessagesRunner(
                    defaultTeamChatScheduledMessagesProvider(),
                    DefaultTeamChatScheduledMessageSender(matrixSessionCacheProvider()),
                    TeamChatScheduledMessageNotifier(contextInstance),
                )
            },
        )
        defaultOAuthActionFlowProvider = provider(DefaultOAuthActionFlow.MetroFactory.INSTANCE)
        defaultEmojibaseProvider = provider(DefaultEmojibaseProvider.MetroFactory(InstanceFactory(contextInstance)))
        defaultPermalinkParserProvider = DefaultPermalinkParser.MetroFactory.INSTANCE
        // Built from the push store, client secret and push database, all assigned in the init
        // block.
        defaultPushServiceProvider = provider(
            DefaultPushService.MetroFactory(teamChatPushStoreProvider, defaultPushClientSecretProvider, providesPushDatabaseProvider),
        )
        defaultNotifiableEventResolverProvider = provider(lambdaProvider { DefaultNotifiableEventResolver(matrixSessionCacheProvider(), androidStringProvider()) })
        defaultFetchPushForegroundServiceManagerProvider = provider(
            lambdaProvider { DefaultFetchPushForegroundServiceManager(contextInstance) },
        )
        fullScreenIntentPermissionsPresenterProvider = lambdaProvider {
            PollHistoryPresenter(
                defaultBuildVersionSdkIntProvider(),
                contextInstance,
                providesBuildMetaProvider(),
                providesNotificationManagerCompatProvider(),
                defaultPreferencesDataStoreFactoryProvider(),
            )
        }
        // Reads the two update stores and the checker, all cached, so beta updates works on the
        // same state as the updater and the update worker.
        defaultTeamChatBetaUpdatesProvider = provider(
            lambdaProvider {
                DefaultTeamChatBetaUpdates(
                    providesAppCoroutineScopeProvider(),
                    teamChatBetaUpdatesStoreProvider(),
                    teamChatAvailableUpdateStoreProvider(),
                    teamChatUpdateCheckerProvider(),
                )
            },
        )
    }

    private fun init8() {
        val databaseSessionStoreProvider = this.databaseSessionStoreProvider
        this.defaultTeamChatAdminInsightsProvider = provider(DefaultTeamChatAdminInsights.MetroFactory(databaseSessionStoreProvider))
        defaultTeamChatBackupHealthNavigationProvider = provider(lambdaProvider { DefaultTeamChatBackupHealthNavigation() })
        val contextInstanceProvider = this.contextInstanceProvider
        // Each context-based factory gets its own InstanceFactory around the same Context. The
        // wrappers differ, but all of them return the same application object.
        val factory = InstanceFactory(contextInstanceProvider)
        defaultTeamChatHiddenMessagesProvider = provider(DefaultTeamChatHiddenMessages.MetroFactory(factory))
        val factory1 = InstanceFactory(contextInstanceProvider)
        defaultTeamChatIntroProvider = provider(DefaultTeamChatIntro.MetroFactory(factory1))
        defaultTeamChatInvitesApiProvider = provider(DefaultTeamChatInvitesApi.MetroFactory(databaseSessionStoreProvider))
        val factory2 = InstanceFactory(contextInstanceProvider)
        val defaultTeamChatAdminInsightsProvider = this.defaultTeamChatAdminInsightsProvider
        defaultTeamChatLastSeenProvider = provider(
            DefaultTeamChatLastSeen.MetroFactory(factory2, databaseSessionStoreProvider, defaultTeamChatAdminInsightsProvider)
        )
        defaultTeamChatNetWhoAmIProvider = provider(DefaultTeamChatNetWhoAmI.MetroFactory(databaseSessionStoreProvider))
        val factory3 = InstanceFactory(contextInstanceProvider)
        defaultTeamChatOnboardingTourProvider = provider(DefaultTeamChatOnboardingTour.MetroFactory(factory3))
        val factory4 = InstanceFactory(contextInstanceProvider)
        defaultTeamChatPasswordCheckerProvider = provider(DefaultTeamChatPasswordChecker.MetroFactory(factory4))
        defaultTeamChatSecurityPromptsProvider = provider(DefaultTeamChatSecurityPrompts.MetroFactory.INSTANCE)
        val factory5 = InstanceFactory(contextInstanceProvider)
        defaultTeamChatStickersProvider = provider(DefaultTeamChatStickers.MetroFactory(factory5))
        val factory6 = InstanceFactory(contextInstanceProvider)
        defaultTeamChatWatermarkProvider = provider(DefaultTeamChatWatermark.MetroFactory(factory6))
        defaultTeamChatMyPhonesNavigationProvider = provider(`DefaultTeamChatMyPhonesNavigation$MetroFactory`.INSTANCE) as Provider<DefaultTeamChatMyPhonesNavigation>
        val factory7 = InstanceFactory(contextInstanceProvider)
        val defaultTeamChatSecurityLevelProvider = this.defaultTeamChatSecurityLevelProvider
        defaultTeamChatTranslationProvider = provider(DefaultTeamChatTranslation.MetroFactory(factory7, defaultTeamChatSecurityLevelProvider))
        val defaultPreferencesDataStoreFactoryProvider = this.defaultPreferencesDataStoreFactoryProvider
        preferencesPlayedVoiceMessagesStoreProvider = provider(
            PreferencesPlayedVoiceMessagesStore.MetroFactory(defaultPreferencesDataStoreFactoryProvider)
        )
        val androidStringProvider = this.androidStringProvider
        defaultAppErrorStateServiceProvider = provider(DefaultAppErrorStateService.MetroFactory(androidStringProvider))
        // The session graph factory receives the graph itself, so the session graphs it creates
        // are built against this Impl.
        val factory8 = InstanceFactory(thisGraphInstance)
        defaultSessionGraphFactoryProvider = provider(DefaultSessionGraphFactory.MetroFactory(factory8))
        val defaultBugReporterUrlProvider = this.defaultBugReporterUrlProvider
        // Kept as a field because two presenters take it: the rageshake preferences presenter
        // below and the onboarding presenter in nodeFactories.
        this.defaultRageshakeFeatureAvailabilityProvider = DefaultRageshakeFeatureAvailability.MetroFactory(defaultBugReporterUrlProvider)
        val factory9 = PreferencesRageshakeDataStore.MetroFactory(defaultPreferencesDataStoreFactoryProvider)
        val defaultRageshakeFeatureAvailabilityProvider = this.defaultRageshakeFeatureAvailabilityProvider
        val defaultRageShakeProvider = this.defaultRageShakeProvider
        // Bare factory over the rage shake detector, a rageshake data store and the availability
        // check; the root presenter and the developer settings presenter read it.
        defaultRageshakePreferencesPresenterProvider = DefaultRageshakePreferencesPresenter.MetroFactory(
            defaultRageShakeProvider, factory9, defaultRageshakeFeatureAvailabilityProvider)
        val defaultIsEnterpriseBuildProvider = this.defaultIsEnterpriseBuildProvider
        val defaultEnterpriseServiceProvider = this.defaultEnterpriseServiceProvider
        // Bare factory from the enterprise build flag and the enterprise service. The root flow
        // node, the change-server presenter and onboarding take it.
        defaultAccountProviderAccessControlProvider = DefaultAccountProviderAccessControl.MetroFactory(
            defaultIsEnterpriseBuildProvider, defaultEnterpriseServiceProvider)
        noopAnalyticsColdStartWatcherProvider = NoopAnalyticsColdStartWatcher.MetroFactory.INSTANCE
        val factory10 = InstanceFactory(contextInstanceProvider)
        val defaultBuildVersionSdkIntProvider = this.defaultBuildVersionSdkIntProvider
        androidFileSizeFormatterProvider = AndroidFileSizeFormatter.MetroFactory(factory10, defaultBuildVersionSdkIntProvider)
        val accountProviderDataSourceProvider = this.accountProviderDataSourceProvider
        val defaultAppPreferencesStoreProvider = this.defaultAppPreferencesStoreProvider
        saveAccountProviderToHistoryProvider = SaveAccountProviderToHistory.MetroFactory(
            accountProviderDataSourceProvider, defaultAppPreferencesStoreProvider
        )
        // The permissions store, which nothing assigned before: the permissions presenters below read it.
        this.defaultPermissionsStoreProvider = DefaultPermissionsStore.MetroFactory(defaultPreferencesDataStoreFactoryProvider)
        val defaultPermissionsStoreProvider = this.defaultPermissionsStoreProvider
        // The permission state, which nothing assigned either: the local network advisor below and the session graph read it.
        this.defaultPermissionStateProvider =
            provider(lambdaProvider { DefaultPermissionStateProvider(contextInstanceProvider, defaultPermissionsStoreProvider.invoke()) })
        val factory11 = InstanceFactory(contextInstanceProvider)
        val factory12 = AndroidPermissionActions.MetroFactory(factory11)
        val factory13 = DefaultPermissionsPresenter.MetroFactory(defaultPermissionsStoreProvider, factory12)
        // This one Factory.Impl is stored in factoryProvider and shared by the gate below and the
        // notifications opt-in presenter.
        this.factoryProvider = InstanceFactory(DefaultPermissionsPresenter.Factory.Impl(factory13))
        // The advisor never reads its first value (an R8 holder, LinkPresenter.MetroFactory(false), whose class
        // nothing tells): it gets none.
        val factory14 = lambdaProvider { null }
        val defaultPermissionStateProvider = this.defaultPermissionStateProvider
        val factory15 = DefaultLocalNetworkPermissionAdvisor.MetroFactory(factory14, defaultPermissionStateProvider, defaultBuildVersionSdkIntProvider)
        val factoryProvider = this.factoryProvider
        localNetworkPermissionGateProvider = LocalNetworkPermissionGate.MetroFactory(factory15, factoryProvider)
    }


    /**
     * Returns the no-op analytics service; the provider caches it, so every caller gets the same
     * object.
     */
    fun analyticsService(): AnalyticsService {
        return noopAnalyticsServiceProvider()
    }


    /**
     * Builds a new one-element set holding a new TeamChatAppShortcuts on every call; only the
     * disguise is shared, taken from its caching provider.
     */
    fun appStartupHooks(): Set<TeamChatAppShortcuts> {
        val disguise = defaultTeamChatDisguiseProvider()
        val contextInstance = this.contextInstance
        return setOf(TeamChatAppShortcuts(contextInstance, disguise))
    }


    /**
     * The cached bug reporter, the same instance the log files remover and the first app migration
     * hold.
     */
    override fun bugReporter(): DefaultBugReporter {
        return defaultBugReporterProvider()
    }

    /** The Rust SDK's tracing, platform set-up and the app's preferences, for [PlatformBindings] (the platform initializer). */
    override fun tracingService(): RustTracingService = rustTracingServiceProvider()

    /**
     * Builds a new platform factory and invokes it on each call, so the graph keeps no
     * RustPlatformService between calls.
     */
    override fun platformService(): RustPlatformService = RustPlatformService.MetroFactory(providesBuildMetaProvider).invoke()

    /**
     * The app preferences factory is not cached, so each call asks it again.
     */
    override fun preferencesStore(): DefaultAppPreferencesStore = defaultAppPreferencesStoreProvider.invoke()


    override fun buildMeta(): BuildMeta {
        return providesBuildMetaProvider()
    }


    /**
     * Builds a new DefaultCacheCleaner on every call from the shared scope and dispatchers; the
     * cache directory factory is invoked here and its result cast to File.
     */
    override fun cacheCleaner(): DefaultCacheCleaner {
        return DefaultCacheCleaner(
            providesAppCoroutineScopeProvider(),
            providesCoroutineDispatchersProvider(),
            providesCacheDirectoryProvider.invoke() as File,
        )
    }


    fun clipboardHelper(): AndroidClipboardHelper {
        return androidClipboardHelperProvider()
    }


    /**
     * Each call builds a separate QR code login graph that holds this graph.
     */
    override fun create(): QrCodeLoginGraph {
        return QrCodeLoginGraphImpl(this)
    }


    /**
     * The enterprise factory is not cached, so each call asks it again and casts the result to the
     * concrete type.
     */
    fun enterpriseService(): DefaultEnterpriseService {
        return defaultEnterpriseServiceProvider.invoke() as DefaultEnterpriseService
    }


    override fun featureFlagService(): DefaultFeatureFlagService {
        return defaultFeatureFlagServiceProvider()
    }


    /**
     * Returns a new FactoryImpl on each call, bound to this graph; create(matrixClient) goes
     * through it.
     */
    fun getSessionGraphFactory(): SessionGraph.Factory {
        return FactoryImpl(thisGraphInstance)
    }

    /**
     * Builds a fresh map from worker class to worker factory on every call, and the capacity of 7
     * matches the seven entries. Each value is read straight out of an InstanceFactory, so the map
     * stores the Factory.Impl itself, paired with its own integer and the worker's MetroFactory.
     * Nothing here invokes a service provider; the providers are only passed on.
     */
    fun getWorkerProviders(): Map<KClass<*>, Any?> = buildMap(7) {
        val updateFactory = TeamChatUpdateWorker.MetroFactory(InstanceFactory(contextInstanceProvider), teamChatUpdateCheckerProvider)
        // Keyed by class, so each put adds a new entry only because all seven worker classes
        // differ.
        put(TeamChatUpdateWorker::class, InstanceFactory(TeamChatUpdateWorkerFactoryImpl(0, updateFactory)).invoke())

        val backupHealthFactory = TeamChatBackupHealthWorker.MetroFactory(InstanceFactory(contextInstanceProvider), teamChatBackupHealthCheckerProvider)
        // The backup health worker reads the cached health checker, the same checker behind the
        // backup health bindings.
        put(TeamChatBackupHealthWorker::class, InstanceFactory(TeamChatUpdateWorkerFactoryImpl(3, backupHealthFactory)).invoke())

        val autoWipeFactory = TeamChatAutoWipeWorker.MetroFactory(
            InstanceFactory(contextInstanceProvider),
            teamChatAutoWipeGuardProvider,
            defaultPanicWiperProvider,
        )
        // The auto-wipe worker gets the cached guard and the cached panic wiper, the same
        // instances the lock screen uses.
        put(TeamChatAutoWipeWorker::class, InstanceFactory(TeamChatUpdateWorkerFactoryImpl(1, autoWipeFactory)).invoke())

        val contextFactory = InstanceFactory(contextInstanceProvider)
        // This chain gathers ten dependencies for FetchPendingNotificationsWorker. The
        // constructor is positional, so reordering these arguments changes which dependency
        // fills each slot.
        val chain = FetchPendingNotificationsWorker.MetroFactory(
            contextFactory,
            defaultPushHistoryServiceProvider,
            defaultNetworkMonitorProvider,
            defaultNotifiableEventResolverProvider,
            defaultNotificationResultProcessorProvider,
            noopAnalyticsServiceProvider,
            defaultSystemClockProvider,
            defaultFetchPushForegroundServiceManagerProvider,
            defaultBuildVersionSdkIntProvider,
        )
        put(FetchPendingNotificationsWorker::class, InstanceFactory(TeamChatUpdateWorkerFactoryImpl(6, chain)).invoke())

        val welcomeFactory = TeamChatWelcomeWorker.MetroFactory(InstanceFactory(contextInstanceProvider), teamChatWelcomeRunnerProvider)
        // The welcome worker drives the cached welcome runner, which the org guard also holds.
        put(TeamChatWelcomeWorker::class, InstanceFactory(TeamChatUpdateWorkerFactoryImpl(2, welcomeFactory)).invoke())

        val scheduledMessagesFactory = TeamChatScheduledMessagesWorker.MetroFactory(InstanceFactory(contextInstanceProvider), teamChatScheduledMessagesRunnerProvider)
        put(TeamChatScheduledMessagesWorker::class, InstanceFactory(TeamChatUpdateWorkerFactoryImpl(4, scheduledMessagesFactory)).invoke())

        val vacuumFactory = VacuumDatabaseWorker.MetroFactory(
            InstanceFactory(contextInstanceProvider),
            matrixSessionCacheProvider,
            noopAnalyticsServiceProvider,
        )
        // The vacuum worker reaches databases through the session cache and reports through the
        // no-op analytics service.
        put(VacuumDatabaseWorker::class, InstanceFactory(TeamChatUpdateWorkerFactoryImpl(5, vacuumFactory)).invoke())
    }


    /**
     * Sets every injected field of the call activity. The lock screen service, the call manager,
     * foreground state, feature flags and build meta come from caching providers and are shared
     * with the rest of the app. The presenter factory, the audio focus, the console logger and the
     * lock screen entry point are built new on each injection.
     */
    override fun inject(activity: ElementCallActivity) {
        // Argument order is positional and must match CallScreenPresenterMetroFactory's constructor.
        val callScreenPresenterFactory = CallScreenPresenter.MetroFactory(
            defaultUserAgentProvider,
            defaultSystemClockProvider,
            providesCoroutineDispatchersProvider,
            matrixSessionCacheProvider,
            defaultActiveCallManagerProvider,
            providesAppForegroundStateServiceProvider,
            providesAppCoroutineScopeProvider,
            defaultCurrentCallServiceProvider,
        )
        // Eight positional providers feed the presenter factory. It is wrapped in a new
        // Factory.Impl and unwrapped at once, so the activity holds the Impl itself.
        activity.presenterFactory = InstanceFactory(CallScreenPresenterFactoryImpl(callScreenPresenterFactory)).invoke()
        // Both the preferences store and the enterprise service come from bare factories, so each
        // injection asks them again and casts the results.
        activity.appPreferencesStore = defaultAppPreferencesStoreProvider.invoke() as DefaultAppPreferencesStore
        activity.featureFlagService = defaultFeatureFlagServiceProvider.invoke()
        activity.enterpriseService = defaultEnterpriseServiceProvider.invoke() as DefaultEnterpriseService
        // A new presenter is built on every injection from the application context, not taken
        // from a provider.
        activity.pictureInPicturePresenter = PictureInPicturePresenter(contextInstance)
        activity.buildMeta = providesBuildMetaProvider.invoke()
        activity.audioFocus = DefaultAudioFocus(contextInstance)
        activity.consoleMessageLogger = ConsoleMessageLogger()
        activity.appForegroundStateService = providesAppForegroundStateServiceProvider.invoke() as DefaultAppForegroundStateService
        // The same cached lock screen service that lockScreenService() returns and that
        // notifications consult.
        activity.lockScreenService = defaultLockScreenServiceProvider.invoke()
        activity.lockScreenEntryPoint = DefaultLockScreenEntryPoint()
        activity.activeCallManager = defaultActiveCallManagerProvider.invoke()
    }


    /**
     * Returns the cached lock screen service, the same instance the call activity and
     * notifications use.
     */
    override fun lockScreenService(): LockScreenService = defaultLockScreenServiceProvider.invoke()

    /** The app lock's PIN unlock presenters (for [LockScreenBindings]), built as the session graph's PIN screens get them. */
    override fun pinUnlockPresenterFactory(): PinUnlockPresenter.Factory = PinUnlockPresenter.Factory.Impl(
        PinUnlockPresenter.MetroFactory(
            defaultPinCodeManagerProvider,
            defaultBiometricAuthenticatorManagerProvider,
            DefaultLogoutUseCase.MetroFactory(databaseSessionStoreProvider, matrixSessionCacheProvider),
            providesAppCoroutineScopeProvider,
            PinUnlockHelper.MetroFactory(defaultBiometricAuthenticatorManagerProvider, defaultPinCodeManagerProvider),
            defaultPanicWiperProvider,
            pinScreenVisibilityProvider,
            TeamChatPanicPinHandler.MetroFactory(defaultPanicWiperProvider, defaultTeamChatPanicPinChoiceProvider, defaultTeamChatDecoyModeProvider),
            defaultTeamChatSecurityLevelProvider,
            defaultTeamChatProtectionOptionsProvider,
        ),
    )


    /** The auto-erase guard its startup initializer checks (TeamChatAutoWipeInitializer). */
    override fun teamChatAutoWipeGuard(): TeamChatAutoWipeGuard = teamChatAutoWipeGuardProvider.invoke()


    /** The security level the secure windows follow (TeamChatSecureWindowsInitializer). */
    override fun teamChatSecurityLevel(): DefaultTeamChatSecurityLevel = defaultTeamChatSecurityLevelProvider.invoke()


    /**
     * Invokes the cached migration presenter right away, so the first call builds the presenter
     * and resolves the migration set. Every later call wraps the same presenter in a new factory
     * object.
     */
    fun migrationEntryPoint(): LogoutNodeMetroFactory = LogoutNodeMetroFactory(InstanceFactory(migrationPresenterProvider.invoke()))

    // Maps each node class to the assisted factory that creates it.
    override fun nodeFactories(): Map<KClass<out Node>, AssistedNodeFactory<*>> = buildMap(28) {
        // Every call rebuilds all 28 entries, which matches the map's capacity, and each key is a
        // distinct node class. Each value is read straight out of an InstanceFactory, so the map
        // holds the assisted factory object. Presenters and nodes are created only when navigation
        // asks a factory for a node.
        val accountSelectMxcTools = AccountSelectNode.MetroFactory(
            AccountSelectPresenter.MetroFactory(databaseSessionStoreProvider)
        )
        put(AccountSelectNode::class, InstanceFactory(ShareNodeAssistedFactory.Impl(26, accountSelectMxcTools))())

        // Thirteen providers covering sessions, the cache service, images, session preferences and
        // the per-feature stores; the init block and init7 assign all of them before any caller
        // can reach this method.
        val rootNavStateFlowFactory = RootNavStateFlowFactory.MetroFactory(
            databaseSessionStoreProvider,
            defaultCacheServiceProvider,
            matrixSessionCacheProvider,
            defaultImageLoaderHolderProvider,
            defaultSessionPreferencesStoreFactoryProvider,
            defaultSessionObserverProvider,
            defaultTeamChatRecoveryKeyStoreProvider,
            defaultTeamChatHiddenChatsProvider,
            defaultTeamChatNotesStoreProvider,
            defaultTeamChatScheduledMessagesProvider,
            defaultTeamChatWallpaperStoreProvider,
            defaultTeamChatNicknamesStoreProvider,
            defaultTeamChatTravelModeProvider,
        )
        // The CrashDetectionPresenter factory, under the local name teamChatUpdaterFactory, and
        // the rageshake factory become the root presenter's first two arguments.
        val teamChatUpdaterFactory = CrashDetectionPresenter.MetroFactory(
            providesBuildMetaProvider,
            preferencesCrashDataStoreProvider,
            defaultLockScreenServiceProvider,
            databaseSessionStoreProvider,
            teamChatProblemReportsProvider,
            providesAppCoroutineScopeProvider,
            InstanceFactory(contextInstanceProvider),
        )
        val rageshakeFactory = RageshakeDetectionPresenter.MetroFactory(
            defaultScreenshotHolderProvider,
            defaultRageShakeProvider,
            defaultRageshakePreferencesPresenterProvider,
        )
        val rootPresenterFactory = RootPresenter.MetroFactory(
            teamChatUpdaterFactory,
            rageshakeFactory,
            defaultAppErrorStateServiceProvider,
            noopAnalyticsServiceProvider,
            rustSdkMetadataProvider,
        )
        val oAuthUrlParserFactory = DefaultOAuthUrlParser.MetroFactory(defaultOAuthRedirectUrlProvider)
        val oAuthIntentFactory = `DefaultTestPush$MetroFactory`(oAuthUrlParserFactory, 11)
        val intentContextFactory = ShareIntentHandler.MetroFactory(InstanceFactory(contextInstanceProvider))
        // The OAuth URL parser, the permalink parser and the share intent handler are combined
        // into one intent resolver factory, which the root flow node takes as its sixth argument.
        val intentResolverFactory = `IntentResolver$MetroFactory`(
            oAuthIntentFactory,
            defaultPermalinkParserProvider,
            intentContextFactory,
            0,
        )
        // Fourteen positional providers. The access control, the cold-start watcher and the OAuth
        // action flow come from init7 and init8, which have run by the time any caller reaches
        // this method.
        val rootFlowNodeFactory = RootFlowNode.MetroFactory(
            databaseSessionStoreProvider,
            defaultAccountProviderAccessControlProvider,
            rootNavStateFlowFactory,
            matrixSessionCacheProvider,
            rootPresenterFactory,
            intentResolverFactory,
            defaultOAuthActionFlowProvider,
            defaultFeatureFlagServiceProvider,
            defaultAnnouncementServiceProvider,
            noopAnalyticsServiceProvider,
            noopAnalyticsColdStartWatcherProvider,
            providesAppCoroutineScopeProvider,
            defaultTeamChatHiddenChatsProvider,
            defaultTeamChatCallBackHandlerProvider,
        )
        put(RootFlowNode::class, InstanceFactory(RootFlowNodeAssistedFactory.Impl(0, rootFlowNodeFactory))())

        val viewFolderNicknamesFactory = FolderItemsReader.MetroFactory(
            androidFileSizeFormatterProvider,
            providesCoroutineDispatchersProvider,
        )
        val viewFolderObserver = ViewFolderPresenter.MetroFactory(viewFolderNicknamesFactory, providesBuildMetaProvider)
        val viewFolderPresenterFactory = InstanceFactory(ViewFolderPresenter.Factory.Impl(viewFolderObserver))
        val viewFolderNodeFactory = ViewFolderNode.MetroFactory(viewFolderPresenterFactory)
        put(ViewFolderNode::class, InstanceFactory(ShareNodeAssistedFactory.Impl(25, viewFolderNodeFactory))())

        val notLoggedInFlowNodeFactory = NotLoggedInFlowNode.MetroFactory(
            defaultImageLoaderHolderProvider,
            noopAnalyticsColdStartWatcherProvider,
        )
        put(NotLoggedInFlowNode::class, InstanceFactory(RootFlowNodeAssistedFactory.Impl(3, notLoggedInFlowNodeFactory))())
        // This entry and the two below it take no graph providers; their assisted factories are
        // built from constants only.
        put(RootNode::class, InstanceFactory(AboutNodeAssistedFactory.Impl(false, 4))())
        put(DependenciesFlowNode::class, InstanceFactory(DependenciesFlowNodeAssistedFactory.Impl(0))())
        put(DependenciesDetailsNode::class, InstanceFactory(AboutNodeAssistedFactory.Impl(false, 1))())

        val viewFileUrlParserFactory = FileContentReader.MetroFactory(providesCoroutineDispatchersProvider)
        val viewFileSessionCacheFactory = FileSharer.MetroFactory(
            InstanceFactory(contextInstanceProvider),
            providesCoroutineDispatchersProvider,
            providesBuildMetaProvider,
        )
        val viewFileCompressorFactory = FileSaver.MetroFactory(
            InstanceFactory(contextInstanceProvider),
            providesCoroutineDispatchersProvider,
        )
        // The file presenter combines a content reader, a sharer and a saver, each built from the
        // dispatchers and, for the last two, the context.
        val viewFileDependencies = ViewFilePresenter.MetroFactory(viewFileUrlParserFactory, viewFileSessionCacheFactory, viewFileCompressorFactory)
        val viewFilePresenterFactory = InstanceFactory(ViewFilePresenter.Factory.Impl(viewFileDependencies))
        val viewFileNodeFactory = ViewFileNode.MetroFactory(viewFilePresenterFactory)
        put(ViewFileNode::class, InstanceFactory(ShareNodeAssistedFactory.Impl(24, viewFileNodeFactory))())

        val fileViewerCallsFactory = AndroidLocalMediaActions.MetroFactory(
            InstanceFactory(contextInstanceProvider),
            providesCoroutineDispatchersProvider,
            providesBuildMetaProvider,
            defaultTeamChatSecurityLevelProvider,
            defaultTeamChatSecurityPromptsProvider,
            databaseSessionStoreProvider,
        )
        // The file viewer presenter reads local media actions, which consult the security level,
        // the security prompts and the session store before acting on a file.
        val fileViewerDependenciesFactory = FileViewerPresenter.MetroFactory(
            InstanceFactory(contextInstanceProvider),
            providesCoroutineDispatchersProvider,
            androidFileSizeFormatterProvider,
            FileExtensionExtractorWithValidation.MetroFactory,
            fileViewerCallsFactory,
        )
        val fileViewerPresenterFactory = InstanceFactory(FileViewerPresenter.Factory.Impl(fileViewerDependenciesFactory))
        val fileViewerNodeFactory = FileViewerNode.MetroFactory(fileViewerPresenterFactory, DefaultTextFileViewer.MetroFactory)
        put(FileViewerNode::class, InstanceFactory(ShareNodeAssistedFactory.Impl(27, fileViewerNodeFactory))())

        val loginFlowNodeFactory = LoginFlowNode.MetroFactory(
            accountProviderDataSourceProvider,
            defaultOAuthActionFlowProvider,
            providesAppCoroutineScopeProvider,
            defaultElementClassicConnectionProvider,
            io.element.android.features.preferences.impl.DefaultPreferencesEntryPoint.MetroFactory,
        )
        put(LoginFlowNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(12, loginFlowNodeFactory))())

        val licensesSendQueuesFactory = LicensesProvider.MetroFactory(
            InstanceFactory(contextInstanceProvider),
            providesCoroutineDispatchersProvider,
        )
        val licensesProviderFactory = DependencyLicensesListPresenter.MetroFactory(licensesSendQueuesFactory)
        val licensesListPool = DependencyLicensesListNode.MetroFactory(licensesProviderFactory)
        put(DependencyLicensesListNode::class, InstanceFactory(RootFlowNodeAssistedFactory.Impl(25, licensesListPool))())

        val loginPasswordDependenciesFactory = LoginPasswordPresenter.MetroFactory(
            rustMatrixAuthenticationServiceProvider,
            accountProviderDataSourceProvider,
            saveAccountProviderToHistoryProvider,
        )
        val loginPasswordPresenterFactory = InstanceFactory(LoginPasswordPresenter.Factory.Impl(loginPasswordDependenciesFactory))
        val loginPasswordNodeFactory = LoginPasswordNode.MetroFactory(loginPasswordPresenterFactory)
        put(LoginPasswordNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(19, loginPasswordNodeFactory))())

        // The change-server presenter is the one node path in this map that reads the local
        // network permission gate assembled at the end of init8.
        val confirmAccountLoginModeFactory = ChangeServerPresenter.MetroFactory(
            rustMatrixAuthenticationServiceProvider,
            accountProviderDataSourceProvider,
            defaultAccountProviderAccessControlProvider,
            localNetworkPermissionGateProvider,
        )
        // Shares the login mode presenter factory assigned last in the constructor with the
        // choose-account, login-with-classic and onboarding entries.
        val confirmAccountDependencies = ConfirmAccountProviderPresenter.MetroFactory(
            accountProviderDataSourceProvider,
            loginModePresenterProvider,
            confirmAccountLoginModeFactory,
            defaultAppPreferencesStoreProvider,
            defaultEnterpriseServiceProvider,
        )
        val confirmAccountPresenterFactory = InstanceFactory(ConfirmAccountProviderPresenter.Factory.Impl(confirmAccountDependencies))
        val confirmAccountNodeFactory = ConfirmAccountProviderNode.MetroFactory(confirmAccountPresenterFactory)
        put(ConfirmAccountProviderNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(18, confirmAccountNodeFactory))())
        put(ViewFolderFlowNode::class, InstanceFactory(ViewFolderFlowNodeAssistedFactory.Impl(0))())

        val signedOutDependenciesFactory = SignedOutPresenter.MetroFactory(
            databaseSessionStoreProvider,
            providesBuildMetaProvider,
        )
        val signedOutPresenterFactory = InstanceFactory(SignedOutPresenter.Factory.Impl(signedOutDependenciesFactory))
        val signedOutNodeFactory = SignedOutNode.MetroFactory(signedOutPresenterFactory)
        put(SignedOutNode::class, InstanceFactory(ShareNodeAssistedFactory.Impl(8, signedOutNodeFactory))())

        val chooseAccountPresenterFactory = ChooseAccountProviderPresenter.MetroFactory(
            defaultEnterpriseServiceProvider,
            loginModePresenterProvider,
        )
        val chooseAccountNodeFactory = ChooseAccountProviderNode.MetroFactory(chooseAccountPresenterFactory)
        put(ChooseAccountProviderNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(14, chooseAccountNodeFactory))())

        // Receives the graph itself through an InstanceFactory; the graph also implements
        // QrCodeLoginGraph.Factory.
        val qrCodeLoginNodeFactory = QrCodeLoginFlowNode.MetroFactory(
            InstanceFactory(thisGraphInstance),
            providesCoroutineDispatchersProvider,
        )
        put(QrCodeLoginFlowNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(13, qrCodeLoginNodeFactory))())

        val missingKeyBackupPresenterFactory = MissingKeyBackupPresenter.MetroFactory(providesBuildMetaProvider)
        val missingKeyBackupNodeFactory = MissingKeyBackupNode.MetroFactory(missingKeyBackupPresenterFactory)
        put(MissingKeyBackupNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(17, missingKeyBackupNodeFactory))())

        val appDeveloperSettingsPresenterFactory = AppDeveloperSettingsPresenter.MetroFactory(
            defaultFeatureFlagServiceProvider,
            defaultRageshakePreferencesPresenterProvider,
            defaultAppPreferencesStoreProvider,
            providesBuildMetaProvider,
        )
        val appDeveloperSettingsNodeFactory = AppDeveloperSettingsNode.MetroFactory(
            appDeveloperSettingsPresenterFactory,
            NoopExtraDeveloperOptionsRenderer.MetroFactory,
        )
        put(AppDeveloperSettingsNode::class, InstanceFactory(LabsNodeAssistedFactory.Impl(11, appDeveloperSettingsNodeFactory))())

        // Sign-up reads the authentication service and the password checker assigned in init8.
        val signUpPresenterFactory = TeamChatSignUpPresenter.MetroFactory(
            rustMatrixAuthenticationServiceProvider,
            defaultTeamChatPasswordCheckerProvider,
        )
        val signUpNodeFactory = TeamChatSignUpNode.MetroFactory(signUpPresenterFactory)
        put(TeamChatSignUpNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(24, signUpNodeFactory))())

        val loginWithClassicDependenciesFactory = LoginWithClassicPresenter.MetroFactory(
            loginModePresenterProvider,
            defaultElementClassicConnectionProvider,
            accountProviderDataSourceProvider,
            providesBuildMetaProvider,
        )
        val loginWithClassicPresenterFactory = InstanceFactory(LoginWithClassicPresenter.Factory.Impl(loginWithClassicDependenciesFactory))
        val loginWithClassicNodeFactory = LoginWithClassicNode.MetroFactory(loginWithClassicPresenterFactory)
        put(LoginWithClassicNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(16, loginWithClassicNodeFactory))())

        val bugReportPresenterFactory = BugReportPresenter.MetroFactory(
            teamChatProblemReportsProvider,
            providesAppCoroutineScopeProvider,
            defaultTeamChatSecurityLevelProvider,
        )
        val bugReportMxcTools = BugReportNode.MetroFactory(bugReportPresenterFactory)
        put(BugReportNode::class, InstanceFactory(ReportRoomNodeAssistedFactory.Impl(7, bugReportMxcTools))())

        // Shares factoryProvider, the single permissions presenter factory, with the local network
        // gate, and reads the cached permission state assigned in init8.
        val notificationsOptInDependenciesFactory = NotificationsOptInPresenter.MetroFactory(
            factoryProvider,
            providesAppCoroutineScopeProvider,
            defaultPermissionStateProvider,
            defaultBuildVersionSdkIntProvider,
        )
        val notificationsOptInPresenterFactory = InstanceFactory(NotificationsOptInPresenter.Factory.Impl(notificationsOptInDependenciesFactory))
        val notificationsOptInNodeFactory = NotificationsOptInNode.MetroFactory(notificationsOptInPresenterFactory)
        put(NotificationsOptInNode::class, InstanceFactory(RootFlowNodeAssistedFactory.Impl(14, notificationsOptInNodeFactory))())

        val classicFlowPresenterFactory = ElementClassicConnectionPresenter.MetroFactory(
            defaultElementClassicConnectionProvider,
            databaseSessionStoreProvider,
        )
        val classicFlowNodeFactory = ClassicFlowNode.MetroFactory(classicFlowPresenterFactory)
        put(ClassicFlowNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(15, classicFlowNodeFactory))())

        val analyticsOptInPresenterFactory = AnalyticsOptInPresenter.MetroFactory(
            providesBuildMetaProvider,
            noopAnalyticsServiceProvider,
        )
        val analyticsOptInPool = AnalyticsOptInNode.MetroFactory(analyticsOptInPresenterFactory)
        put(AnalyticsOptInNode::class, InstanceFactory(RootFlowNodeAssistedFactory.Impl(8, analyticsOptInPool))())

        // The bug report flow's assisted factory wraps a DefaultBugReportEntryPoint created on
        // each call.
        val bugReportEntryPoint = DefaultBugReportEntryPoint(0)
        put(BugReportFlowNode::class, InstanceFactory(BugReportFlowNodeAssistedFactory.Impl(bugReportEntryPoint))())

        // The onboarding presenter gets seven providers, among them the session store and
        // account provider data source. Its behaviour can therefore depend on both stored
        // sessions and the available account providers.
        val onBoardingDependencies = OnBoardingPresenter.MetroFactory(
            providesBuildMetaProvider,
            defaultEnterpriseServiceProvider,
            defaultAccountProviderAccessControlProvider,
            defaultRageshakeFeatureAvailabilityProvider,
            loginModePresenterProvider,
            databaseSessionStoreProvider,
            accountProviderDataSourceProvider,
        )
        val onBoardingPresenterFactory = InstanceFactory(OnBoardingPresenter.Factory.Impl(onBoardingDependencies))
        val onBoardingNodeFactory = OnBoardingNode.MetroFactory(onBoardingPresenterFactory)
        put(OnBoardingNode::class, InstanceFactory(LogoutNodeAssistedFactory.Impl(20, onBoardingNodeFactory))())

        // The logged-in scope node gets the session graph factory from init8, which holds the
        // graph itself, and the shared image loader holder.
        val loggedInAppScopeNodeFactory = LoggedInAppScopeFlowNode.MetroFactory(
            defaultSessionGraphFactoryProvider,
            defaultImageLoaderHolderProvider,
        )
        put(LoggedInAppScopeFlowNode::class, InstanceFactory(RootFlowNodeAssistedFactory.Impl(1, loggedInAppScopeNodeFactory))())
    }

    /** The crash record store and build meta that CrashInitializer reads ([CrashBindings]). */
    override fun preferencesCrashDataStore(): PreferencesCrashDataStore =
        preferencesCrashDataStoreProvider.invoke() as PreferencesCrashDataStore

    /** The updater TeamChatUpdateInitializer starts ([TeamChatUpdateBindings]). */
    override fun teamChatUpdater(): DefaultTeamChatUpdater = defaultTeamChatUpdaterProvider.invoke()

    /** The org guard TeamChatOrgGuardInitializer starts ([TeamChatBindings]). */
    override fun teamChatOrgGuard(): TeamChatOrgGuard = teamChatOrgGuardProvider.invoke()

    /** The device guard and the My phones navigation ([TeamChatDeviceGuardBindings]). */
    override fun teamChatDeviceGuard(): TeamChatDeviceGuard = teamChatDeviceGuardProvider.invoke()

    /**
     * Returns the cached My phones navigation assigned in init8.
     */
    override fun teamChatMyPhonesNavigation(): DefaultTeamChatMyPhonesNavigation =
        defaultTeamChatMyPhonesNavigationProvider.invoke()

    /** The navigation the backup health activity asks for ([TeamChatBackupHealthBindings]). */
    override fun teamChatBackupHealthNavigation(): DefaultTeamChatBackupHealthNavigation =
        defaultTeamChatBackupHealthNavigationProvider.invoke()

    /** The session graphs' factory that DefaultSessionGraphFactory is given (the graph itself). */
    override fun create(matrixClient: RustMatrixClient): SessionGraph = getSessionGraphFactory().create(matrixClient)

    /**
     * Declared after the init block, so Kotlin initializes it once the constructor's init code,
     * including init7 and init8, has run. The lambda is deferred anyway, and singleton(...) caches
     * the one registration it builds from the push store, the client secret and the session
     * observer.
     */
    private val teamChatPushRegistrationProvider: Provider<TeamChatPushRegistration> = singleton(
        lambdaProvider {
            TeamChatPushRegistration(
                contextInstance,
                teamChatPushStoreProvider.invoke(),
                defaultPushClientSecretProvider.invoke(),
                defaultSessionObserverProvider.invoke(),
            )
        },
    )

    /** The accounts' push gateway registration, one for the app, that the push initializer starts ([TeamChatPushConnectionBindings]). */
    override fun teamChatPushRegistration(): TeamChatPushRegistration = teamChatPushRegistrationProvider.invoke()

    /** Sets the push connection service's push handler and push store ([TeamChatPushConnectionBindings]). */
    override fun inject(service: TeamChatPushConnectionService) {
        // Both values come from caching providers, so every push connection service instance
        // receives the same handler and store.
        service.pushHandler = defaultPushHandlerProvider.invoke()
        service.pushStore = teamChatPushStoreProvider.invoke()
    }

    /** Sets the disguise activity's disguise and its PIN unlocker (with the panic PIN handler, the sign-out and the app's scope) ([TeamChatDisguiseBindings]). */
    override fun inject(activity: TeamChatDisguiseActivity) {
        // The disguise is the cached instance that notifications and shortcuts also use. The
        // unlocker is built anew on each injection, and because its panic PIN handler factory is
        // uncached, each unlocker gets a new handler over the shared wiper, panic PIN choice and
        // decoy mode.
        activity.disguise = defaultTeamChatDisguiseProvider.invoke()
        activity.unlocker = TeamChatDisguiseUnlocker(
            defaultPinCodeManagerProvider.invoke(),
            teamChatPanicPinHandlerProvider.invoke() as TeamChatPanicPinHandler,
            defaultLogoutUseCaseProvider.invoke(),
            providesAppCoroutineScopeProvider.invoke(),
        )
    }
  }
}
