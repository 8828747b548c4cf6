package io.element.android.x.di

import androidx.compose.ui.node.NodeChain
import com.google.android.gms.internal.mlkit_translate.zzpn
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.appnav.loggedin.SendQueues
import io.element.android.appnav.root.RootPresenter
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.call.impl.calls.TeamChatCallsPresenter
import io.element.android.features.enterprise.impl.remoteconfig.DefaultCustomMapTilerConfigProvider
import io.element.android.features.invitepeople.impl.DefaultInvitePeoplePresenter
import io.element.android.features.invitepeople.impl.DefaultInvitePeopleRenderer
import io.element.android.features.joinroom.impl.di.DefaultKnockRoom
import io.element.android.features.location.impl.common.userlocation.DefaultUserLocationStateFactory
import io.element.android.features.lockscreen.impl.di.LockScreenConfigBindingContainer
import io.element.android.features.lockscreen.impl.unlock.PinUnlockPresenter
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.features.messages.impl.timeline.DefaultHtmlConverterProvider
import io.element.android.features.messages.impl.timeline.TimelinePresenter
import io.element.android.features.messages.impl.timeline.factories.TimelineItemsFactory
import io.element.android.features.messages.impl.timeline.factories.event.TimelineItemEventFactory
import io.element.android.features.messages.impl.timeline.groups.TimelineItemGrouper
import io.element.android.features.migration.impl.DefaultMigrationStore
import io.element.android.features.reportroom.impl.ReportRoomPresenter
import io.element.android.features.roommembermoderation.impl.DefaultRoomMemberModerationRenderer
import io.element.android.features.space.impl.di.SpaceFlowGraph
import io.element.android.features.userprofile.impl.UserProfileFlowNode
import io.element.android.features.viewfolder.impl.DefaultTextFileViewer
import io.element.android.libraries.audio.impl.DefaultAudioFocus
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.matrix.impl.room.alias.DefaultRoomAliasHelper
import io.element.android.libraries.mediaplayer.impl.DefaultMediaPlayer
import io.element.android.libraries.mediaupload.impl.ImageCompressor
import io.element.android.libraries.mediaviewer.impl.DefaultMediaViewerEntryPoint
import io.element.android.libraries.mediaviewer.impl.util.FileExtensionExtractorWithValidation
import io.element.android.libraries.network.RetrofitFactory
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser
import io.element.android.libraries.push.impl.DefaultPushService
import io.element.android.libraries.push.impl.test.DefaultTestPush
import io.element.android.libraries.push.impl.troubleshoot.NotificationTest
import io.element.android.libraries.push.impl.troubleshoot.PushLoopbackTest
import io.element.android.libraries.slashcommands.impl.CommandParser
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.voiceplayer.impl.DefaultVoiceMessageAutoPlay
import io.element.android.libraries.voicerecorder.impl.DefaultVoiceRecorder
import io.element.android.x.intent.DefaultIntentProvider
import io.element.encrypteddb.crypto.EncryptedFile

/**
 * Room-scoped dependency graph. Each `lateinit` provider below is assigned in `init5`, so reading
 * one before that call throws `UninitializedPropertyAccessException`. The nullable
 * `InstanceFactory` fields stay null until then.
 */
