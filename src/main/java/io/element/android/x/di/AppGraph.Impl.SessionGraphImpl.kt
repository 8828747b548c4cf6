package io.element.android.x.di

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.appnav.intent.IntentResolver
import io.element.android.appnav.loggedin.SendQueues
import io.element.android.appnav.root.RootPresenter
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.createroom.impl.DefaultCreateRoomEntryPoint
import io.element.android.features.enterprise.impl.DefaultIsEnterpriseBuild
import io.element.android.features.ftue.impl.state.DefaultFtueService
import io.element.android.features.ftue.impl.teamchat.TeamChatAccountSetup
import io.element.android.features.ftue.impl.teamchat.avatar.DefaultTeamChatProfilePictureGate
import io.element.android.features.home.impl.TeamChatNotesTabGate
import io.element.android.features.home.impl.datasource.RoomListDataSource
import io.element.android.features.home.impl.datasource.TeamChatAutoDeleteTimers
import io.element.android.features.home.impl.datasource.TeamChatDirectChats
import io.element.android.features.invite.impl.DefaultAcceptInvite
import io.element.android.features.invite.impl.acceptdecline.DefaultAcceptDeclineInviteView
import io.element.android.features.invite.impl.declineandblock.DefaultDeclineAndBlockEntryPoint
import io.element.android.features.leaveroom.impl.LeaveRoomPresenter
import io.element.android.features.linknewdevice.impl.LinkNewDesktopHandler
import io.element.android.features.linknewdevice.impl.LinkNewMobileHandler
import io.element.android.features.location.impl.live.DefaultActiveLiveLocationShareManager
import io.element.android.features.location.impl.live.LiveLocationStore
import io.element.android.features.lockscreen.impl.DefaultLockScreenEntryPoint
import io.element.android.features.lockscreen.impl.di.LockScreenConfigBindingContainer
import io.element.android.features.login.impl.login.LoginModePresenter
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.features.logout.impl.direct.DefaultDirectLogoutView
import io.element.android.features.messages.impl.timeline.TeamChatExpiredMessagesRedactor
import io.element.android.features.migration.impl.DefaultMigrationStore
import io.element.android.features.preferences.impl.DefaultCacheService
import io.element.android.features.preferences.impl.developer.NoopExtraDeveloperOptionsRenderer
import io.element.android.features.preferences.impl.moderation.DefaultMediaPreviewConfigStateStore
import io.element.android.features.securebackup.impl.DefaultSecureBackupEntryPoint
import io.element.android.features.space.impl.root.SpacePresenter
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesEntryPoint
import io.element.android.features.teamchatnotes.impl.list.TeamChatNoteUndoOffers
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteSharing
import io.element.android.features.verifysession.impl.outgoing.DefaultOutgoingVerificationEntryPoint
import io.element.android.libraries.audio.impl.DefaultAudioFocus
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.matrix.impl.room.alias.DefaultRoomAliasHelper
import io.element.android.libraries.mediaupload.impl.ImageCompressor
import io.element.android.libraries.network.RetrofitFactory
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser
import io.element.android.libraries.push.impl.push.DefaultPushHandler
import io.element.android.libraries.push.impl.test.DefaultTestPush
import io.element.android.libraries.push.impl.troubleshoot.NotificationTest
import io.element.android.libraries.roomselect.impl.DefaultRoomSelectEntryPoint
import io.element.android.libraries.slashcommands.impl.CommandParser
import io.element.android.libraries.teamchat.DefaultTeamChatChatSafety
import io.element.android.libraries.teamchat.DefaultTeamChatIntro
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.teamchat.DefaultTeamChatVerifiedContacts
import io.element.android.libraries.teamchat.TeamChatAdminInviteAutoAccept
import io.element.android.libraries.teamchat.TeamChatChatDeletionSyncWatcher
import io.element.android.libraries.textcomposer.mentions.MentionSpanTheme
import io.element.android.libraries.voicerecorder.impl.DefaultVoiceRecorder
import io.element.android.services.analytics.noop.NoopScreenTracker
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsColdStartWatcher
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import io.element.android.x.intent.DefaultIntentProvider

/**
 * Session graph implementation: it holds the injected providers and
 * collaborators that the rest of the class wires together.
 */
