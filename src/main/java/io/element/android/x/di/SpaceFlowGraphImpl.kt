package io.element.android.x.di

import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.appnav.intent.IntentResolver
import io.element.android.appnav.loggedin.SendQueues
import io.element.android.appnav.root.RootPresenter
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.call.impl.calls.TeamChatCallsPresenter
import io.element.android.features.createroom.impl.DefaultCreateRoomEntryPoint
import io.element.android.features.enterprise.impl.DefaultIsEnterpriseBuild
import io.element.android.features.enterprise.impl.remoteconfig.DefaultCustomMapTilerConfigProvider
import io.element.android.features.forward.impl.DefaultForwardEntryPoint
import io.element.android.features.invite.impl.DefaultAcceptInvite
import io.element.android.features.invite.impl.acceptdecline.DefaultAcceptDeclineInviteView
import io.element.android.features.invite.impl.declineandblock.DefaultDeclineAndBlockEntryPoint
import io.element.android.features.invitepeople.impl.DefaultInvitePeopleRenderer
import io.element.android.features.joinroom.impl.di.DefaultKnockRoom
import io.element.android.features.knockrequests.impl.list.DefaultKnockRequestsListEntryPoint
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
import io.element.android.features.messages.impl.attachments.video.VideoCompressionPresetSelector
import io.element.android.features.messages.impl.link.LinkPresenter
import io.element.android.features.migration.impl.DefaultMigrationStore
import io.element.android.features.poll.impl.create.DefaultCreatePollEntryPoint
import io.element.android.features.preferences.impl.DefaultCacheService
import io.element.android.features.preferences.impl.developer.NoopExtraDeveloperOptionsRenderer
import io.element.android.features.reportroom.impl.DefaultReportRoomEntryPoint
import io.element.android.features.rolesandpermissions.impl.DefaultRolesAndPermissionsEntryPoint
import io.element.android.features.rolesandpermissions.impl.roles.DefaultChangeRoomMemberRolesEntyPoint
import io.element.android.features.roomdetailsedit.impl.DefaultRoomDetailsEditEntryPoint
import io.element.android.features.roommembermoderation.impl.DefaultRoomMemberModerationRenderer
import io.element.android.features.securebackup.impl.DefaultSecureBackupEntryPoint
import io.element.android.features.securityandprivacy.impl.DefaultSecurityAndPrivacyEntryPoint
import io.element.android.features.space.impl.di.SpaceFlowGraph
import io.element.android.features.space.impl.root.SpacePresenter
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesEntryPoint
import io.element.android.features.verifysession.impl.outgoing.DefaultOutgoingVerificationEntryPoint
import io.element.android.features.viewfolder.impl.DefaultTextFileViewer
import io.element.android.libraries.audio.impl.DefaultAudioFocus
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.matrix.impl.room.alias.DefaultRoomAliasHelper
import io.element.android.libraries.matrix.impl.spaces.RustSpaceRoomList
import io.element.android.libraries.mediaupload.impl.ImageCompressor
import io.element.android.libraries.mediaviewer.impl.DefaultMediaViewerEntryPoint
import io.element.android.libraries.mediaviewer.impl.util.FileExtensionExtractorWithValidation
import io.element.android.libraries.network.RetrofitFactory
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser
import io.element.android.libraries.push.impl.DefaultPushService
import io.element.android.libraries.push.impl.push.DefaultPushHandler
import io.element.android.libraries.push.impl.test.DefaultTestPush
import io.element.android.libraries.push.impl.troubleshoot.NotificationTest
import io.element.android.libraries.push.impl.troubleshoot.PushLoopbackTest
import io.element.android.libraries.roomselect.impl.DefaultRoomSelectEntryPoint
import io.element.android.libraries.slashcommands.impl.CommandParser
import io.element.android.libraries.teamchat.DefaultTeamChatChatSafety
import io.element.android.libraries.teamchat.DefaultTeamChatIntro
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.voicerecorder.impl.DefaultVoiceRecorder
import io.element.android.services.analytics.noop.NoopScreenTracker
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsColdStartWatcher
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.x.intent.DefaultIntentProvider