internal class RoomGraphImpl : RoomGraph, SpaceFlowGraph.Factory {
    private lateinit var androidLocalMediaActionsProvider: TeamChatCallsPresenter.MetroFactory
    private lateinit var androidLocationActionsProvider: DefaultKnockRoom.MetroFactory
    /**
     * Written in `init5` before `timelineCreatorProvider` reads it, so the timeline presenter
     * factory always gets the items creator and never null.
     */
    private var creatorProvider: InstanceFactory<*>? = null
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
    private lateinit var defaultUserLocationStateFactoryProvider: DefaultUserLocationStateFactory.MetroFactory
    private var factoryProvider10: InstanceFactory<*>? = null
    private var factoryProvider7: InstanceFactory<*>? = null
    private var factoryProvider8: InstanceFactory<*>? = null
    private var factoryProvider9: InstanceFactory<*>? = null
    private lateinit var matrixUserRepositoryProvider: RetrofitFactory.MetroFactory
    private lateinit var pinUnlockHelperProvider: DefaultLogoutUseCase.MetroFactory
    private lateinit var providesLockScreenConfigProvider: LockScreenConfigBindingContainer.ProvidesLockScreenConfigMetroFactory
    private lateinit var timelineItemContentFactoryProvider: DefaultPushService.MetroFactory
    internal val sessionGraphImpl: AppGraph.Impl.SessionGraphImpl
    private val joinedRoomInstanceProvider: JoinedRustRoom
    private val defaultPermalinkParserProvider: DefaultPermalinkParser.MetroFactory
    internal val defaultHtmlConverterProvider: Provider<DefaultHtmlConverterProvider>
    private val providesSessionCoroutineScopeProvider2: DefaultAudioFocus.MetroFactory
    internal val defaultMediaPlayerProvider: Provider<DefaultMediaPlayer>
    internal val timelineItemGrouperProvider: Provider<TimelineItemGrouper>
    internal val timelineProtectionPresenterProvider: Provider<ReportRoomPresenter>
    private val androidFileSizeFormatterProvider: ImageCompressor.MetroFactory
    private val androidStringProvider: DefaultTestPush.MetroFactory
    private val defaultDateFormatterProvider: RootPresenter.MetroFactory
    private val fileExtensionExtractorWithValidationProvider: FileExtensionExtractorWithValidation.MetroFactory
    internal val defaultVoiceMessageAutoPlayProvider: Provider<DefaultVoiceMessageAutoPlay>
    private val providesAppForegroundStateServiceProvider: DefaultIntentProvider.MetroFactory
    private val providesSessionIdProvider: DefaultAudioFocus.MetroFactory
    private val providesSessionPreferencesStoreProvider: CommandParser.MetroFactory
    private val defaultMediaOptimizationConfigProvider: CommandParser.MetroFactory
    private val androidMediaPreProcessorProvider: NotificationTest.MetroFactory
    private val defaultMarkAsFullyReadProvider: SendQueues.MetroFactory
    private val roomCallStatePresenterProvider: MatrixSessionCache.MetroFactory
    private val verifiedUserSendFailureFactoryProvider: DefaultKnockRoom.MetroFactory
    private val defaultTextPillificationHelperProvider: CommandParser.MetroFactory
    private val defaultPollContentStateFactoryProvider: DefaultKnockRoom.MetroFactory
    private val defaultTimelineEventFormatterProvider: PushLoopbackTest.MetroFactory