internal class SessionGraphImpl : SessionGraph {
    /**
     * Back-reference to the enclosing app graph. It is lateinit, so it must be assigned before any
     * member of this graph that reads it is used. Reading it earlier throws
     * UninitializedPropertyAccessException rather than yielding null.
     */
    internal lateinit var appGraphImpl: AppGraph.Impl
    /**
     * The session's client instance, visible to the rest of the module. It has no default value,
     * so it has to be set before anything that depends on the client is resolved.
     */
    internal lateinit var matrixClientInstance: RustMatrixClient
    /**
     * Held separately from matrixClientInstance. Both are lateinit and each needs its own
     * assignment; setting one does not set the other.
     */
    private lateinit var matrixClientInstanceProvider: RustMatrixClient
    /**
     * Reference to this graph object itself. It lets providers built inside the graph receive the
     * graph as a dependency. Like the other fields, it must be assigned before those providers are
     * created.
     */
    private lateinit var thisGraphInstance: SessionGraphImpl
    /**
     * Most fields below follow one rule: they are declared lateinit and filled in after
     * construction. Any field read before its assignment throws, so assignment order must follow
     * the dependency order between providers.
     */
    private lateinit var providesSyncServiceProvider: DefaultTeamChatIntro.MetroFactory
    /**
     * Internal fields typed as Provider<T> are reachable from elsewhere in the module. Calling one
     * of them yields an instance of T, and that call can only happen once the field has been set.
     */
    internal lateinit var sendQueuesProvider: Provider<SendQueues>
    private lateinit var providesSessionCoroutineScopeProvider: DefaultAudioFocus.MetroFactory
    internal lateinit var teamChatAccountSetupProvider: Provider<TeamChatAccountSetup>
    internal lateinit var defaultTeamChatProfilePictureGateProvider: Provider<DefaultTeamChatProfilePictureGate>
    private lateinit var providesSessionVerificationServiceProvider: DefaultTeamChatIntro.MetroFactory
    private lateinit var providesSessionIdProvider: DefaultAudioFocus.MetroFactory
    private lateinit var providesSessionPreferencesStoreProvider: CommandParser.MetroFactory
    private lateinit var defaultBuildVersionSdkIntProvider: DefaultBuildVersionSdkIntProvider.MetroFactory
    /**
     * The FTUE service provider is internal alongside the team chat setup and gate providers
     * above. Code outside this class in the same module may read any of these, so each must be set
     * before that access.
     */
    internal lateinit var defaultFtueServiceProvider: Provider<DefaultFtueService>
    internal lateinit var teamChatNotesTabGateProvider: Provider<TeamChatNotesTabGate>
    private lateinit var localDateTimeProvider: DefaultTeamChatNicknames.MetroFactory
    private lateinit var defaultDateFormatterDayProvider: RetrofitFactory.MetroFactory
    private lateinit var androidStringProvider: DefaultTestPush.MetroFactory
    private lateinit var defaultDateFormatterProvider: RootPresenter.MetroFactory
    private lateinit var defaultPermalinkParserProvider: DefaultPermalinkParser.MetroFactory
    internal lateinit var defaultTeamChatNicknamesProvider: Provider<DefaultTeamChatNicknames>
    private lateinit var defaultRoomLatestEventFormatterProvider: DefaultVoiceRecorder.MetroFactory
    private lateinit var roomListRoomSummaryFactoryProvider: LeaveRoomPresenter.MetroFactory
    private lateinit var providesRoomListServiceProvider: DefaultAudioFocus.MetroFactory
    private lateinit var providesAppForegroundStateServiceProvider: DefaultIntentProvider.MetroFactory
    private lateinit var defaultSystemClockProvider: DefaultSystemClock.MetroFactory
    /**
     * Unlike the internal Provider fields, these two are private. They can only be read from
     * inside this class.
     */
    private lateinit var teamChatAutoDeleteTimersProvider: Provider<TeamChatAutoDeleteTimers>
    private lateinit var teamChatDirectChatsProvider: Provider<TeamChatDirectChats>
    private lateinit var providesNotificationSettingsServiceProvider: DefaultAudioFocus.MetroFactory
    internal lateinit var defaultTeamChatChatSafetyProvider: Provider<DefaultTeamChatChatSafety>
    internal lateinit var roomListDataSourceProvider: Provider<RoomListDataSource>
    internal lateinit var linkNewDesktopHandlerProvider: Provider<LinkNewDesktopHandler>
    internal lateinit var linkNewMobileHandlerProvider: Provider<LinkNewMobileHandler>
    internal lateinit var liveLocationStoreProvider: Provider<LiveLocationStore>
    internal lateinit var defaultActiveLiveLocationShareManagerProvider: Provider<DefaultActiveLiveLocationShareManager>
    internal lateinit var teamChatExpiredMessagesRedactorProvider: Provider<TeamChatExpiredMessagesRedactor>
    private lateinit var providesMediaPreviewServiceProvider: DefaultAudioFocus.MetroFactory
    internal lateinit var defaultMediaPreviewConfigStateStoreProvider: Provider<DefaultMediaPreviewConfigStateStore>
    internal lateinit var teamChatNoteUndoOffersProvider: Provider<TeamChatNoteUndoOffers>
    internal lateinit var teamChatNoteSharingProvider: Provider<TeamChatNoteSharing>
    internal lateinit var defaultTeamChatVerifiedContactsProvider: Provider<DefaultTeamChatVerifiedContacts>
    internal lateinit var teamChatAdminInviteAutoAcceptProvider: Provider<TeamChatAdminInviteAutoAccept>
    internal lateinit var teamChatChatDeletionSyncWatcherProvider: Provider<TeamChatChatDeletionSyncWatcher>
    internal lateinit var mentionSpanThemeProvider: Provider<MentionSpanTheme>
    private lateinit var defaultSessionEnterpriseServiceProvider: DefaultIsEnterpriseBuild.MetroFactory
    private lateinit var defaultStartDMActionProvider: MatrixSessionCache.MetroFactory
    private lateinit var defaultPermalinkBuilderProvider: DefaultPermalinkParser.MetroFactory
    private lateinit var providesEncryptionServiceProvider: DefaultAudioFocus.MetroFactory
    private lateinit var preferencesLockScreenStoreProvider: DefaultMigrationStore.MetroFactory
    private lateinit var securityCheckupPresenterProvider: DefaultPushHandler.MetroFactory
    private lateinit var defaultAppPreferencesStoreProvider: DefaultTeamChatNicknames.MetroFactory
    private lateinit var providesCacheDirectoryProvider: AppBindingContainer.ProvidesCacheDirectoryMetroFactory
    private lateinit var defaultEnterpriseServiceProvider: IntentResolver.MetroFactory
    private lateinit var defaultRageshakeFeatureAvailabilityProvider: DefaultOAuthUrlParser.MetroFactory
    private lateinit var defaultRageshakePreferencesPresenterProvider: IntentResolver.MetroFactory
    private lateinit var defaultAnnouncementServiceProvider: RetrofitFactory.MetroFactory
    private lateinit var defaultAccountProviderAccessControlProvider: DefaultLogoutUseCase.MetroFactory
    private lateinit var noopAnalyticsColdStartWatcherProvider: NoopAnalyticsColdStartWatcher.MetroFactory
    private lateinit var defaultLockScreenEntryPointProvider: DefaultLockScreenEntryPoint.MetroFactory
    private lateinit var defaultTeamChatNotesEntryPointProvider: DefaultTeamChatNotesEntryPoint.MetroFactory
    private lateinit var androidFileSizeFormatterProvider: ImageCompressor.MetroFactory
    private lateinit var defaultDirectLogoutViewProvider: DefaultDirectLogoutView.MetroFactory
    private lateinit var directLogoutPresenterProvider: SendQueues.MetroFactory
    private lateinit var defaultDeviceUnlockEntryPointProvider: DefaultMigrationStore.MetroFactory
    private lateinit var defaultRoomAliasHelperProvider: DefaultRoomAliasHelper.MetroFactory
    private lateinit var defaultPickerProvider: DefaultTeamChatIntro.MetroFactory
    private lateinit var defaultMediaOptimizationConfigProvider: CommandParser.MetroFactory
    private lateinit var defaultTemporaryUriDeleterProvider: DefaultAudioFocus.MetroFactory
    private lateinit var androidMediaPreProcessorProvider: NotificationTest.MetroFactory
    private lateinit var androidPermissionActionsProvider: DefaultTeamChatIntro.MetroFactory
    /**
     * InstanceFactory<*> wraps a value that already exists rather than building one. The star
     * projection hides the wrapped type, so callers must know which type they expect when they
     * read it.
     */
    private lateinit var factoryProvider: InstanceFactory<*>
    private lateinit var providesLockScreenConfigProvider: LockScreenConfigBindingContainer.ProvidesLockScreenConfigMetroFactory
    private lateinit var defaultMediaSenderRoomFactoryProvider: DefaultTeamChatNicknames.MetroFactory
    private lateinit var pinUnlockHelperProvider: DefaultLogoutUseCase.MetroFactory
    /**
     * A second InstanceFactory with an unknown element type, kept apart from factoryProvider. The
     * numeric suffix is the only thing that tells the two fields apart.
     */
    private lateinit var factoryProvider2: InstanceFactory<*>
    /**
     * Factory for room-level graphs created from within this session graph. It must be assigned
     * before any room graph is requested.
     */
    private lateinit var defaultRoomGraphFactoryProvider: DefaultRoomGraphFactory.MetroFactory
    private lateinit var noopExtraDeveloperOptionsRendererProvider: NoopExtraDeveloperOptionsRenderer.MetroFactory
    private lateinit var providesSeenInvitesStoreProvider: SendQueues.MetroFactory
    private lateinit var defaultClearCacheUseCaseProvider: SpacePresenter.MetroFactory
    private lateinit var appDeveloperSettingsPresenterProvider: LoginModePresenter.MetroFactory
    private lateinit var defaultTeamChatVerificationSupportProvider: DefaultAudioFocus.MetroFactory
    private lateinit var noopScreenTrackerProvider: NoopScreenTracker.MetroFactory
    private lateinit var defaultIndicatorServiceProvider: DefaultTeamChatNicknames.MetroFactory
    private lateinit var defaultTeamChatSessionSendGuardProvider: IntentResolver.MetroFactory
    private lateinit var defaultSecureBackupEntryPointProvider: DefaultSecureBackupEntryPoint.MetroFactory
    private lateinit var defaultOutgoingVerificationEntryPointProvider: DefaultOutgoingVerificationEntryPoint.MetroFactory
    private lateinit var defaultCreateRoomEntryPointProvider: DefaultCreateRoomEntryPoint.MetroFactory
    /**
     * A third InstanceFactory<*>, following the same rules as factoryProvider and
     * factoryProvider2.
     */
    private lateinit var factoryProvider3: InstanceFactory<*>
    private lateinit var defaultJoinRoomProvider: ImageCompressor.MetroFactory
    private lateinit var defaultDeclineInviteProvider: MatrixSessionCache.MetroFactory
    private lateinit var acceptDeclineInvitePresenterProvider: RetrofitFactory.MetroFactory
    private lateinit var defaultPushDataStoreProvider: LoginModePresenter.MetroFactory
    private lateinit var defaultMutableBatteryOptimizationStoreProvider: DefaultTestPush.MetroFactory
    private lateinit var defaultAcceptDeclineInviteViewProvider: DefaultAcceptDeclineInviteView.MetroFactory
    private lateinit var defaultDeclineAndBlockEntryPointProvider: DefaultDeclineAndBlockEntryPoint.MetroFactory
    private lateinit var teamChatNotesListPresenterProvider: NotificationTest.MetroFactory
    private lateinit var defaultInviteFriendsUseCaseProvider: DefaultAcceptInvite.MetroFactory
    private lateinit var defaultPreferencesEntryPointProvider: DefaultCacheService.MetroFactory
    private lateinit var defaultElementCallEntryPointProvider: SendQueues.MetroFactory
    private lateinit var saveAccountProviderToHistoryProvider: DefaultLogoutUseCase.MetroFactory
    private lateinit var defaultLocalNetworkPermissionAdvisorProvider: IntentResolver.MetroFactory
    private lateinit var localNetworkPermissionGateProvider: RetrofitFactory.MetroFactory
    private lateinit var loginModePresenterProvider: LoginModePresenter.MetroFactory
    private lateinit var matrixUserRepositoryProvider: RetrofitFactory.MetroFactory
    private lateinit var defaultRoomSelectEntryPointProvider: DefaultRoomSelectEntryPoint.MetroFactory
    private lateinit var defaultTeamChatMediaCacheProvider: DefaultTeamChatChatSafety.MetroFactory
    private lateinit var notificationActionIdsProvider: DefaultOAuthUrlParser.MetroFactory
    private lateinit var defaultPushClientSecretProvider: DefaultTestPush.MetroFactory

}
