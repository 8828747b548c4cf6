package io.element.android.x.di

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.appnav.TeamChatIntroController
import io.element.android.appnav.intent.IntentResolver
import io.element.android.appnav.loggedin.SendQueues
import io.element.android.appnav.room.joined.JoinedRoomLoadedFlowNode
import io.element.android.appnav.root.RootPresenter
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.createroom.impl.DefaultCreateRoomEntryPoint
import io.element.android.features.forward.impl.DefaultForwardEntryPoint
import io.element.android.features.home.impl.search.RoomListSearchDataSource
import io.element.android.features.invite.impl.DefaultAcceptInvite
import io.element.android.features.invite.impl.acceptdecline.DefaultAcceptDeclineInviteView
import io.element.android.features.invite.impl.declineandblock.DefaultDeclineAndBlockEntryPoint
import io.element.android.features.leaveroom.impl.InternalLeaveRoomRenderer
import io.element.android.features.leaveroom.impl.LeaveRoomPresenter
import io.element.android.features.login.impl.login.LoginModePresenter
import io.element.android.features.messages.impl.DefaultMessagesEntryPoint
import io.element.android.features.messages.impl.pinned.DefaultPinnedEventsTimelineProvider
import io.element.android.features.messages.impl.timeline.TimelineController
import io.element.android.features.preferences.impl.developer.NoopExtraDeveloperOptionsRenderer
import io.element.android.features.securebackup.impl.DefaultSecureBackupEntryPoint
import io.element.android.features.space.impl.di.SpaceFlowGraph
import io.element.android.features.space.impl.root.SpacePresenter
import io.element.android.features.verifysession.impl.outgoing.DefaultOutgoingVerificationEntryPoint
import io.element.android.libraries.audio.impl.DefaultAudioFocus
import io.element.android.libraries.matrix.api.timeline.TimelineProvider
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.matrix.impl.spaces.RustSpaceRoomList
import io.element.android.libraries.mediaupload.impl.ImageCompressor
import io.element.android.libraries.network.RetrofitFactory
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser
import io.element.android.libraries.push.impl.test.DefaultTestPush
import io.element.android.libraries.teamchat.DefaultTeamChatIntro
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.voicerecorder.impl.DefaultVoiceRecorder
import io.element.android.services.analytics.noop.NoopScreenTracker
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsSendMessageWatcher
import io.element.android.x.oidc.DefaultOAuthRedirectUrlProvider

import kotlin.collections.builders.MapBuilder

/**
 * Room-scoped graph. Providers passed to the constructor are usable at once. The lateinit fields
 * below are set only in init6, so reading any of them before init6 has run throws
 * UninitializedPropertyAccessException.
 */