    // Wires the timeline, lock screen, invite and media providers of the room graph.
    private fun init5() {
        // Both the text content factory and the timeline item event factory take
        // `defaultPermalinkParserProvider`, so they share one parser binding.
        val permalinkUrlFactory = DefaultOAuthUrlParser.MetroFactory(defaultPermalinkParserProvider, 15)
        val featureFlagServiceProvider = sessionGraphImpl.appGraphImpl.defaultFeatureFlagServiceProvider
        val textContentFactory = DefaultVoiceRecorder.MetroFactory(
            androidFileSizeFormatterProvider,
            fileExtensionExtractorWithValidationProvider,
            defaultHtmlConverterProvider,
            defaultPermalinkParserProvider,
            defaultTextPillificationHelperProvider,
            permalinkUrlFactory,
            featureFlagServiceProvider,
            2,
        )
        val fileContentFactory = DefaultLogoutUseCase.MetroFactory(
            androidFileSizeFormatterProvider,
            fileExtensionExtractorWithValidationProvider,
            16,
        )
        val pollContentFactory = DefaultMigrationStore.MetroFactory(defaultPollContentStateFactoryProvider, 18)
        val eventFormatterFactory1 = DefaultMigrationStore.MetroFactory(defaultTimelineEventFormatterProvider, 20)
        val eventFormatterFactory2 = DefaultMigrationStore.MetroFactory(defaultTimelineEventFormatterProvider, 19)
        val eventFormatterFactory3 = DefaultMigrationStore.MetroFactory(defaultTimelineEventFormatterProvider, 21)
        // Assigned before `timelineItemEventFactory` is built below. Moving this line after it
        // would read an unset `lateinit` and throw.
        timelineItemContentFactoryProvider = DefaultPushService.MetroFactory(
            textContentFactory,
            fileContentFactory,
            pollContentFactory,
            eventFormatterFactory1,
            eventFormatterFactory2,
            eventFormatterFactory3,
            providesSessionIdProvider,
            defaultDateFormatterProvider,
            androidStringProvider,
        )
        // `InstanceFactory` hands back the same wrapped object on every `get`, so each holder of
        // this factory sees the one application context.
        val summaryContextFactory = InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance)
        // Must be assigned before the event factory below, which takes it as its last argument.
        defaultMessageSummaryFormatterProvider = DefaultKnockRoom.MetroFactory(summaryContextFactory, 20)
        // The session's Matrix client is wrapped in several separate `InstanceFactory` objects in
        // this method. They all return the same client instance.
        val eventMatrixClientFactory = InstanceFactory(sessionGraphImpl.matrixClientInstance)
        val timelineItemEventFactory = UserProfileFlowNode.MetroFactory(
            timelineItemContentFactoryProvider,
            eventMatrixClientFactory,
            defaultDateFormatterProvider,
            defaultPermalinkParserProvider,
            defaultMessageSummaryFormatterProvider,
        )
        // The creator wraps the event factory, so timeline items are built through it rather than
        // from a fresh factory per call.
        val eventCreatorFactory = InstanceFactory(TimelineItemEventFactory.Creator.Impl(timelineItemEventFactory))
        val itemsDispatchersProvider = sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider
        val dateFormatterFactory = DefaultMigrationStore.MetroFactory(defaultDateFormatterProvider, 22)
        val virtualItemFactory = DefaultTestPush.MetroFactory(dateFormatterFactory, 7)
        // Items factory combines the event creator, the shared dispatchers, the virtual item
        // factory and the room's `timelineItemGrouperProvider`.
        val itemsFactory = EncryptedFile(
            eventCreatorFactory,
            itemsDispatchersProvider,
            virtualItemFactory,
            timelineItemGrouperProvider,
            6,
        )
        // Kept in a field so `timelineCreatorProvider` below and other room bindings share one
        // creator instance.
        creatorProvider = InstanceFactory(TimelineItemsFactory.Creator.Impl(itemsFactory))
        // Both poll actions are set here, ahead of the timeline presenter factory that consumes
        // them. Their relative order does not matter.
        defaultEndPollActionProvider =
            DefaultMigrationStore.MetroFactory(sessionGraphImpl.appGraphImpl.noopAnalyticsServiceProvider, 26)
        defaultSendPollResponseActionProvider =
            DefaultMigrationStore.MetroFactory(sessionGraphImpl.appGraphImpl.noopAnalyticsServiceProvider, 27)
        val timelineCreatorProvider = creatorProvider
        // Wraps the joined room that was passed into this graph, so every timeline consumer works
        // on the same room object.
        val timelineRoomFactory = InstanceFactory(joinedRoomInstanceProvider)
        val timelineDispatchersProvider = sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider
        val mediaPlayerFactory = DefaultLogoutUseCase.MetroFactory(
            sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider,
            defaultMediaPlayerProvider,
            19,
        )
        // The send failure and room members factories each wrap the joined room in their own
        // `InstanceFactory`. They still resolve to the same room.
        val sendFailureFactory = SendQueues.MetroFactory(
            InstanceFactory(joinedRoomInstanceProvider),
            verifiedUserSendFailureFactoryProvider,
            15,
        )
        val roomMembersFactory = MatrixSessionCache.MetroFactory(
            InstanceFactory(joinedRoomInstanceProvider),
            providesSessionPreferencesStoreProvider,
            sessionGraphImpl.defaultTeamChatNicknamesProvider,
            8,
        )
        val notesFactory = DefaultTeamChatNicknames.MetroFactory(
            sessionGraphImpl.appGraphImpl.defaultTeamChatNotesStoreProvider,
            sessionGraphImpl.appGraphImpl.teamChatNoteSyncProvider,
            3,
        )
        // Every argument must already be assigned at this point: the creator, both poll action
        // providers and the session-level providers. The lists of arguments are positional, so
        // reordering them changes which dependency each slot receives.
        val timelinePresenterFactory = zzpn.create(
            timelineCreatorProvider,
            timelineRoomFactory,
            timelineDispatchersProvider,
            providesSessionCoroutineScopeProvider2,
            mediaPlayerFactory,
            defaultSendPollResponseActionProvider,
            defaultEndPollActionProvider,
            providesSessionPreferencesStoreProvider,
            sendFailureFactory,
            roomMembersFactory,
            roomCallStatePresenterProvider,
            sessionGraphImpl.appGraphImpl.defaultFeatureFlagServiceProvider,
            sessionGraphImpl.appGraphImpl.noopAnalyticsServiceProvider,
            sessionGraphImpl.defaultActiveLiveLocationShareManagerProvider,
            defaultMarkAsFullyReadProvider,
            timelineProtectionPresenterProvider,
            sessionGraphImpl.appGraphImpl.defaultTeamChatDisappearingMessagesProvider,
            sessionGraphImpl.appGraphImpl.defaultTeamChatHiddenMessagesProvider,
            sessionGraphImpl.appGraphImpl.defaultTeamChatDeletedChatsProvider,
            providesAppForegroundStateServiceProvider,
            sessionGraphImpl.appGraphImpl.defaultTeamChatContentRestrictionProvider,
            sessionGraphImpl.teamChatExpiredMessagesRedactorProvider,
            sessionGraphImpl.appGraphImpl.defaultTeamChatAdminInsightsProvider,
            defaultVoiceMessageAutoPlayProvider,
            notesFactory,
        )
        // The presenter factory is exposed only through this `Factory.Impl` wrapper, held as a
        // single instance.
        factoryProvider7 = InstanceFactory(TimelinePresenter.Factory.Impl(timelinePresenterFactory))
        // These singleton factories take no inputs, so their placement within the method is free.
        defaultRoomMemberModerationRendererProvider = DefaultRoomMemberModerationRenderer.MetroFactory.INSTANCE
        defaultEmojiPickerRendererProvider = DefaultEmojiPickerRenderer.MetroFactory.INSTANCE
        defaultRoomAliasHelperProvider = DefaultRoomAliasHelper.MetroFactory.INSTANCE
        defaultCustomMapTilerConfigProvider = DefaultCustomMapTilerConfigProvider.MetroFactory.INSTANCE
        val locationContextFactory = InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance)
        // Location actions get the application context through a fresh `InstanceFactory` of the
        // same context object used above.
        androidLocationActionsProvider = DefaultKnockRoom.MetroFactory(locationContextFactory, 9)
        // The permissions presenter factory takes no dependencies, so it is created directly.
        factoryProvider8 = InstanceFactory(
            io.element.android.features.location.impl.common.permissions.DefaultPermissionsPresenter.Factory.Impl()
        )
        defaultUserLocationStateFactoryProvider = DefaultUserLocationStateFactory.MetroFactory.INSTANCE
        providesLockScreenConfigProvider = LockScreenConfigBindingContainer.ProvidesLockScreenConfigMetroFactory.INSTANCE
        defaultMediaSenderRoomFactoryProvider = DefaultTeamChatNicknames.MetroFactory(
            androidMediaPreProcessorProvider,
            defaultMediaOptimizationConfigProvider,
            14,
        )
        // Must be assigned before `pinUnlockPresenterFactory`, which takes it as an argument.
        pinUnlockHelperProvider = DefaultLogoutUseCase.MetroFactory(
            sessionGraphImpl.appGraphImpl.defaultBiometricAuthenticatorManagerProvider,
            sessionGraphImpl.appGraphImpl.defaultPinCodeManagerProvider,
            8,
        )
        // The logout use case combines the session store with the session cache and is handed to
        // the PIN unlock presenter factory.
        val logoutUseCaseFactory = DefaultLogoutUseCase.MetroFactory(
            sessionGraphImpl.appGraphImpl.databaseSessionStoreProvider,
            sessionGraphImpl.appGraphImpl.matrixSessionCacheProvider,
            0,
        )
        val panicFactory = CommandParser.MetroFactory(
            sessionGraphImpl.appGraphImpl.defaultPanicWiperProvider,
            sessionGraphImpl.appGraphImpl.defaultTeamChatPanicPinChoiceProvider,
            sessionGraphImpl.appGraphImpl.defaultTeamChatDecoyModeProvider,
            3,
        )
        // The PIN unlock presenter is wired to the panic factory and the panic wiper from the app
        // graph. It therefore depends on the app-level PIN, biometric and security-level
        // providers, not on room state.
        val pinUnlockPresenterFactory = NodeChain(
            sessionGraphImpl.appGraphImpl.defaultPinCodeManagerProvider,
            sessionGraphImpl.appGraphImpl.defaultBiometricAuthenticatorManagerProvider,
            logoutUseCaseFactory,
            sessionGraphImpl.appGraphImpl.providesAppCoroutineScopeProvider,
            pinUnlockHelperProvider,
            sessionGraphImpl.appGraphImpl.defaultPanicWiperProvider,
            sessionGraphImpl.appGraphImpl.pinScreenVisibilityProvider,
            panicFactory,
            sessionGraphImpl.appGraphImpl.defaultTeamChatSecurityLevelProvider,
            sessionGraphImpl.appGraphImpl.defaultTeamChatProtectionOptionsProvider,
            5,
        )
        // Exposed only through `PinUnlockPresenter.Factory.Impl`, held as a single instance.
        factoryProvider9 = InstanceFactory(PinUnlockPresenter.Factory.Impl(pinUnlockPresenterFactory))
        val repositoryMatrixClientFactory = InstanceFactory(sessionGraphImpl.matrixClientInstance)
        val userListFactory = DefaultIntentProvider.MetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance), 7)
        // The user repository is built from the session's Matrix client and a user list factory
        // over that same client.
        val userRepositoryFactory = RetrofitFactory.MetroFactory(repositoryMatrixClientFactory, userListFactory, 17)
        // The field and the invite presenter below share this same factory object, so both resolve
        // users through one repository binding.
        matrixUserRepositoryProvider = userRepositoryFactory
        val inviteDispatchersProvider = sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider
        val appErrorStateServiceProvider = sessionGraphImpl.appGraphImpl.defaultAppErrorStateServiceProvider
        val inviteMatrixClientFactory = InstanceFactory(sessionGraphImpl.matrixClientInstance)
        // The invite presenter reuses `providesSessionCoroutineScopeProvider2`, the same scope the
        // timeline presenter gets, so its work is tied to that scope rather than to a room-local
        // one.
        val invitePeoplePresenterFactory = UserProfileFlowNode.MetroFactory(
            userRepositoryFactory,
            inviteDispatchersProvider,
            providesSessionCoroutineScopeProvider2,
            appErrorStateServiceProvider,
            inviteMatrixClientFactory,
        )
        factoryProvider10 = InstanceFactory(DefaultInvitePeoplePresenter.Factory.Impl(invitePeoplePresenterFactory))
        defaultInvitePeopleRendererProvider = DefaultInvitePeopleRenderer.MetroFactory.INSTANCE
        defaultMediaViewerEntryPointProvider = DefaultMediaViewerEntryPoint.MetroFactory.INSTANCE
        // The room graph factory is given this room graph's own session graph, so any graphs it
        // creates attach to the same session.
        defaultRoomGraphFactoryProvider = DefaultRoomGraphFactory.MetroFactory(InstanceFactory(sessionGraphImpl))
        // Both media entry point fields are filled from
        // `DefaultMediaViewerEntryPoint.MetroFactory`, but from different singletons: `INSTANCE`
        // for the viewer and `INSTANCE$1` for the gallery.
        defaultMediaGalleryEntryPointProvider = DefaultMediaViewerEntryPoint.MetroFactory.`INSTANCE$1`
        defaultTextFileViewerProvider = DefaultTextFileViewer.MetroFactory.INSTANCE
        val mediaContextFactory = InstanceFactory(sessionGraphImpl.appGraphImpl.contextInstance)
        // Local media actions depend on the security level and security prompt providers, as well
        // as on the session store, alongside the context and dispatchers.
        androidLocalMediaActionsProvider = TeamChatCallsPresenter.MetroFactory(
            mediaContextFactory,
            sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider,
            sessionGraphImpl.appGraphImpl.providesBuildMetaProvider,
            sessionGraphImpl.appGraphImpl.defaultTeamChatSecurityLevelProvider,
            sessionGraphImpl.appGraphImpl.defaultTeamChatSecurityPromptsProvider,
            sessionGraphImpl.appGraphImpl.databaseSessionStoreProvider,
            3,
        )
    }
}