/**
 * Part of the session-graph implementation that supplies the space flow.
 */
internal class SpaceFlowGraphImpl : SpaceFlowGraph {
    /**
     * Fields declared lateinit are filled after construction, so reading one before its assignment
     * throws UninitializedPropertyAccessException. Any new binding that depends on one of these
     * must be created after that assignment runs.
     */
    private lateinit var androidLocationActionsProvider: DefaultKnockRoom.MetroFactory
    /**
     * InstanceFactory holds an already-built value, so every request through it returns the same
     * instance rather than building a new one.
     */
    private lateinit var creatorProvider: InstanceFactory
    private lateinit var defaultCustomMapTilerConfigProvider: DefaultCustomMapTilerConfigProvider.MetroFactory
    private lateinit var defaultEmojiPickerRendererProvider: DefaultEmojiPickerRenderer.MetroFactory
    private lateinit var defaultEndPollActionProvider: DefaultMigrationStore.MetroFactory
    private lateinit var defaultInvitePeopleRendererProvider: DefaultInvitePeopleRenderer.MetroFactory
    private lateinit var defaultMediaGalleryEntryPointProvider: DefaultMediaViewerEntryPoint.MetroFactory
    private lateinit var defaultMediaSenderRoomFactoryProvider: DefaultTeamChatNicknames.MetroFactory
    private lateinit var defaultMediaViewerEntryPointProvider: DefaultMediaViewerEntryPoint.MetroFactory
    private lateinit var defaultMessageSummaryFormatterProvider: DefaultKnockRoom.MetroFactory
    private lateinit var defaultRoomAliasHelperProvider: DefaultRoomAliasHelper.MetroFactory
    private lateinit var defaultRoomGraphFactoryProvider: DefaultRoomGraphFactory.MetroFactory
    private lateinit var defaultRoomMemberModerationRendererProvider: DefaultRoomMemberModerationRenderer.MetroFactory
    private lateinit var defaultSendPollResponseActionProvider: DefaultMigrationStore.MetroFactory
    private lateinit var defaultTextFileViewerProvider: DefaultTextFileViewer.MetroFactory
    private lateinit var defaultTimelineEventFormatterProvider: PushLoopbackTest.MetroFactory
    private lateinit var defaultUserLocationStateFactoryProvider: DefaultUserLocationStateFactory.MetroFactory
    /**
     * The numbered factoryProvider fields share one type and differ only by suffix. Code that
     * reads them has to match the suffix exactly, because the compiler cannot catch a swapped
     * number.
     */
    private lateinit var factoryProvider10: InstanceFactory
    private lateinit var factoryProvider7: InstanceFactory
    private lateinit var factoryProvider8: InstanceFactory
    private lateinit var factoryProvider9: InstanceFactory
    private lateinit var matrixUserRepositoryProvider: RetrofitFactory.MetroFactory
    private lateinit var pinUnlockHelperProvider: DefaultLogoutUseCase.MetroFactory
    private lateinit var providesLockScreenConfigProvider: LockScreenConfigBindingContainer.ProvidesLockScreenConfigMetroFactory
    private lateinit var timelineItemContentFactoryProvider: DefaultPushService.MetroFactory
    /**
     * From here on the fields are val, so each is set exactly once while the object is being built
     * and stays fixed for the graph's lifetime. Replacing one means building a new graph.
     */
    private val roomGraphImpl: AppGraph.Impl.SessionGraphImpl.RoomGraphImpl
    /**
     * This field holds a RustSpaceRoomList directly instead of a factory, so every consumer in
     * this graph shares that one list.
     */
    private val spaceRoomListInstanceProvider: RustSpaceRoomList
    /**
     * The declared type, not the field name, decides which factory a field calls. Several fields
     * here share a type with differently named neighbours, so check the type when rewiring.
     */
    private val providesAppForegroundStateServiceProvider: DefaultIntentProvider.MetroFactory
    private val defaultBuildVersionSdkIntProvider: DefaultBuildVersionSdkIntProvider.MetroFactory
    private val defaultTemporaryUriDeleterProvider: DefaultAudioFocus.MetroFactory
    private val defaultPickerProvider: DefaultTeamChatIntro.MetroFactory
    /**
     * Three fields here have the same factory type, DefaultAudioFocus.MetroFactory. Because the
     * types match, assigning one to another compiles without complaint.
     */
    private val providesSessionCoroutineScopeProvider: DefaultAudioFocus.MetroFactory
    private val providesSessionIdProvider: DefaultAudioFocus.MetroFactory
    private val providesSessionPreferencesStoreProvider: CommandParser.MetroFactory
    private val defaultMediaOptimizationConfigProvider: CommandParser.MetroFactory
    private val androidMediaPreProcessorProvider: NotificationTest.MetroFactory
    private val androidPermissionActionsProvider: DefaultTeamChatIntro.MetroFactory
    /**
     * Plain InstanceFactory fields are declared between typed factories. A field that reads
     * another must come after it, or it reads an unset value.
     */
    private val factoryProvider: InstanceFactory
    private val defaultSessionEnterpriseServiceProvider: DefaultIsEnterpriseBuild.MetroFactory
    private val defaultStartDMActionProvider: MatrixSessionCache.MetroFactory
    private val factoryProvider2: InstanceFactory
    private val defaultPermalinkBuilderProvider: DefaultPermalinkParser.MetroFactory
    private val providesEncryptionServiceProvider: DefaultAudioFocus.MetroFactory
    private val preferencesLockScreenStoreProvider: DefaultMigrationStore.MetroFactory
    private val securityCheckupPresenterProvider: DefaultPushHandler.MetroFactory
    private val providesNotificationSettingsServiceProvider: DefaultAudioFocus.MetroFactory
    private val defaultAppPreferencesStoreProvider: DefaultTeamChatNicknames.MetroFactory
    private val androidStringProvider: DefaultTestPush.MetroFactory
    private val defaultPermalinkParserProvider: DefaultPermalinkParser.MetroFactory
    /**
     * This is the only field typed with an AppBindingContainer provider. Its value comes from a
     * binding container method rather than a class constructor factory.
     */
    private val providesCacheDirectoryProvider: AppBindingContainer.ProvidesCacheDirectoryMetroFactory
    private val defaultEnterpriseServiceProvider: IntentResolver.MetroFactory
    private val defaultRageshakeFeatureAvailabilityProvider: DefaultOAuthUrlParser.MetroFactory
    private val defaultRageshakePreferencesPresenterProvider: IntentResolver.MetroFactory
    private val defaultAnnouncementServiceProvider: RetrofitFactory.MetroFactory
    private val defaultAccountProviderAccessControlProvider: DefaultLogoutUseCase.MetroFactory
    private val noopAnalyticsColdStartWatcherProvider: NoopAnalyticsColdStartWatcher.MetroFactory
    private val defaultLockScreenEntryPointProvider: DefaultLockScreenEntryPoint.MetroFactory
    private val defaultTeamChatNotesEntryPointProvider: DefaultTeamChatNotesEntryPoint.MetroFactory
    private val androidFileSizeFormatterProvider: ImageCompressor.MetroFactory
    private val defaultDirectLogoutViewProvider: DefaultDirectLogoutView.MetroFactory
    private val directLogoutPresenterProvider: SendQueues.MetroFactory
    private val providesRoomListServiceProvider: DefaultAudioFocus.MetroFactory
    private val defaultDeviceUnlockEntryPointProvider: DefaultMigrationStore.MetroFactory
    private val defaultAcceptDeclineInviteViewProvider: DefaultAcceptDeclineInviteView.MetroFactory
    private val providesSeenInvitesStoreProvider: SendQueues.MetroFactory
    private val defaultJoinRoomProvider: ImageCompressor.MetroFactory
    private val defaultDeclineInviteProvider: MatrixSessionCache.MetroFactory
    private val acceptDeclineInvitePresenterProvider: RetrofitFactory.MetroFactory
    private val providesSpaceServiceProvider: DefaultTeamChatIntro.MetroFactory
    private val defaultMarkAsFullyReadProvider: SendQueues.MetroFactory
    private val defaultAudioFocusProvider: DefaultAudioFocus.MetroFactory
    private val defaultMediaSenderFactoryProvider: MatrixSessionCache.MetroFactory
    private val providesSessionVerificationServiceProvider: DefaultTeamChatIntro.MetroFactory
    private val linkPresenterProvider: LinkPresenter.MetroFactory
    private val factoryProvider3: InstanceFactory
    private val defaultGetRecentEmojisProvider: MatrixSessionCache.MetroFactory
    private val customReactionPresenterProvider: RetrofitFactory.MetroFactory
    private val reactionSummaryPresenterProvider: DefaultKnockRoom.MetroFactory
    private val roomCallStatePresenterProvider: MatrixSessionCache.MetroFactory
    private val roomMemberModerationPresenterProvider: MatrixSessionCache.MetroFactory
    private val factoryProvider4: InstanceFactory
    private val verifiedUserSendFailureFactoryProvider: DefaultKnockRoom.MetroFactory
    private val localDateTimeProvider: DefaultTeamChatNicknames.MetroFactory
    private val defaultDateFormatterDayProvider: RetrofitFactory.MetroFactory
    private val defaultDateFormatterProvider: RootPresenter.MetroFactory
    private val factoryProvider5: InstanceFactory
    private val defaultLocationServiceProvider: DefaultLocationService.MetroFactory
    private val defaultSlashCommandServiceProvider: NotificationTest.MetroFactory
    private val defaultMentionSpanFormatterProvider: CommandParser.MetroFactory
    private val mentionSpanProvider: IntentResolver.MetroFactory
    private val defaultTextPillificationHelperProvider: CommandParser.MetroFactory
    private val providesSyncServiceProvider: DefaultTeamChatIntro.MetroFactory
    private val defaultTeamChatUploadSafetyProvider: ImageCompressor.MetroFactory
    private val fileExtensionExtractorWithValidationProvider: FileExtensionExtractorWithValidation.MetroFactory
    private val androidLocalMediaFactoryProvider: MatrixSessionCache.MetroFactory
    private val factoryProvider6: InstanceFactory
    private val defaultPollContentStateFactoryProvider: DefaultKnockRoom.MetroFactory
    private val profileChangeContentFormatterProvider: DefaultOAuthUrlParser.MetroFactory
    private val roomMembershipContentFormatterProvider: ImageCompressor.MetroFactory
    private val stateContentFormatterProvider: DefaultOAuthUrlParser.MetroFactory
    private val providesMatrixMediaLoaderProvider: DefaultAudioFocus.MetroFactory
    private val teamChatGalleryVisibilityProvider: DefaultAcceptInvite.MetroFactory
    private val androidLocalMediaActionsProvider: TeamChatCallsPresenter.MetroFactory
    private val noopExtraDeveloperOptionsRendererProvider: NoopExtraDeveloperOptionsRenderer.MetroFactory
    private val defaultClearCacheUseCaseProvider: SpacePresenter.MetroFactory
    private val appDeveloperSettingsPresenterProvider: LoginModePresenter.MetroFactory
    private val defaultTeamChatVerificationSupportProvider: DefaultAudioFocus.MetroFactory
    private val noopScreenTrackerProvider: NoopScreenTracker.MetroFactory
    private val defaultForwardEntryPointProvider: DefaultForwardEntryPoint.MetroFactory
    private val defaultMessagesEntryPointProvider: DefaultMessagesEntryPoint.MetroFactory
    private val defaultIndicatorServiceProvider: DefaultTeamChatNicknames.MetroFactory
    private val defaultTeamChatSessionSendGuardProvider: IntentResolver.MetroFactory
    private val defaultSecureBackupEntryPointProvider: DefaultSecureBackupEntryPoint.MetroFactory
    private val defaultOutgoingVerificationEntryPointProvider: DefaultOutgoingVerificationEntryPoint.MetroFactory
    private val defaultCreateRoomEntryPointProvider: DefaultCreateRoomEntryPoint.MetroFactory
    private val defaultRoomLatestEventFormatterProvider: DefaultVoiceRecorder.MetroFactory
    private val roomListRoomSummaryFactoryProvider: LeaveRoomPresenter.MetroFactory
    private val factoryProvider11: InstanceFactory
    private val leaveRoomPresenterProvider: LeaveRoomPresenter.MetroFactory
    private val defaultPushDataStoreProvider: LoginModePresenter.MetroFactory
    private val defaultMutableBatteryOptimizationStoreProvider: DefaultTestPush.MetroFactory
    private val defaultDeclineAndBlockEntryPointProvider: DefaultDeclineAndBlockEntryPoint.MetroFactory
    private val internalLeaveRoomRendererProvider: InternalLeaveRoomRenderer.MetroFactory
    private val defaultReportRoomEntryPointProvider: DefaultReportRoomEntryPoint.MetroFactory
    private val defaultChangeRoomMemberRolesEntyPointProvider: DefaultChangeRoomMemberRolesEntyPoint.MetroFactory
    /**
     * This second run of lateinit fields follows the val block. Like the first run, none of these
     * may be read until something assigns them after construction.
     */
    private lateinit var teamChatNotesListPresenterProvider: NotificationTest.MetroFactory
    private lateinit var defaultInviteFriendsUseCaseProvider: DefaultAcceptInvite.MetroFactory
    private lateinit var defaultPreferencesEntryPointProvider: DefaultCacheService.MetroFactory
    private lateinit var videoCompressionPresetSelectorProvider: VideoCompressionPresetSelector.MetroFactory
    private lateinit var defaultElementCallEntryPointProvider: SendQueues.MetroFactory
    private lateinit var defaultKnockRequestsListEntryPointProvider: DefaultKnockRequestsListEntryPoint.MetroFactory
    private lateinit var defaultCreatePollEntryPointProvider: DefaultCreatePollEntryPoint.MetroFactory
    private lateinit var saveAccountProviderToHistoryProvider: DefaultLogoutUseCase.MetroFactory
    private lateinit var defaultLocalNetworkPermissionAdvisorProvider: IntentResolver.MetroFactory
    private lateinit var localNetworkPermissionGateProvider: RetrofitFactory.MetroFactory
    private lateinit var loginModePresenterProvider: LoginModePresenter.MetroFactory
    private lateinit var defaultRolesAndPermissionsEntryPointProvider: DefaultRolesAndPermissionsEntryPoint.MetroFactory
    private lateinit var defaultRoomDetailsEditEntryPointProvider: DefaultRoomDetailsEditEntryPoint.MetroFactory
    private lateinit var defaultSecurityAndPrivacyEntryPointProvider: DefaultSecurityAndPrivacyEntryPoint.MetroFactory
    private lateinit var defaultRoomSelectEntryPointProvider: DefaultRoomSelectEntryPoint.MetroFactory
    /**
     * The lateinit fields in this run differ from the vals above only in timing of assignment, not
     * in type. Changing one to val means assigning it during construction, before anything that
     * reads it.
     */
    private lateinit var providesRoomMemberDetailsPresenterFactoryProvider: LeaveRoomPresenter.MetroFactory
    private lateinit var defaultTeamChatMediaCacheProvider: DefaultTeamChatChatSafety.MetroFactory
    private lateinit var notificationActionIdsProvider: DefaultOAuthUrlParser.MetroFactory
    private lateinit var defaultPushClientSecretProvider: DefaultTestPush.MetroFactory
}
