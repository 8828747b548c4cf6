package io.element.android.x.di

import androidx.compose.ui.node.NodeChain
import com.google.android.gms.internal.mlkit_translate.zzpn
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.appnav.loggedin.SendQueues
import io.element.android.appnav.root.RootPresenter
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.enterprise.impl.remoteconfig.DefaultCustomMapTilerConfigProvider
import io.element.android.features.invitepeople.impl.DefaultInvitePeoplePresenter
import io.element.android.features.invitepeople.impl.DefaultInvitePeopleRenderer
import io.element.android.features.joinroom.impl.di.DefaultKnockRoom
import io.element.android.features.location.impl.common.permissions.DefaultPermissionsPresenter
import io.element.android.features.location.impl.common.userlocation.DefaultUserLocationStateFactory
import io.element.android.features.lockscreen.impl.di.LockScreenConfigBindingContainer
import io.element.android.features.lockscreen.impl.unlock.PinUnlockPresenter
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.features.messages.impl.timeline.TimelinePresenter
import io.element.android.features.messages.impl.timeline.factories.TimelineItemsFactory
import io.element.android.features.messages.impl.timeline.factories.event.TimelineItemEventFactory
import io.element.android.features.migration.impl.DefaultMigrationStore
import io.element.android.features.roommembermoderation.impl.DefaultRoomMemberModerationRenderer
import io.element.android.features.space.impl.di.SpaceFlowGraph
import io.element.android.features.userprofile.impl.UserProfileFlowNode
import io.element.android.features.viewfolder.impl.DefaultTextFileViewer
import io.element.android.libraries.audio.impl.DefaultAudioFocus
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.matrix.impl.room.alias.DefaultRoomAliasHelper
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
import io.element.android.libraries.voicerecorder.impl.DefaultVoiceRecorder
import io.element.android.x.intent.DefaultIntentProvider
import io.element.encrypteddb.crypto.EncryptedFile

