package io.element.android.x.di

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.appnav.intent.IntentResolver
import io.element.android.appnav.loggedin.SendQueues
import io.element.android.appnav.root.RootPresenter
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.call.impl.calls.TeamChatCallsPresenter
import io.element.android.features.contentscanner.api.ContentScannerService
import io.element.android.features.contentscanner.impl.DefaultEventContentValidationCache
import io.element.android.features.createroom.impl.DefaultCreateRoomEntryPoint
import io.element.android.features.enterprise.impl.DefaultIsEnterpriseBuild
import io.element.android.features.enterprise.impl.remoteconfig.DefaultCustomMapTilerConfigProvider
import io.element.android.features.forward.impl.DefaultForwardEntryPoint
import io.element.android.features.invite.impl.DefaultAcceptInvite
import io.element.android.features.invite.impl.acceptdecline.DefaultAcceptDeclineInviteView
import io.element.android.features.invite.impl.declineandblock.DefaultDeclineAndBlockEntryPoint
import io.element.android.features.invitepeople.impl.DefaultInvitePeopleRenderer
import io.element.android.features.joinroom.impl.di.DefaultKnockRoom
import io.element.android.features.knockrequests.impl.data.KnockRequestsService
import io.element.android.features.leaveroom.impl.InternalLeaveRoomRenderer
import io.element.android.features.leaveroom.impl.LeaveRoomPresenter
import io.element.android.features.location.impl.DefaultLocationService
import io.element.android.features.location.impl.common.userlocation.DefaultUserLocationStateFactory
import io.element.android.features.lockscreen.impl.DefaultLockScreenEntryPoint
import io.element.android.features.lockscreen.impl.di.LockScreenConfigBindingContainer
import io.element.android.features.login.impl.login.LoginModePresenter
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.features.logout.impl.direct.DefaultDirectLogoutView
import io.element.android.features.messages.impl.DefaultMessagesEntryPoint
import io.element.android.features.messages.impl.link.LinkPresenter
import io.element.android.features.messages.impl.messagecomposer.DefaultMessageComposerContext
import io.element.android.features.messages.impl.pinned.DefaultPinnedEventsTimelineProvider
import io.element.android.features.messages.impl.timeline.DefaultHtmlConverterProvider
import io.element.android.features.messages.impl.timeline.TimelineController
import io.element.android.features.messages.impl.timeline.di.TimelineItemPresenterFactories
import io.element.android.features.messages.impl.timeline.groups.TimelineItemGrouper
import io.element.android.features.messages.impl.translate.TeamChatMessageTranslations
import io.element.android.features.migration.impl.DefaultMigrationStore
import io.element.android.features.preferences.impl.developer.NoopExtraDeveloperOptionsRenderer
import io.element.android.features.reportroom.impl.DefaultReportRoomEntryPoint
import io.element.android.features.reportroom.impl.ReportRoomPresenter
import io.element.android.features.roommembermoderation.impl.DefaultRoomMemberModerationRenderer
import io.element.android.features.securebackup.impl.DefaultSecureBackupEntryPoint
import io.element.android.features.securityandprivacy.impl.manageauthorizedspaces.SpaceSelectionStateHolder
import io.element.android.features.space.impl.di.SpaceFlowGraph
import io.element.android.features.space.impl.root.SpacePresenter
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesEntryPoint
import io.element.android.features.verifysession.impl.outgoing.DefaultOutgoingVerificationEntryPoint
import io.element.android.features.viewfolder.impl.DefaultTextFileViewer
import io.element.android.libraries.audio.impl.DefaultAudioFocus
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.matrix.impl.room.alias.DefaultRoomAliasHelper
import io.element.android.libraries.matrix.ui.messages.RoomMemberProfilesCache
import io.element.android.libraries.matrix.ui.messages.RoomNamesCache
import io.element.android.libraries.mediaplayer.impl.DefaultMediaPlayer
import io.element.android.libraries.mediaupload.impl.ImageCompressor
import io.element.android.libraries.mediaviewer.impl.DefaultMediaViewerEntryPoint
import io.element.android.libraries.mediaviewer.impl.datasource.LiveMediaTimeline
import io.element.android.libraries.mediaviewer.impl.datasource.MediaItemsPostProcessor
import io.element.android.libraries.mediaviewer.impl.datasource.TimelineMediaGalleryDataSource
import io.element.android.libraries.mediaviewer.impl.gallery.di.MediaItemPresenterFactories
import io.element.android.libraries.mediaviewer.impl.util.FileExtensionExtractorWithValidation
import io.element.android.libraries.network.RetrofitFactory
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser
import io.element.android.libraries.push.impl.DefaultPushService
import io.element.android.libraries.push.impl.push.DefaultPushHandler
import io.element.android.libraries.push.impl.test.DefaultTestPush
import io.element.android.libraries.push.impl.troubleshoot.NotificationTest
import io.element.android.libraries.push.impl.troubleshoot.PushLoopbackTest
import io.element.android.libraries.slashcommands.impl.CommandParser
import io.element.android.libraries.teamchat.DefaultTeamChatIntro
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.voiceplayer.impl.DefaultVoiceMessageAutoPlay
import io.element.android.libraries.voiceplayer.impl.VoiceMessagePlayerRegistry
import io.element.android.libraries.voicerecorder.impl.DefaultVoiceRecorder
import io.element.android.libraries.voicerecorder.impl.di.VoiceRecorderBindingContainer
import io.element.android.services.analytics.noop.NoopScreenTracker
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsColdStartWatcher
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import io.element.android.x.intent.DefaultIntentProvider