private class RoomGraphImpl(
    internal val sessionGraphImpl: AppGraph.Impl.SessionGraphImpl,
    internal val defaultPinnedEventsTimelineProvider: Provider<DefaultPinnedEventsTimelineProvider>,
    private val defaultPermalinkParserProvider: DefaultPermalinkParser.MetroFactory,
    internal val timelineControllerProvider: Provider<TimelineController>,
    private val androidStringProvider: DefaultTestPush.MetroFactory,
    private val defaultDateFormatterProvider: RootPresenter.MetroFactory,
    private val providesSessionIdProvider: DefaultAudioFocus.MetroFactory,
    private val providesEncryptionServiceProvider: DefaultAudioFocus.MetroFactory,
    private val defaultAppPreferencesStoreProvider: DefaultTeamChatNicknames.MetroFactory,
    private val defaultRageshakePreferencesPresenterProvider: IntentResolver.MetroFactory,
    private val providesRoomListServiceProvider: DefaultAudioFocus.MetroFactory,
    private val providesSessionVerificationServiceProvider: DefaultTeamChatIntro.MetroFactory,
    private val profileChangeContentFormatterProvider: DefaultOAuthUrlParser.MetroFactory,
    private val roomMembershipContentFormatterProvider: ImageCompressor.MetroFactory,
    private val stateContentFormatterProvider: DefaultOAuthUrlParser.MetroFactory,
) : RoomGraph, SpaceFlowGraph.Factory {

    private lateinit var acceptDeclineInvitePresenterProvider: RetrofitFactory.MetroFactory
    private lateinit var appDeveloperSettingsPresenterProvider: LoginModePresenter.MetroFactory
    private lateinit var defaultAcceptDeclineInviteViewProvider: DefaultAcceptDeclineInviteView.MetroFactory
    private lateinit var defaultClearCacheUseCaseProvider: SpacePresenter.MetroFactory
    private lateinit var defaultCreateRoomEntryPointProvider: DefaultCreateRoomEntryPoint.MetroFactory
    private lateinit var defaultDeclineAndBlockEntryPointProvider: DefaultDeclineAndBlockEntryPoint.MetroFactory
    private lateinit var defaultDeclineInviteProvider: MatrixSessionCache.MetroFactory
    private lateinit var defaultForwardEntryPointProvider: DefaultForwardEntryPoint.MetroFactory
    private lateinit var defaultIndicatorServiceProvider: DefaultTeamChatNicknames.MetroFactory
    private lateinit var defaultJoinRoomProvider: ImageCompressor.MetroFactory
    private lateinit var defaultMessagesEntryPointProvider: DefaultMessagesEntryPoint.MetroFactory
    private lateinit var defaultMutableBatteryOptimizationStoreProvider: DefaultTestPush.MetroFactory
    private lateinit var defaultOutgoingVerificationEntryPointProvider: DefaultOutgoingVerificationEntryPoint.MetroFactory
    private lateinit var defaultPushDataStoreProvider: LoginModePresenter.MetroFactory
    private lateinit var defaultRoomLatestEventFormatterProvider: DefaultVoiceRecorder.MetroFactory
    private lateinit var defaultSecureBackupEntryPointProvider: DefaultSecureBackupEntryPoint.MetroFactory
    private lateinit var defaultTeamChatSessionSendGuardProvider: IntentResolver.MetroFactory
    private lateinit var defaultTeamChatVerificationSupportProvider: DefaultAudioFocus.MetroFactory
    /**
     * Nullable rather than lateinit. It stays null until init6 wraps the single
     * RoomListSearchDataSource.Factory.Impl instance.
     */
    private var factoryProvider11: InstanceFactory<RoomListSearchDataSource.Factory.Impl>? = null
    private lateinit var internalLeaveRoomRendererProvider: InternalLeaveRoomRenderer.MetroFactory
    private lateinit var leaveRoomPresenterProvider: LeaveRoomPresenter.MetroFactory
    private lateinit var noopExtraDeveloperOptionsRendererProvider: NoopExtraDeveloperOptionsRenderer.MetroFactory
    private lateinit var noopScreenTrackerProvider: NoopScreenTracker.MetroFactory
    private lateinit var providesSeenInvitesStoreProvider: SendQueues.MetroFactory
    private lateinit var roomListRoomSummaryFactoryProvider: LeaveRoomPresenter.MetroFactory

    // Initializes the remaining room-scoped provider fields.
    private fun init6() {
        noopExtraDeveloperOptionsRendererProvider = NoopExtraDeveloperOptionsRenderer.MetroFactory
        // Assigned first because defaultClearCacheUseCaseProvider, defaultDeclineInviteProvider
        // and the accept-invite factory all capture this field. Moving it below any of them would
        // read an unset lateinit during init6 itself.
        providesSeenInvitesStoreProvider = SendQueues.MetroFactory(
            sessionGraphImpl.appGraphImpl.defaultSeenInvitesStoreFactoryProvider,
            InstanceFactory(sessionGraphImpl.matrixClientInstance),
            7,
        )
        // Captures providesSeenInvitesStoreProvider by value at this point, so that field must
        // already be assigned.
        defaultClearCacheUseCaseProvider = SpacePresenter.MetroFactory(
            InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance),
            InstanceFactory(sessionGraphImpl.matrixClientInstance),
            sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider,
            sessionGraphImpl.appGraphImpl.defaultCacheServiceProvider,
            sessionGraphImpl.appGraphImpl.providesOkHttpClientProvider,
            sessionGraphImpl.appGraphImpl.defaultPushServiceProvider,
            providesSeenInvitesStoreProvider,
            sessionGraphImpl.appGraphImpl.defaultActiveRoomsHolderProvider,
        )
        appDeveloperSettingsPresenterProvider = LoginModePresenter.MetroFactory(
            sessionGraphImpl.appGraphImpl.defaultFeatureFlagServiceProvider,
            defaultRageshakePreferencesPresenterProvider,
            defaultAppPreferencesStoreProvider,
            sessionGraphImpl.appGraphImpl.providesBuildMetaProvider,
            3,
        )
        defaultTeamChatVerificationSupportProvider = DefaultAudioFocus.MetroFactory(
            InstanceFactory(sessionGraphImpl.matrixClientInstance),
            9,
        )
        noopScreenTrackerProvider = NoopScreenTracker.MetroFactory
        defaultForwardEntryPointProvider = DefaultForwardEntryPoint.MetroFactory
        defaultMessagesEntryPointProvider = DefaultMessagesEntryPoint.MetroFactory
        defaultIndicatorServiceProvider = DefaultTeamChatNicknames.MetroFactory(
            providesSessionVerificationServiceProvider,
            providesEncryptionServiceProvider,
            12,
        )
        defaultTeamChatSessionSendGuardProvider = IntentResolver.MetroFactory(
            InstanceFactory(sessionGraphImpl.matrixClientInstance),
            DefaultOAuthRedirectUrlProvider.MetroFactory(
                sessionGraphImpl.appGraphImpl.defaultTeamChatVerifiedOnlyChatsProvider,
                9,
            ),
            sessionGraphImpl.defaultTeamChatVerifiedContactsProvider,
            18,
        )
        defaultSecureBackupEntryPointProvider = DefaultSecureBackupEntryPoint.MetroFactory
        defaultOutgoingVerificationEntryPointProvider = DefaultOutgoingVerificationEntryPoint.MetroFactory
        defaultCreateRoomEntryPointProvider = DefaultCreateRoomEntryPoint.MetroFactory
        // Must be assigned before roomListRoomSummaryFactoryProvider, which captures it. That
        // provider in turn feeds factoryProvider11, so these three assignments keep this order.
        defaultRoomLatestEventFormatterProvider = DefaultVoiceRecorder.MetroFactory(
            androidStringProvider,
            roomMembershipContentFormatterProvider,
            profileChangeContentFormatterProvider,
            stateContentFormatterProvider,
            ImageCompressor.MetroFactory(
                InstanceFactory(sessionGraphImpl.matrixClientInstance),
                androidStringProvider,
                5,
            ),
            defaultPermalinkParserProvider,
            sessionGraphImpl.defaultTeamChatNicknamesProvider,
            3,
        )
        // Depends on defaultRoomLatestEventFormatterProvider assigned just above, and is itself
        // captured by factoryProvider11 below.
        roomListRoomSummaryFactoryProvider = LeaveRoomPresenter.MetroFactory(
            defaultDateFormatterProvider,
            defaultRoomLatestEventFormatterProvider,
            sessionGraphImpl.appGraphImpl.defaultTeamChatDisappearingMessagesProvider,
            sessionGraphImpl.defaultTeamChatNicknamesProvider,
        )
        // The factory is built once here and wrapped in an InstanceFactory, so every consumer
        // shares this one Impl. Its inner factory still reads the providers it was given each time
        // it creates a data source.
        factoryProvider11 = InstanceFactory(
            RoomListSearchDataSource.Factory.Impl(
                JoinedRoomLoadedFlowNode.MetroFactory(
                    providesRoomListServiceProvider,
                    sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider,
                    roomListRoomSummaryFactoryProvider,
                    providesSessionIdProvider,
                    sessionGraphImpl.appGraphImpl.defaultTeamChatHiddenChatsProvider,
                    sessionGraphImpl.defaultTeamChatNicknamesProvider,
                    InstanceFactory(sessionGraphImpl.matrixClientInstance),
                    sessionGraphImpl.appGraphImpl.defaultTeamChatTravelModeProvider,
                )
            )
        )
        // Must precede acceptDeclineInvitePresenterProvider, which passes this field into the
        // nested DefaultAcceptInvite factory.
        defaultJoinRoomProvider = ImageCompressor.MetroFactory(
            InstanceFactory(sessionGraphImpl.matrixClientInstance),
            sessionGraphImpl.appGraphImpl.noopAnalyticsServiceProvider,
            6,
        )
        // Must also precede acceptDeclineInvitePresenterProvider, which captures it. It reads
        // providesSeenInvitesStoreProvider, so it has to come after that assignment as well.
        defaultDeclineInviteProvider = MatrixSessionCache.MetroFactory(
            InstanceFactory(sessionGraphImpl.matrixClientInstance),
            sessionGraphImpl.appGraphImpl.defaultNotificationDrawerManagerProvider,
            providesSeenInvitesStoreProvider,
            3,
        )
        // Combines the accept path (join room, notification drawer, seen-invites store) with the
        // decline path above. Both inner providers must already be set when this line runs.
        acceptDeclineInvitePresenterProvider = RetrofitFactory.MetroFactory(
            DefaultAcceptInvite.MetroFactory(
                InstanceFactory(sessionGraphImpl.matrixClientInstance),
                defaultJoinRoomProvider,
                sessionGraphImpl.appGraphImpl.defaultNotificationDrawerManagerProvider,
                providesSeenInvitesStoreProvider,
                0,
            ),
            defaultDeclineInviteProvider,
            3,
        )
        // The nested TeamChatIntroController factory is created inline and not stored. It is only
        // reachable through this provider.
        leaveRoomPresenterProvider = LeaveRoomPresenter.MetroFactory(
            InstanceFactory(sessionGraphImpl.matrixClientInstance),
            sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider,
            sessionGraphImpl.appGraphImpl.defaultNotificationConversationServiceProvider,
            TeamChatIntroController.MetroFactory(
                InstanceFactory(sessionGraphImpl.matrixClientInstance),
                sessionGraphImpl.appGraphImpl.defaultTeamChatDeletedChatsProvider,
                sessionGraphImpl.appGraphImpl.defaultTeamChatDisappearingMessagesProvider,
                sessionGraphImpl.appGraphImpl.defaultTeamChatHiddenMessagesProvider,
                sessionGraphImpl.appGraphImpl.defaultNotificationConversationServiceProvider,
                1,
            ),
            0,
        )
        // Must be assigned before defaultMutableBatteryOptimizationStoreProvider, which wraps it
        // on the next line.
        defaultPushDataStoreProvider = LoginModePresenter.MetroFactory(
            sessionGraphImpl.appGraphImpl.providesPushDatabaseProvider,
            defaultDateFormatterProvider,
            sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider,
            sessionGraphImpl.appGraphImpl.defaultPreferencesDataStoreFactoryProvider,
            12,
        )
        // Reads defaultPushDataStoreProvider, so it cannot move above the previous assignment.
        defaultMutableBatteryOptimizationStoreProvider = DefaultTestPush.MetroFactory(defaultPushDataStoreProvider, 12)
        defaultAcceptDeclineInviteViewProvider = DefaultAcceptDeclineInviteView.MetroFactory
        defaultDeclineAndBlockEntryPointProvider = DefaultDeclineAndBlockEntryPoint.MetroFactory
        internalLeaveRoomRendererProvider = InternalLeaveRoomRenderer.MetroFactory
    }

    /**
     * Each call builds a new SpaceFlowGraphImpl with this graph as its parent. The child reads its
     * providers from here, so init6 must have completed first.
     */
    override fun create(spaceRoomList: RustSpaceRoomList): SpaceFlowGraph =
        SpaceFlowGraphImpl(this, spaceRoomList)

    /**
     * A new NoopAnalyticsSendMessageWatcher is constructed on every read. No instance is kept.
     */
    public override val analyticsSendMessageWatcher: NoopAnalyticsSendMessageWatcher
        get() = NoopAnalyticsSendMessageWatcher()

    /**
     * Invokes the provider on every read. Whether the same instance comes back depends on the
     * provider passed to the constructor, not on this getter.
     */
    public override val pinnedEventsTimelineProvider: DefaultPinnedEventsTimelineProvider
        get() = defaultPinnedEventsTimelineProvider.invoke()

    public override fun nodeFactories(): MapBuilder<*, *> =
        getMapOfKClass_out_Node_ToAssistedNodeFactory___()

    /**
     * Exposes the TimelineController provider under the TimelineProvider type. The provider is
     * invoked on each read.
     */
    public override val timelineProvider: TimelineProvider
        get() = timelineControllerProvider.invoke()
}