// Wires up the Metro factories and providers that the space flow graph builds from its room graph.
internal class SpaceFlowGraphImpl(
  private val roomGraphImpl: AppGraph.Impl.SessionGraphImpl.RoomGraphImpl,
) : SpaceFlowGraph {
  private lateinit var androidLocationActionsProvider: DefaultKnockRoom.MetroFactory

  private lateinit var creatorProvider: InstanceFactory<*>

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

  private lateinit var factoryProvider10: InstanceFactory<*>

  private lateinit var factoryProvider7: InstanceFactory<*>

  private lateinit var factoryProvider8: InstanceFactory<*>

  private lateinit var factoryProvider9: InstanceFactory<*>

  private lateinit var matrixUserRepositoryProvider: RetrofitFactory.MetroFactory

  private lateinit var pinUnlockHelperProvider: DefaultLogoutUseCase.MetroFactory

  private lateinit var providesLockScreenConfigProvider: LockScreenConfigBindingContainer.ProvidesLockScreenConfigMetroFactory

  private lateinit var timelineItemContentFactoryProvider: DefaultPushService.MetroFactory

  private val providesAppForegroundStateServiceProvider: DefaultIntentProvider.MetroFactory

  private val providesSessionCoroutineScopeProvider: DefaultAudioFocus.MetroFactory

  private val providesSessionIdProvider: DefaultAudioFocus.MetroFactory

  private val providesSessionPreferencesStoreProvider: CommandParser.MetroFactory

  private val defaultMediaOptimizationConfigProvider: CommandParser.MetroFactory

  private val androidMediaPreProcessorProvider: NotificationTest.MetroFactory

  private val androidStringProvider: DefaultTestPush.MetroFactory

  private val defaultPermalinkParserProvider: DefaultPermalinkParser.MetroFactory

  private val androidFileSizeFormatterProvider: ImageCompressor.MetroFactory

  private val defaultMarkAsFullyReadProvider: SendQueues.MetroFactory

  private val roomCallStatePresenterProvider: MatrixSessionCache.MetroFactory

  private val verifiedUserSendFailureFactoryProvider: DefaultKnockRoom.MetroFactory

  private val defaultDateFormatterProvider: RootPresenter.MetroFactory

  private val defaultTextPillificationHelperProvider: CommandParser.MetroFactory

  private val fileExtensionExtractorWithValidationProvider: FileExtensionExtractorWithValidation.MetroFactory

  private val defaultPollContentStateFactoryProvider: DefaultKnockRoom.MetroFactory

  private val profileChangeContentFormatterProvider: DefaultOAuthUrlParser.MetroFactory

  private val roomMembershipContentFormatterProvider: ImageCompressor.MetroFactory

  private val stateContentFormatterProvider: DefaultOAuthUrlParser.MetroFactory

  /**
   * Assigns the lateinit providers in dependency order. Each provider must be assigned before any
   * later statement reads it, or that read throws UninitializedPropertyAccessException, so
   * reordering these steps is unsafe.
   */
  private fun init4() {
    // Pulls the parent graphs into locals once. Room-scoped bindings come from roomGraphImpl,
    // session-scoped ones from sessionGraphImpl, and app-wide ones from appGraphImpl.
    val roomGraphImpl = this.roomGraphImpl
    val sessionGraphImpl = roomGraphImpl.sessionGraphImpl
    val appGraphImpl = sessionGraphImpl.appGraphImpl
    // Must run before timelineItemContentFactoryProvider is built, because that factory reads this
    // property three times. The trailing 3 stays paired with this argument list. The same factory
    // class appears elsewhere with other numbers, so copying an argument list without its number
    // changes what is built.
    this.defaultTimelineEventFormatterProvider =
        PushLoopbackTest.MetroFactory(
            androidStringProvider,
            appGraphImpl.providesBuildMetaProvider,
            roomMembershipContentFormatterProvider,
            profileChangeContentFormatterProvider,
            stateContentFormatterProvider,
            3,
        )
    // Built after defaultTimelineEventFormatterProvider and read later by the timeline item event
    // factory. Each nested DefaultMigrationStore factory takes a single provider plus a distinct
    // number (18 to 21). The three built on defaultTimelineEventFormatterProvider differ only in
    // that number (20, 19, 21), so their positions in this argument list matter.
    this.timelineItemContentFactoryProvider =
        DefaultPushService.MetroFactory(
            DefaultVoiceRecorder.MetroFactory(
                androidFileSizeFormatterProvider,
                fileExtensionExtractorWithValidationProvider,
                roomGraphImpl.defaultHtmlConverterProvider,
                defaultPermalinkParserProvider,
                defaultTextPillificationHelperProvider,
                DefaultOAuthUrlParser.MetroFactory(defaultPermalinkParserProvider, 15),
                appGraphImpl.defaultFeatureFlagServiceProvider,
                2,
            ),
            DefaultLogoutUseCase.MetroFactory(
                androidFileSizeFormatterProvider,
                fileExtensionExtractorWithValidationProvider,
                16,
            ),
            DefaultMigrationStore.MetroFactory(defaultPollContentStateFactoryProvider, 18),
            DefaultMigrationStore.MetroFactory(defaultTimelineEventFormatterProvider, 20),
            DefaultMigrationStore.MetroFactory(defaultTimelineEventFormatterProvider, 19),
            DefaultMigrationStore.MetroFactory(defaultTimelineEventFormatterProvider, 21),
            providesSessionIdProvider,
            defaultDateFormatterProvider,
            androidStringProvider,
        )
    // Has to be assigned before timelineItemEventFactoryCreator below, which passes it in. The
    // context is wrapped in InstanceFactory, so every call hands out the same existing object.
    this.defaultMessageSummaryFormatterProvider =
        DefaultKnockRoom.MetroFactory(InstanceFactory(appGraphImpl.contextInstance), 20)
    // Local only. It is reached solely through creatorProvider, so nothing else in the graph holds
    // it directly.
    val timelineItemEventFactoryCreator =
        InstanceFactory(
            TimelineItemEventFactory.Creator.Impl(
                UserProfileFlowNode.MetroFactory(
                    timelineItemContentFactoryProvider,
                    InstanceFactory(sessionGraphImpl.matrixClientInstance),
                    defaultDateFormatterProvider,
                    defaultPermalinkParserProvider,
                    defaultMessageSummaryFormatterProvider,
                )
            )
        )
    // Stored on the property because the timeline presenter factory below takes creatorProvider as
    // its first argument. It must be assigned first.
    this.creatorProvider =
        InstanceFactory(
            TimelineItemsFactory.Creator.Impl(
                EncryptedFile(
                    timelineItemEventFactoryCreator,
                    appGraphImpl.providesCoroutineDispatchersProvider,
                    DefaultTestPush.MetroFactory(
                        DefaultMigrationStore.MetroFactory(defaultDateFormatterProvider, 22),
                        7,
                    ),
                    roomGraphImpl.timelineItemGrouperProvider,
                    6,
                )
            )
        )
    // The end-poll and send-poll-response providers share a factory class and analytics
    // dependency. Only 26 versus 27 tells them apart, so swapping the numbers swaps the bindings.
    this.defaultEndPollActionProvider =
        DefaultMigrationStore.MetroFactory(appGraphImpl.noopAnalyticsServiceProvider, 26)
    this.defaultSendPollResponseActionProvider =
        DefaultMigrationStore.MetroFactory(appGraphImpl.noopAnalyticsServiceProvider, 27)
    // Reads creatorProvider, defaultSendPollResponseActionProvider and
    // defaultEndPollActionProvider, so it must come after all three assignments. Argument order
    // follows the create signature positionally. Many parameters share provider types, so a
    // misplaced argument can still compile.
    val timelinePresenterFactory: TimelinePresenter.MetroFactory =
        zzpn.create(
            creatorProvider,
            InstanceFactory(roomGraphImpl.joinedRoomInstance),
            appGraphImpl.providesCoroutineDispatchersProvider,
            providesSessionCoroutineScopeProvider,
            DefaultLogoutUseCase.MetroFactory(
                appGraphImpl.providesCoroutineDispatchersProvider,
                roomGraphImpl.defaultMediaPlayerProvider,
                19,
            ),
            defaultSendPollResponseActionProvider,
            defaultEndPollActionProvider,
            providesSessionPreferencesStoreProvider,
            SendQueues.MetroFactory(
                InstanceFactory(roomGraphImpl.joinedRoomInstance),
                verifiedUserSendFailureFactoryProvider,
                15,
            ),
            MatrixSessionCache.MetroFactory(
                InstanceFactory(roomGraphImpl.joinedRoomInstance),
                providesSessionPreferencesStoreProvider,
                sessionGraphImpl.defaultTeamChatNicknamesProvider,
                8,
            ),
            roomCallStatePresenterProvider,
            appGraphImpl.defaultFeatureFlagServiceProvider,
            appGraphImpl.noopAnalyticsServiceProvider,
            sessionGraphImpl.defaultActiveLiveLocationShareManagerProvider,
            defaultMarkAsFullyReadProvider,
            roomGraphImpl.timelineProtectionPresenterProvider,
            appGraphImpl.defaultTeamChatDisappearingMessagesProvider,
            appGraphImpl.defaultTeamChatHiddenMessagesProvider,
            appGraphImpl.defaultTeamChatDeletedChatsProvider,
            providesAppForegroundStateServiceProvider,
            appGraphImpl.defaultTeamChatContentRestrictionProvider,
            sessionGraphImpl.teamChatExpiredMessagesRedactorProvider,
            appGraphImpl.defaultTeamChatAdminInsightsProvider,
            roomGraphImpl.defaultVoiceMessageAutoPlayProvider,
            DefaultTeamChatNicknames.MetroFactory(
                appGraphImpl.defaultTeamChatNotesStoreProvider,
                appGraphImpl.teamChatNoteSyncProvider,
                3,
            ),
        )
    // Exposes the timeline presenter through its assisted Factory.Impl. Callers supply the runtime
    // arguments and the graph supplies the rest.
    this.factoryProvider7 = InstanceFactory(TimelinePresenter.Factory.Impl(timelinePresenterFactory))
    // INSTANCE factories carry no dependencies, so they have no ordering constraint and can be
    // shared rather than rebuilt.
    this.defaultRoomMemberModerationRendererProvider = DefaultRoomMemberModerationRenderer.MetroFactory.INSTANCE
    this.defaultEmojiPickerRendererProvider = DefaultEmojiPickerRenderer.MetroFactory.INSTANCE
    this.defaultRoomAliasHelperProvider = DefaultRoomAliasHelper.MetroFactory.INSTANCE
    this.defaultCustomMapTilerConfigProvider = DefaultCustomMapTilerConfigProvider.MetroFactory.INSTANCE
    // Same factory class and context as defaultMessageSummaryFormatterProvider. Only the trailing
    // 9 versus 20 distinguishes the two bindings.
    this.androidLocationActionsProvider =
        DefaultKnockRoom.MetroFactory(InstanceFactory(appGraphImpl.contextInstance), 9)
    // This presenter factory takes no graph dependencies, so its Impl is created with no
    // arguments.
    this.factoryProvider8 = InstanceFactory(DefaultPermissionsPresenter.Factory.Impl())
    this.defaultUserLocationStateFactoryProvider = DefaultUserLocationStateFactory.MetroFactory.INSTANCE
    this.providesLockScreenConfigProvider =
        LockScreenConfigBindingContainer.ProvidesLockScreenConfigMetroFactory.INSTANCE
    // Same factory class used later for the nicknames dependency of the timeline presenter, there
    // with 3. Here 14 pairs it with the media pre-processor and optimization config.
    this.defaultMediaSenderRoomFactoryProvider =
        DefaultTeamChatNicknames.MetroFactory(
            androidMediaPreProcessorProvider,
            defaultMediaOptimizationConfigProvider,
            14,
        )
    // Must be assigned before pinUnlockPresenterFactory, which receives pinUnlockHelperProvider as
    // an argument.
    this.pinUnlockHelperProvider =
        DefaultLogoutUseCase.MetroFactory(
            appGraphImpl.defaultBiometricAuthenticatorManagerProvider,
            appGraphImpl.defaultPinCodeManagerProvider,
            8,
        )
    // Local only. It is reachable afterwards only through factoryProvider9. The PIN and biometric
    // managers are passed twice in this construction, once directly and once inside
    // pinUnlockHelperProvider, so both consumers share the same app-scoped providers.
    val pinUnlockPresenterFactory =
        NodeChain(
            appGraphImpl.defaultPinCodeManagerProvider,
            appGraphImpl.defaultBiometricAuthenticatorManagerProvider,
            DefaultLogoutUseCase.MetroFactory(
                appGraphImpl.databaseSessionStoreProvider,
                appGraphImpl.matrixSessionCacheProvider,
                0,
            ),
            appGraphImpl.providesAppCoroutineScopeProvider,
            pinUnlockHelperProvider,
            appGraphImpl.defaultPanicWiperProvider,
            appGraphImpl.pinScreenVisibilityProvider,
            CommandParser.MetroFactory(
                appGraphImpl.defaultPanicWiperProvider,
                appGraphImpl.defaultTeamChatPanicPinChoiceProvider,
                appGraphImpl.defaultTeamChatDecoyModeProvider,
                3,
            ),
            appGraphImpl.defaultTeamChatSecurityLevelProvider,
            appGraphImpl.defaultTeamChatProtectionOptionsProvider,
            5,
        )
    this.factoryProvider9 = InstanceFactory(PinUnlockPresenter.Factory.Impl(pinUnlockPresenterFactory))
    // The matrix client instance is wrapped twice here: once directly and once inside the nested
    // DefaultIntentProvider factory. Both wrappers yield the same client object.
    this.matrixUserRepositoryProvider =
        RetrofitFactory.MetroFactory(
            InstanceFactory(sessionGraphImpl.matrixClientInstance),
            DefaultIntentProvider.MetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance), 7),
            17,
        )
    // Reads matrixUserRepositoryProvider, so it must follow that assignment.
    val invitePeoplePresenterFactory =
        UserProfileFlowNode.MetroFactory(
            matrixUserRepositoryProvider,
            appGraphImpl.providesCoroutineDispatchersProvider,
            providesSessionCoroutineScopeProvider,
            appGraphImpl.defaultAppErrorStateServiceProvider,
            InstanceFactory(sessionGraphImpl.matrixClientInstance),
        )
    this.factoryProvider10 = InstanceFactory(DefaultInvitePeoplePresenter.Factory.Impl(invitePeoplePresenterFactory))
    this.defaultInvitePeopleRendererProvider = DefaultInvitePeopleRenderer.MetroFactory.INSTANCE
    this.defaultMediaViewerEntryPointProvider = DefaultMediaViewerEntryPoint.MetroFactory.INSTANCE
    // Receives the session graph itself as an instance, so room graphs it creates hang off this
    // session rather than the current room.
    this.defaultRoomGraphFactoryProvider = DefaultRoomGraphFactory.MetroFactory(InstanceFactory(sessionGraphImpl))
    // Uses the INSTANCE$1 singleton rather than INSTANCE. This gallery binding is a separate
    // object from defaultMediaViewerEntryPointProvider even though the factory class is the same.
    this.defaultMediaGalleryEntryPointProvider = DefaultMediaViewerEntryPoint.MetroFactory.`INSTANCE$1`
    this.defaultTextFileViewerProvider = DefaultTextFileViewer.MetroFactory.INSTANCE
  }
}