// Provider fields of the room graph, which wire up its presenters, renderers, entry points and services.
internal class RoomGraphImpl : RoomGraph, SpaceFlowGraph.Factory {
    /**
     * Fields declared lateinit are assigned only after the graph object exists, so a provider can
     * point at one that is not yet built. Reading one before assignment throws
     * UninitializedPropertyAccessException, so nothing may call these providers while the graph is
     * still being wired.
     */
    private lateinit var acceptDeclineInvitePresenterProvider: RetrofitFactory.MetroFactory
    private lateinit var androidLocalMediaActionsProvider: TeamChatCallsPresenter.MetroFactory
    private lateinit var androidLocationActionsProvider: DefaultKnockRoom.MetroFactory
    private lateinit var appDeveloperSettingsPresenterProvider: LoginModePresenter.MetroFactory
    /**
     * An InstanceFactory hands back the same wrapped instance on every call and never builds a new
     * one. Code that reads this provider shares that single object.
     */
    private lateinit var creatorProvider: InstanceFactory<*>
    private lateinit var defaultAcceptDeclineInviteViewProvider: DefaultAcceptDeclineInviteView.MetroFactory
    private lateinit var defaultClearCacheUseCaseProvider: SpacePresenter.MetroFactory
    private lateinit var defaultCreateRoomEntryPointProvider: DefaultCreateRoomEntryPoint.MetroFactory
    private lateinit var defaultCustomMapTilerConfigProvider: DefaultCustomMapTilerConfigProvider.MetroFactory
    private lateinit var defaultDeclineAndBlockEntryPointProvider: DefaultDeclineAndBlockEntryPoint.MetroFactory
    private lateinit var defaultDeclineInviteProvider: MatrixSessionCache.MetroFactory
    private lateinit var defaultEmojiPickerRendererProvider: DefaultEmojiPickerRenderer.MetroFactory
    private lateinit var defaultEndPollActionProvider: DefaultMigrationStore.MetroFactory
    private lateinit var defaultForwardEntryPointProvider: DefaultForwardEntryPoint.MetroFactory
    private lateinit var defaultIndicatorServiceProvider: DefaultTeamChatNicknames.MetroFactory
    private lateinit var defaultInvitePeopleRendererProvider: DefaultInvitePeopleRenderer.MetroFactory
    private lateinit var defaultJoinRoomProvider: ImageCompressor.MetroFactory
    private lateinit var defaultMediaGalleryEntryPointProvider: DefaultMediaViewerEntryPoint.MetroFactory
    private lateinit var defaultMediaSenderRoomFactoryProvider: DefaultTeamChatNicknames.MetroFactory
    private lateinit var defaultMediaViewerEntryPointProvider: DefaultMediaViewerEntryPoint.MetroFactory
    private lateinit var defaultMessageSummaryFormatterProvider: DefaultKnockRoom.MetroFactory
    private lateinit var defaultMessagesEntryPointProvider: DefaultMessagesEntryPoint.MetroFactory
    private lateinit var defaultMutableBatteryOptimizationStoreProvider: DefaultTestPush.MetroFactory
    private lateinit var defaultOutgoingVerificationEntryPointProvider: DefaultOutgoingVerificationEntryPoint.MetroFactory
    private lateinit var defaultPushDataStoreProvider: LoginModePresenter.MetroFactory
    private lateinit var defaultRoomAliasHelperProvider: DefaultRoomAliasHelper.MetroFactory
    private lateinit var defaultRoomGraphFactoryProvider: DefaultRoomGraphFactory.MetroFactory
    private lateinit var defaultRoomLatestEventFormatterProvider: DefaultVoiceRecorder.MetroFactory
    private lateinit var defaultRoomMemberModerationRendererProvider: DefaultRoomMemberModerationRenderer.MetroFactory
    private lateinit var defaultSecureBackupEntryPointProvider: DefaultSecureBackupEntryPoint.MetroFactory
    private lateinit var defaultSendPollResponseActionProvider: DefaultMigrationStore.MetroFactory
    private lateinit var defaultTeamChatSessionSendGuardProvider: IntentResolver.MetroFactory
    private lateinit var defaultTeamChatVerificationSupportProvider: DefaultAudioFocus.MetroFactory
    private lateinit var defaultTextFileViewerProvider: DefaultTextFileViewer.MetroFactory
    private lateinit var defaultUserLocationStateFactoryProvider: DefaultUserLocationStateFactory.MetroFactory
    /**
     * The numbered factoryProvider fields are told apart only by their suffix. Their numbers carry
     * no ordering rule, and each must stay matched with the place that assigns it.
     */
    private lateinit var factoryProvider10: InstanceFactory<*>
    private lateinit var factoryProvider11: InstanceFactory<*>
    private lateinit var factoryProvider7: InstanceFactory<*>
    private lateinit var factoryProvider8: InstanceFactory<*>
    private lateinit var factoryProvider9: InstanceFactory<*>
    private lateinit var internalLeaveRoomRendererProvider: InternalLeaveRoomRenderer.MetroFactory
    private lateinit var leaveRoomPresenterProvider: LeaveRoomPresenter.MetroFactory
    private lateinit var matrixUserRepositoryProvider: RetrofitFactory.MetroFactory
    private lateinit var noopExtraDeveloperOptionsRendererProvider: NoopExtraDeveloperOptionsRenderer.MetroFactory
    private lateinit var noopScreenTrackerProvider: NoopScreenTracker.MetroFactory
    private lateinit var pinUnlockHelperProvider: DefaultLogoutUseCase.MetroFactory
    private lateinit var providesLockScreenConfigProvider: LockScreenConfigBindingContainer.ProvidesLockScreenConfigMetroFactory
    private lateinit var providesSeenInvitesStoreProvider: SendQueues.MetroFactory
    private lateinit var roomListRoomSummaryFactoryProvider: LeaveRoomPresenter.MetroFactory
    private lateinit var timelineItemContentFactoryProvider: DefaultPushService.MetroFactory
    /**
     * This is the parent session graph. Bindings this room graph does not hold itself come from
     * there, so its lifetime must cover this graph's lifetime.
     */
    internal val sessionGraphImpl: AppGraph.Impl.SessionGraphImpl
    /**
     * The joined room is exposed both as the concrete JoinedRustRoom and, below, as BaseRoom. Code
     * that needs only the shared room API should depend on the BaseRoom field, so it does not tie
     * itself to the concrete type.
     */
    internal val joinedRoomInstance: JoinedRustRoom
    /**
     * This is a private copy of the same JoinedRustRoom reference, used inside the graph. It is
     * separate from the internal field so outside code cannot reach the private wiring.
     */
    private val joinedRoomInstanceProvider: JoinedRustRoom
    internal val baseRoomInstance: BaseRoom
    private val baseRoomInstanceProvider: BaseRoom
    /**
     * This holds the graph's own reference. Bindings that need the graph itself, such as the
     * SpaceFlowGraph.Factory this class implements, can take it here instead of capturing this
     * during construction.
     */
    private val thisGraphInstance: RoomGraphImpl
    private val providesSessionCoroutineScopeProvider: DefaultAudioFocus.MetroFactory
    private val providesContentScannerProvider: DefaultAudioFocus.MetroFactory
    /**
     * Fields typed as Provider<T> and marked internal are the bindings other classes in the module
     * can resolve from this graph. Calling one may build a new value or return a shared one,
     * depending on how that provider was set up, so callers should not assume a fresh object.
     */
    internal val providesContentScannerServiceProvider: Provider<ContentScannerService>
    internal val defaultEventContentValidationCacheProvider: Provider<DefaultEventContentValidationCache>
    internal val providesKnockRequestsServiceProvider: Provider<KnockRequestsService>
    private val providesSyncServiceProvider: DefaultTeamChatIntro.MetroFactory
    internal val defaultPinnedEventsTimelineProvider: Provider<DefaultPinnedEventsTimelineProvider>
    internal val defaultMessageComposerContextProvider: Provider<DefaultMessageComposerContext>
    private val defaultPermalinkParserProvider: DefaultPermalinkParser.MetroFactory
    internal val roomMemberProfilesCacheProvider: Provider<RoomMemberProfilesCache>
    internal val roomNamesCacheProvider: Provider<RoomNamesCache>
    private val defaultMentionSpanFormatterProvider: CommandParser.MetroFactory
    private val mentionSpanProvider: IntentResolver.MetroFactory
    internal val defaultHtmlConverterProvider: Provider<DefaultHtmlConverterProvider>
    /**
     * The timeline controller, the timeline item presenter factories and the grouper are separate
     * providers in the same room scope. Presenters built from this graph for one room therefore
     * see one consistent set of timeline collaborators.
     */
    internal val timelineControllerProvider: Provider<TimelineController>
    /**
     * This second session coroutine scope provider is distinct from
     * providesSessionCoroutineScopeProvider. The two are not interchangeable, and a change to one
     * must not be assumed to affect the other.
     */
    private val providesSessionCoroutineScopeProvider2: DefaultAudioFocus.MetroFactory
    private val providesMatrixMediaLoaderProvider: DefaultAudioFocus.MetroFactory
    private val defaultAudioFocusProvider: DefaultAudioFocus.MetroFactory
    /**
     * The media player provider is internal so that voice and media features in the module can
     * share it. The voice message player registry below stays private to this graph.
     */
    internal val defaultMediaPlayerProvider: Provider<DefaultMediaPlayer>
    private val voiceMessagePlayerRegistryProvider: Provider<VoiceMessagePlayerRegistry>
    private val defaultVoiceMessagePresenterFactoryProvider: LeaveRoomPresenter.MetroFactory
    internal val timelineItemPresenterFactoriesProvider: Provider<TimelineItemPresenterFactories>
    internal val timelineItemGrouperProvider: Provider<TimelineItemGrouper>
    internal val timelineProtectionPresenterProvider: Provider<ReportRoomPresenter>
    internal val teamChatMessageTranslationsProvider: Provider<TeamChatMessageTranslations>
    internal val spaceSelectionStateHolderProvider: Provider<SpaceSelectionStateHolder>
    private val mediaItemsPostProcessorProvider: MediaItemsPostProcessor.MetroFactory
    /**
     * The live media timeline is kept private. Outside code gets media only through
     * timelineMediaGalleryDataSourceProvider, which builds on it together with the post-processor
     * and the formatters declared after it.
     */
    private val liveMediaTimelineProvider: Provider<LiveMediaTimeline>
    private val teamChatGalleryVisibilityProvider: DefaultAcceptInvite.MetroFactory
    private val defaultBuildVersionSdkIntProvider: DefaultBuildVersionSdkIntProvider.MetroFactory
    private val androidFileSizeFormatterProvider: ImageCompressor.MetroFactory
    private val localDateTimeProvider: DefaultTeamChatNicknames.MetroFactory
    private val defaultDateFormatterDayProvider: RetrofitFactory.MetroFactory
    private val androidStringProvider: DefaultTestPush.MetroFactory
    private val defaultDateFormatterProvider: RootPresenter.MetroFactory
    private val fileExtensionExtractorWithValidationProvider: FileExtensionExtractorWithValidation.MetroFactory
    private val timelineMediaItemsFactoryProvider: IntentResolver.MetroFactory
    internal val timelineMediaGalleryDataSourceProvider: Provider<TimelineMediaGalleryDataSource>
    internal val mediaItemPresenterFactoriesProvider: Provider<MediaItemPresenterFactories>
    /**
     * The audio config and the voice file config come from the same binding container. Together
     * with the cache directory provider, they feed defaultVoiceRecorderProvider, so the recorder's
     * output location and format follow these three.
     */
    private val providesAudioConfigProvider: VoiceRecorderBindingContainer.ProvidesAudioConfigMetroFactory
    private val providesVoiceFileConfigProvider: VoiceRecorderBindingContainer.ProvidesAudioConfigMetroFactory
    /**
     * The cache directory binding comes from the app-level binding container, not from the room or
     * session. Files written through it therefore share one location across rooms.
     */
    private val providesCacheDirectoryProvider: AppBindingContainer.ProvidesCacheDirectoryMetroFactory
    internal val defaultVoiceRecorderProvider: Provider<DefaultVoiceRecorder>
    internal val defaultVoiceMessageAutoPlayProvider: Provider<DefaultVoiceMessageAutoPlay>
    private val defaultSystemClockProvider: DefaultSystemClock.MetroFactory
    private val providesAppForegroundStateServiceProvider: DefaultIntentProvider.MetroFactory
    private val defaultTemporaryUriDeleterProvider: DefaultAudioFocus.MetroFactory
    private val defaultPickerProvider: DefaultTeamChatIntro.MetroFactory
    private val providesSessionIdProvider: DefaultAudioFocus.MetroFactory
    private val providesSessionPreferencesStoreProvider: CommandParser.MetroFactory
    private val defaultMediaOptimizationConfigProvider: CommandParser.MetroFactory
    private val androidMediaPreProcessorProvider: NotificationTest.MetroFactory
    private val androidPermissionActionsProvider: DefaultTeamChatIntro.MetroFactory
    /**
     * InstanceFactory fields declared as val are fixed once set. Each one always yields the single
     * object it wraps, so any state inside that object is shared by every consumer in this graph.
     */
    private val factoryProvider: InstanceFactory<*>
    private val defaultSessionEnterpriseServiceProvider: DefaultIsEnterpriseBuild.MetroFactory
    private val defaultStartDMActionProvider: MatrixSessionCache.MetroFactory
    private val factoryProvider2: InstanceFactory<*>
    private val defaultPermalinkBuilderProvider: DefaultPermalinkParser.MetroFactory
    /**
     * This encryption service comes through the session graph's bindings. The room graph only
     * forwards it and does not own its lifetime.
     */
    private val providesEncryptionServiceProvider: DefaultAudioFocus.MetroFactory
    private val preferencesLockScreenStoreProvider: DefaultMigrationStore.MetroFactory
    private val securityCheckupPresenterProvider: DefaultPushHandler.MetroFactory
    private val providesNotificationSettingsServiceProvider: DefaultAudioFocus.MetroFactory
    private val defaultAppPreferencesStoreProvider: DefaultTeamChatNicknames.MetroFactory
    private val defaultEnterpriseServiceProvider: IntentResolver.MetroFactory
    private val defaultRageshakeFeatureAvailabilityProvider: DefaultOAuthUrlParser.MetroFactory
    private val defaultRageshakePreferencesPresenterProvider: IntentResolver.MetroFactory
    private val defaultAnnouncementServiceProvider: RetrofitFactory.MetroFactory
    private val defaultAccountProviderAccessControlProvider: DefaultLogoutUseCase.MetroFactory
    private val noopAnalyticsColdStartWatcherProvider: NoopAnalyticsColdStartWatcher.MetroFactory
    /**
     * Entry point providers such as lock screen, notes and direct logout are declared here so
     * screens opened from a room can reach them without going back to the session graph.
     */
    private val defaultLockScreenEntryPointProvider: DefaultLockScreenEntryPoint.MetroFactory
    private val defaultTeamChatNotesEntryPointProvider: DefaultTeamChatNotesEntryPoint.MetroFactory
    private val defaultDirectLogoutViewProvider: DefaultDirectLogoutView.MetroFactory
    private val directLogoutPresenterProvider: SendQueues.MetroFactory
    private val providesRoomListServiceProvider: DefaultAudioFocus.MetroFactory
    private val defaultDeviceUnlockEntryPointProvider: DefaultMigrationStore.MetroFactory
    private val defaultMarkAsFullyReadProvider: SendQueues.MetroFactory
    private val defaultMediaSenderFactoryProvider: MatrixSessionCache.MetroFactory
    private val providesSessionVerificationServiceProvider: DefaultTeamChatIntro.MetroFactory
    private val linkPresenterProvider: LinkPresenter.MetroFactory
    private val factoryProvider3: InstanceFactory<*>
    private val defaultGetRecentEmojisProvider: MatrixSessionCache.MetroFactory
    private val customReactionPresenterProvider: RetrofitFactory.MetroFactory
    private val reactionSummaryPresenterProvider: DefaultKnockRoom.MetroFactory
    private val roomCallStatePresenterProvider: MatrixSessionCache.MetroFactory
    private val roomMemberModerationPresenterProvider: MatrixSessionCache.MetroFactory
    private val factoryProvider4: InstanceFactory<*>
    private val verifiedUserSendFailureFactoryProvider: DefaultKnockRoom.MetroFactory
    private val factoryProvider5: InstanceFactory<*>
    private val defaultLocationServiceProvider: DefaultLocationService.MetroFactory
    private val defaultSlashCommandServiceProvider: NotificationTest.MetroFactory
    private val defaultTextPillificationHelperProvider: CommandParser.MetroFactory
    private val defaultTeamChatUploadSafetyProvider: ImageCompressor.MetroFactory
    private val androidLocalMediaFactoryProvider: MatrixSessionCache.MetroFactory
    private val factoryProvider6: InstanceFactory<*>
    private val defaultPollContentStateFactoryProvider: DefaultKnockRoom.MetroFactory
    private val profileChangeContentFormatterProvider: DefaultOAuthUrlParser.MetroFactory
    private val roomMembershipContentFormatterProvider: ImageCompressor.MetroFactory
    private val stateContentFormatterProvider: DefaultOAuthUrlParser.MetroFactory
    private val defaultTimelineEventFormatterProvider: PushLoopbackTest.MetroFactory
    /**
     * The report room entry point sits apart from timelineProtectionPresenterProvider, which is
     * typed as ReportRoomPresenter. Code that needs the reporting flow should use the entry point,
     * and code that needs timeline protection should use the presenter provider.
     */
    private val defaultReportRoomEntryPointProvider: DefaultReportRoomEntryPoint.MetroFactory
}
