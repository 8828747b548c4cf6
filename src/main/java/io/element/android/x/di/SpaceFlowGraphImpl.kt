/*
 * Assembles, at construction, the provider graph a space flow needs on top of one joined room.
 * Shared providers come from the room graph, its sessionGraphImpl and that graph's appGraphImpl.
 * Single objects such as the app context, the matrix client and the joined room are wrapped in
 * InstanceFactory. The init block builds factories in dependency order and calls init4 partway
 * through to fill the lateinit timeline, poll, PIN and invite providers. A factory captures its
 * providers when it is built, so each must be assigned first. nodeFactories layers five space
 * screens over the room graph's node factories, and getSetOfNotificationTroubleshootTestProvider
 * reuses the fields for a six-test set.
 */
package io.element.android.x.di

import io.element.android.libraries.permissions.impl.localnetwork.LocalNetworkPermissionGate
import io.element.android.libraries.recentemojis.impl.DefaultAddRecentEmoji
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporterUrlProvider
import io.element.android.libraries.mediaviewer.impl.datasource.VirtualItemFactory
import io.element.android.features.login.impl.accountprovider.SaveAccountProviderToHistory
import io.element.android.features.lockscreen.impl.TeamChatLockProtection
import io.element.android.features.roommembermoderation.impl.RoomMemberModerationPresenter
import io.element.android.libraries.textcomposer.mentions.MentionSpanProvider
import io.element.android.libraries.deeplink.impl.usecase.DefaultInviteFriendsUseCase
import io.element.android.features.rageshake.impl.DefaultRageshakeFeatureAvailability
import io.element.android.libraries.mediaviewer.impl.local.AndroidLocalMediaFactory
import io.element.android.features.preferences.impl.tasks.DefaultClearCacheUseCase
import io.element.android.libraries.mediapickers.impl.DefaultPickerProvider
import io.element.android.features.login.impl.accesscontrol.DefaultAccountProviderAccessControl
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsPresenter
import io.element.android.libraries.dateformatter.impl.LocalDateTimeProvider
import io.element.android.features.startchat.impl.DefaultStartDMAction
import io.element.android.features.announcement.impl.DefaultAnnouncementService
import io.element.android.features.poll.impl.actions.DefaultSendPollResponseAction
import io.element.android.features.poll.impl.model.DefaultPollContentStateFactory
import io.element.android.libraries.push.impl.store.DefaultPushDataStore
import io.element.android.features.poll.impl.actions.DefaultEndPollAction
import io.element.android.appnav.`TeamChatIntroController$MetroFactory`
import io.element.android.libraries.textcomposer.mentions.DefaultMentionSpanFormatter
import io.element.android.features.messages.impl.utils.DefaultTextPillificationHelper
import io.element.android.libraries.push.impl.troubleshoot.CurrentPushProviderTest
import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinHandler
import io.element.android.appnav.intent.`IntentResolver$MetroFactory`
import io.element.android.features.call.impl.DefaultElementCallEntryPoint
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.home.impl.datasource.RoomListRoomSummaryFactory
import io.element.android.features.leaveroom.impl.TeamChatChatDeleter
import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.features.preferences.impl.tasks.DefaultTeamChatMediaCache
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckupPresenter
import io.element.android.features.rageshake.impl.preferences.DefaultRageshakePreferencesPresenter
import io.element.android.features.teamchatnotes.impl.list.TeamChatNotesListPresenter
import io.element.android.features.verifysession.impl.DefaultTeamChatVerificationSupport
import io.element.android.libraries.androidutils.file.DefaultTemporaryUriDeleter
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.mediaupload.impl.DefaultMediaSenderFactory
import io.element.android.libraries.mediaupload.impl.AndroidMediaPreProcessor
import io.element.android.libraries.mediaupload.impl.DefaultMediaOptimizationConfigProvider
import io.element.android.libraries.mediaupload.impl.DefaultMediaSenderRoomFactory
import io.element.android.libraries.mediaviewer.impl.datasource.TeamChatGalleryVisibility
import io.element.android.libraries.permissions.impl.localnetwork.DefaultLocalNetworkPermissionAdvisor
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.push.impl.notifications.NotificationActionIds
import io.element.android.libraries.push.impl.push.DefaultMutableBatteryOptimizationStore
import io.element.android.libraries.pushstore.impl.clientsecret.DataStorePushClientSecretStore
import io.element.android.libraries.pushstore.impl.clientsecret.DefaultPushClientSecret
import io.element.android.libraries.roomselect.impl.`RoomSelectSearchDataSource$MetroFactory`
import io.element.android.libraries.teamchat.DefaultTeamChatSendGuard
import io.element.android.libraries.teamchat.DefaultTeamChatSessionSendGuard
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import kotlin.reflect.KClass
import com.bumble.appyx.core.node.Node
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import dev.zacsweers.metro.internal.InstanceFactory
import dev.zacsweers.metro.internal.SetFactory
import dev.zacsweers.metro.internal.DoubleCheck.Companion.provider as singleton
import io.element.android.appnav.NotLoggedInFlowNode
import io.element.android.appnav.TeamChatIntroController
import io.element.android.appnav.intent.IntentResolver
import io.element.android.appnav.loggedin.SendQueues
import io.element.android.appnav.room.joined.JoinedRoomLoadedFlowNode
import io.element.android.appnav.root.RootPresenter
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.call.impl.calls.TeamChatCallsPresenter
import io.element.android.features.createroom.impl.DefaultCreateRoomEntryPoint
import io.element.android.features.enterprise.impl.DefaultIsEnterpriseBuild
import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService
import io.element.android.features.enterprise.impl.remoteconfig.DefaultCustomMapTilerConfigProvider
import io.element.android.features.forward.impl.DefaultForwardEntryPoint
import io.element.android.features.home.impl.HomePresenter
import io.element.android.features.home.impl.search.RoomListSearchDataSource
import io.element.android.features.invite.impl.DefaultAcceptInvite
import io.element.android.features.invite.impl.acceptdecline.DefaultAcceptDeclineInviteView
import io.element.android.features.invite.impl.declineandblock.DefaultDeclineAndBlockEntryPoint
import io.element.android.features.invitepeople.impl.DefaultInvitePeoplePresenter
import io.element.android.features.invitepeople.impl.DefaultInvitePeopleRenderer
import io.element.android.features.joinroom.impl.di.DefaultKnockRoom
import io.element.android.features.knockrequests.impl.list.DefaultKnockRequestsListEntryPoint
import io.element.android.features.leaveroom.impl.InternalLeaveRoomRenderer
import io.element.android.features.leaveroom.impl.LeaveRoomPresenter
import io.element.android.features.location.impl.DefaultLocationService
import io.element.android.features.location.impl.common.userlocation.DefaultUserLocationStateFactory
import io.element.android.features.lockscreen.impl.DefaultLockScreenEntryPoint
import io.element.android.features.lockscreen.impl.di.LockScreenConfigBindingContainer
import io.element.android.features.lockscreen.impl.unlock.PinUnlockPresenter
import io.element.android.features.login.impl.login.LoginModePresenter
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.features.logout.impl.direct.DefaultDirectLogoutView
import io.element.android.features.messages.impl.DefaultMessagesEntryPoint
import io.element.android.features.messages.impl.`MessagesPresenter$Factory$Impl` as MessagesPresenterFactoryImpl
import io.element.android.features.messages.impl.`MessagesPresenter$MetroFactory` as MessagesPresenterMetroFactory
import io.element.android.features.messages.impl.actionlist.DefaultActionListPresenter
import io.element.android.features.messages.impl.attachments.video.`VideoCompressionPresetSelector$MetroFactory`
import io.element.android.features.messages.impl.link.LinkPresenter
import io.element.android.features.messages.impl.messagecomposer.DefaultRichTextEditorStateFactory
import io.element.android.features.messages.impl.messagecomposer.MessageComposerPresenter
import io.element.android.features.messages.impl.messagecomposer.RoomAliasSuggestionsDataSource
import io.element.android.features.messages.impl.timeline.`TimelinePresenter$Factory$Impl` as TimelinePresenterFactoryImpl
import io.element.android.features.messages.impl.timeline.`TimelinePresenter$MetroFactory` as TimelinePresenterMetroFactory
import io.element.android.features.messages.impl.timeline.factories.TimelineItemsFactory
import io.element.android.features.messages.impl.timeline.factories.event.TimelineItemEventFactory
import io.element.android.features.messages.impl.voicemessages.composer.DefaultVoiceMessageComposerPresenter
import io.element.android.features.migration.impl.DefaultMigrationStore
import io.element.android.features.poll.impl.create.DefaultCreatePollEntryPoint
import io.element.android.features.preferences.impl.DefaultCacheService
import io.element.android.features.preferences.impl.developer.NoopExtraDeveloperOptionsRenderer
import io.element.android.features.reportroom.impl.DefaultReportRoomEntryPoint
import io.element.android.features.rolesandpermissions.impl.DefaultRolesAndPermissionsEntryPoint
import io.element.android.features.rolesandpermissions.impl.roles.DefaultChangeRoomMemberRolesEntyPoint
import io.element.android.features.roomdetails.impl.di.RoomMemberBindingContainer
import io.element.android.features.roomdetailsedit.impl.DefaultRoomDetailsEditEntryPoint
import io.element.android.features.roommembermoderation.impl.DefaultRoomMemberModerationRenderer
import io.element.android.features.securebackup.impl.DefaultSecureBackupEntryPoint
import io.element.android.features.securityandprivacy.impl.DefaultSecurityAndPrivacyEntryPoint
import io.element.android.features.space.impl.di.SpaceFlowGraph
import io.element.android.features.space.impl.root.SpacePresenter
import io.element.android.features.space.impl.root.SpaceNode
import io.element.android.features.share.impl.ShareNodeAssistedFactory
import io.element.android.features.space.impl.addroom.AddRoomToSpaceNode
import io.element.android.features.space.impl.addroom.AddRoomToSpaceSearchDataSource
import io.element.android.features.space.impl.leave.LeaveSpaceNode
import io.element.android.features.space.impl.leave.LeaveSpacePresenter
import io.element.android.features.space.impl.settings.SpaceSettingsNode
import io.element.android.features.space.impl.settings.SpaceSettingsPresenter
import io.element.android.features.securityandprivacy.impl.manageauthorizedspaces.ManageAuthorizedSpacesNode
import io.element.android.features.securityandprivacy.impl.manageauthorizedspaces.ManageAuthorizedSpacesPresenter
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesEntryPoint
import io.element.android.features.userprofile.impl.root.UserProfilePresenter
import io.element.android.features.verifysession.impl.outgoing.DefaultOutgoingVerificationEntryPoint
import io.element.android.features.viewfolder.impl.DefaultTextFileViewer
import io.element.android.libraries.audio.impl.DefaultAudioFocus
import io.element.android.libraries.dateformatter.impl.di.DateFormatterBindingContainer
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerPresenter
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer
import io.element.android.libraries.matrix.impl.RustSdkMetadata
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkBuilder
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.matrix.impl.room.alias.DefaultRoomAliasHelper
import io.element.android.libraries.matrix.impl.spaces.RustSpaceRoomList
import io.element.android.libraries.mediaupload.impl.ImageCompressor
import io.element.android.libraries.mediaviewer.impl.DefaultMediaGalleryEntryPoint
import io.element.android.libraries.mediaviewer.impl.DefaultMediaViewerEntryPoint
import io.element.android.libraries.mediaviewer.impl.util.FileExtensionExtractorWithValidation
import io.element.android.libraries.network.RetrofitFactory
import io.element.android.libraries.oauth.impl.DefaultOAuthUrlParser
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter
import io.element.android.libraries.push.impl.DefaultPushService
import io.element.android.libraries.push.impl.push.DefaultPushHandler
import io.element.android.libraries.push.impl.test.`DefaultTestPush$MetroFactory`
import io.element.android.libraries.push.impl.troubleshoot.NotificationTest
import io.element.android.libraries.push.impl.troubleshoot.PushLoopbackTest
import io.element.android.libraries.roomselect.impl.DefaultRoomSelectEntryPoint
import io.element.android.libraries.roomselect.impl.RoomSelectSearchDataSource
import io.element.android.libraries.slashcommands.impl.`CommandExecutor$MetroFactory`
import io.element.android.libraries.slashcommands.impl.`CommandParser$MetroFactory`
import io.element.android.libraries.teamchat.DefaultTeamChatChatSafety
import io.element.android.libraries.teamchat.DefaultTeamChatIntro
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.voicerecorder.impl.DefaultVoiceRecorder
import io.element.android.services.analytics.noop.NoopScreenTracker
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsColdStartWatcher
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import io.element.android.x.intent.DefaultIntentProvider
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import dev.zacsweers.metro.provider as lambdaProvider
import io.element.android.x.oidc.DefaultOAuthRedirectUrlProvider
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.push.impl.notifications.factories.PendingIntentFactory
import io.element.android.features.lockscreen.impl.unlock.PinUnlockHelper
import io.element.android.libraries.androidutils.filesize.AndroidFileSizeFormatter
import io.element.android.libraries.eventformatter.impl.RoomMembershipContentFormatter
import io.element.android.libraries.eventformatter.impl.ProfileChangeContentFormatter
import io.element.android.libraries.eventformatter.impl.StateContentFormatter
import io.element.android.libraries.eventformatter.impl.DefaultTimelineEventFormatter
import io.element.android.libraries.eventformatter.impl.DefaultRoomLatestEventFormatter
import io.element.android.features.joinroom.impl.di.DefaultJoinRoom
import io.element.android.features.invite.impl.DefaultDeclineInvite
import io.element.android.features.invite.impl.acceptdecline.AcceptDeclineInvitePresenter
import io.element.android.features.messages.impl.roomcall.RoomCallStatePresenter
import io.element.android.libraries.recentemojis.impl.DefaultGetRecentEmojis
import io.element.android.features.messages.impl.actionlist.CustomReactionPresenter
import io.element.android.libraries.mediaviewer.impl.local.AndroidLocalMediaActions
import io.element.android.features.location.impl.common.actions.AndroidLocationActions
import io.element.android.libraries.permissions.impl.action.AndroidPermissionActions
import io.element.android.features.messages.impl.utils.DefaultMessageSummaryFormatter
import io.element.android.features.messages.impl.timeline.components.event.ReactionSummaryPresenter
import io.element.android.features.messages.impl.crypto.sendfailure.VerifiedUserSendFailureFactory
import io.element.android.features.messages.impl.crypto.sendfailure.resolve.ResolveVerifiedUserSendFailurePresenter
import io.element.android.libraries.indicator.impl.DefaultIndicatorService
import io.element.android.features.logout.impl.direct.DirectLogoutPresenter
import io.element.android.features.announcement.impl.store.DefaultAnnouncementStore
import io.element.android.features.rageshake.impl.rageshake.PreferencesRageshakeDataStore
import io.element.android.libraries.permissions.impl.DefaultPermissionsStore
import io.element.android.libraries.matrix.impl.paths.SessionPathsFactory
import io.element.android.libraries.usersearch.impl.MatrixUserRepository
import io.element.android.libraries.dateformatter.impl.DateFormatterDay
import io.element.android.libraries.teamchat.DefaultTeamChatUploadSafety
import io.element.android.libraries.push.impl.notifications.DefaultNotificationBitmapLoader
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDisplayer
import io.element.android.libraries.matrix.impl.RustClientBuilderProvider
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.push.impl.notifications.factories.DefaultNotificationCreator
import io.element.android.features.messages.impl.timeline.factories.event.TimelineItemContentFactory
import io.element.android.libraries.slashcommands.impl.DefaultSlashCommandService
import io.element.android.features.messages.impl.timeline.DefaultMarkAsFullyRead
import io.element.android.features.messages.impl.voicemessages.timeline.DefaultRedactedVoiceMessageManager
import io.element.android.features.messages.impl.typing.TypingNotificationPresenter
import io.element.android.features.teamchatnotes.impl.shared.DefaultTeamChatSharedNotesInbox
import io.element.android.libraries.push.impl.troubleshoot.NotificationModesTest
import io.element.android.libraries.push.impl.troubleshoot.NotificationPermissionTest
import io.element.android.features.messages.impl.voicemessages.composer.VoiceMessageComposerPlayer
import io.element.android.features.messages.impl.pinned.banner.PinnedMessagesBannerItemFactory
import io.element.android.features.messages.impl.pinned.banner.PinnedMessagesBannerFormatter
import io.element.android.libraries.pushproviders.teamchat.TeamChatPusherSubscriber
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushProvider
import io.element.android.libraries.push.impl.troubleshoot.PushProvidersTest

// Wires the providers of the space flow graph from the room graph and the session graph.
// Part of the session-graph implementation that supplies the space flow.
internal class SpaceFlowGraphImpl(
    private val roomGraphImpl: RoomGraphImpl,
    private val spaceRoomListInstanceProvider: RustSpaceRoomList,
) : SpaceFlowGraph {
    /**
     * The fields declared lateinit from here down to timelineItemContentFactoryProvider are all
     * assigned inside init4, which is a separate function. Kotlin only lets the constructor and
     * init blocks give a val its first value, so these are vars instead. Reading one before init4
     * has run throws UninitializedPropertyAccessException rather than returning null.
     */
    private lateinit var androidLocationActionsProvider: AndroidLocationActions.MetroFactory
    /**
     * Holds one shared TimelineItemsFactory.Creator.Impl, and InstanceFactory hands back that same
     * object on every invoke. init4 builds it from the timeline item event factory creator and
     * passes it as the first argument of the timeline presenter factory, so it must be assigned
     * before that factory is built.
     */
    private lateinit var creatorProvider: InstanceFactory<TimelineItemsFactory.Creator.Impl>
    private lateinit var defaultCustomMapTilerConfigProvider: DefaultCustomMapTilerConfigProvider.MetroFactory
    private lateinit var defaultEmojiPickerRendererProvider: DefaultEmojiPickerRenderer.MetroFactory
    private lateinit var defaultEndPollActionProvider: DefaultEndPollAction.MetroFactory
    private lateinit var defaultInvitePeopleRendererProvider: DefaultInvitePeopleRenderer.MetroFactory
    private lateinit var defaultMediaGalleryEntryPointProvider: DefaultMediaGalleryEntryPoint.MetroFactory
    private lateinit var defaultMediaSenderRoomFactoryProvider: DefaultMediaSenderRoomFactory.MetroFactory
    private lateinit var defaultMediaViewerEntryPointProvider: DefaultMediaViewerEntryPoint.MetroFactory
    private lateinit var defaultMessageSummaryFormatterProvider: DefaultMessageSummaryFormatter.MetroFactory
    private lateinit var defaultRoomAliasHelperProvider: DefaultRoomAliasHelper.MetroFactory
    /**
     * Built in init4 from an InstanceFactory over the session graph object itself, not over one of
     * that graph's providers, so whatever this factory makes can reach the whole session graph.
     */
    private lateinit var defaultRoomGraphFactoryProvider: DefaultRoomGraphFactory.MetroFactory
    private lateinit var defaultRoomMemberModerationRendererProvider: DefaultRoomMemberModerationRenderer.MetroFactory
    private lateinit var defaultSendPollResponseActionProvider: DefaultSendPollResponseAction.MetroFactory
    private lateinit var defaultTextFileViewerProvider: DefaultTextFileViewer.MetroFactory
    private lateinit var defaultTimelineEventFormatterProvider: DefaultTimelineEventFormatter.MetroFactory
    private lateinit var defaultUserLocationStateFactoryProvider: DefaultUserLocationStateFactory.MetroFactory
    /**
     * The numbered providers are star-projected, so their element type is not visible from the
     * field. In this class factoryProvider7 wraps the timeline presenter factory, 8 the location
     * permissions presenter factory, 9 the PIN unlock presenter factory and 10 the invite people
     * presenter factory. All four are built in init4, each as a Factory.Impl inside an
     * InstanceFactory.
     */
    private lateinit var factoryProvider10: InstanceFactory<*>
    private lateinit var factoryProvider7: InstanceFactory<*>
    private lateinit var factoryProvider8: InstanceFactory<*>
    private lateinit var factoryProvider9: InstanceFactory<*>
    private lateinit var matrixUserRepositoryProvider: MatrixUserRepository.MetroFactory
    /**
     * Passed to the PIN unlock presenter factory that init4 builds right after it, so it has to be
     * assigned first; it combines the biometric authenticator manager and PIN code manager from
     * the app graph.
     */
    private lateinit var pinUnlockHelperProvider: PinUnlockHelper.MetroFactory
    private lateinit var providesLockScreenConfigProvider: LockScreenConfigBindingContainer.ProvidesLockScreenConfigMetroFactory
    private lateinit var timelineItemContentFactoryProvider: TimelineItemContentFactory.MetroFactory
    /**
     * Wraps the MessagesPresenter factory implementation built at the end of the messages part of
     * init; it is assigned once, before init4 runs, and its star type hides the presenter type
     * from readers of the field.
     */
    private val factoryProvider4: InstanceFactory<*>
    /**
     * Read twice: by the action list presenter factory in init and by the
     * resolve-verified-user-send-failure presenter factory in init4, so it has to be assigned
     * before init4 is called. Both readers get the same factory object, which is built over the
     * base room rather than the joined room.
     */
    private val verifiedUserSendFailureFactoryProvider: VerifiedUserSendFailureFactory.MetroFactory
    /**
     * Combines the clock and timezone factories. The day formatter takes this provider and the
     * full date formatter takes the day formatter, so these three are assigned in exactly that
     * order.
     */
    private val localDateTimeProvider: LocalDateTimeProvider.MetroFactory
    private val defaultDateFormatterDayProvider: DateFormatterDay.MetroFactory
    /**
     * The date formatter is one of the most widely read providers here: the action list presenter,
     * the room summary factory, the push data store, the notes list presenter and, inside init4,
     * the content, event and virtual item factories all take it. That spread is why it must be
     * assigned before init4 is called.
     */
    private val defaultDateFormatterProvider: DefaultDateFormatter.MetroFactory
    /**
     * Wraps the action list presenter factory implementation; that factory reads the verified-user
     * send failure factory, the date formatter and the recent emojis provider, so all three
     * precede it.
     */
    private val factoryProvider5: InstanceFactory<*>
    /**
     * A dependency-free location service object; the message composer factory receives it as its
     * ninth argument, read bare there because no local shadows the field.
     */
    private val defaultLocationServiceProvider: DefaultLocationService.MetroFactory
    /**
     * Composes a command parser and a command executor with strings, app preferences and feature
     * flags; the message composer factory receives the whole service as one argument.
     */
    private val defaultSlashCommandServiceProvider: DefaultSlashCommandService.MetroFactory
    private val defaultMentionSpanFormatterProvider: DefaultMentionSpanFormatter.MetroFactory
    /**
     * Built from the permalink parser, the mention span formatter and the session graph's mention
     * span theme provider. The text pillification helper and the message composer both take this
     * same factory.
     */
    private val mentionSpanProvider: MentionSpanProvider.MetroFactory
    private val defaultTextPillificationHelperProvider: DefaultTextPillificationHelper.MetroFactory
    private val providesSyncServiceProvider: SessionBindingContainer.ProvidesSyncServiceMetroFactory
    private val defaultTeamChatUploadSafetyProvider: DefaultTeamChatUploadSafety.MetroFactory
    private val fileExtensionExtractorWithValidationProvider: FileExtensionExtractorWithValidation.MetroFactory
    private val androidLocalMediaFactoryProvider: AndroidLocalMediaFactory.MetroFactory
    /**
     * Wraps the MessageComposerPresenter factory implementation; the factory it wraps is the one
     * built with 28 positional arguments in init.
     */
    private val factoryProvider6: InstanceFactory<*>
    /**
     * The poll content state factory reads only the matrix client.
     */
    private val defaultPollContentStateFactoryProvider: DefaultPollContentStateFactory.MetroFactory
    private val profileChangeContentFormatterProvider: ProfileChangeContentFormatter.MetroFactory
    private val roomMembershipContentFormatterProvider: RoomMembershipContentFormatter.MetroFactory
    private val stateContentFormatterProvider: StateContentFormatter.MetroFactory
    /**
     * Assigned just after init4 returns, so code inside init4 must not read it; as a plain val it
     * would still hold null at that point.
     */
    private val providesMatrixMediaLoaderProvider: SessionBindingContainer.ProvidesMatrixMediaLoaderMetroFactory
    private val teamChatGalleryVisibilityProvider: TeamChatGalleryVisibility.MetroFactory
    private val androidLocalMediaActionsProvider: AndroidLocalMediaActions.MetroFactory
    private val noopExtraDeveloperOptionsRendererProvider: NoopExtraDeveloperOptionsRenderer.MetroFactory
    /**
     * The clear-cache use case takes eight providers, among them the seen-invites store from this
     * graph and the cache service, HTTP client, push service and active rooms holder from the app
     * graph.
     */
    private val defaultClearCacheUseCaseProvider: DefaultClearCacheUseCase.MetroFactory
    private val appDeveloperSettingsPresenterProvider: AppDeveloperSettingsPresenter.MetroFactory
    private val defaultTeamChatVerificationSupportProvider: DefaultTeamChatVerificationSupport.MetroFactory
    private val noopScreenTrackerProvider: NoopScreenTracker.MetroFactory
    private val defaultForwardEntryPointProvider: DefaultForwardEntryPoint.MetroFactory
    private val defaultMessagesEntryPointProvider: DefaultMessagesEntryPoint.MetroFactory
    private val defaultIndicatorServiceProvider: DefaultIndicatorService.MetroFactory
    private val defaultTeamChatSessionSendGuardProvider: DefaultTeamChatSessionSendGuard.MetroFactory
    private val defaultSecureBackupEntryPointProvider: DefaultSecureBackupEntryPoint.MetroFactory
    private val defaultOutgoingVerificationEntryPointProvider: DefaultOutgoingVerificationEntryPoint.MetroFactory
    private val defaultCreateRoomEntryPointProvider: DefaultCreateRoomEntryPoint.MetroFactory
    private val defaultRoomLatestEventFormatterProvider: DefaultRoomLatestEventFormatter.MetroFactory
    /**
     * Room summaries combine the date formatter and the latest event formatter with disappearing
     * messages and nicknames; the room list search data source factory reads this field.
     */
    private val roomListRoomSummaryFactoryProvider: RoomListRoomSummaryFactory.MetroFactory
    /**
     * Wraps the room list search data source factory implementation. That factory joins the room
     * list service with the room summary factory, the session id, hidden chats, nicknames, the
     * matrix client and travel mode.
     */
    private val factoryProvider11: InstanceFactory<*>
    /**
     * Leaving a room combines a client, dispatchers and the notification conversation service with
     * a chat deleter built only for this presenter factory.
     */
    private val leaveRoomPresenterProvider: LeaveRoomPresenter.MetroFactory
    private val defaultPushDataStoreProvider: DefaultPushDataStore.MetroFactory
    /**
     * Wraps the push data store; the push provider factory in the troubleshoot set receives it as
     * its last argument.
     */
    private val defaultMutableBatteryOptimizationStoreProvider: DefaultMutableBatteryOptimizationStore.MetroFactory
    private val defaultDeclineAndBlockEntryPointProvider: DefaultDeclineAndBlockEntryPoint.MetroFactory
    private val internalLeaveRoomRendererProvider: InternalLeaveRoomRenderer.MetroFactory
    private val defaultReportRoomEntryPointProvider: DefaultReportRoomEntryPoint.MetroFactory
    private val defaultChangeRoomMemberRolesEntyPointProvider: DefaultChangeRoomMemberRolesEntyPoint.MetroFactory
    /**
     * These lateinit fields are assigned in the last part of init, after init4 has returned.
     * Because init4 runs first, reading any of them inside init4 would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var teamChatNotesListPresenterProvider: TeamChatNotesListPresenter.MetroFactory
    private lateinit var defaultInviteFriendsUseCaseProvider: DefaultInviteFriendsUseCase.MetroFactory
    private lateinit var defaultPreferencesEntryPointProvider: io.element.android.features.preferences.impl.DefaultPreferencesEntryPoint.MetroFactory
    private lateinit var videoCompressionPresetSelectorProvider: `VideoCompressionPresetSelector$MetroFactory`
    private lateinit var defaultElementCallEntryPointProvider: DefaultElementCallEntryPoint.MetroFactory
    private lateinit var defaultKnockRequestsListEntryPointProvider: DefaultKnockRequestsListEntryPoint.MetroFactory
    private lateinit var defaultCreatePollEntryPointProvider: DefaultCreatePollEntryPoint.MetroFactory
    private lateinit var saveAccountProviderToHistoryProvider: SaveAccountProviderToHistory.MetroFactory
    private lateinit var defaultLocalNetworkPermissionAdvisorProvider: DefaultLocalNetworkPermissionAdvisor.MetroFactory
    private lateinit var localNetworkPermissionGateProvider: LocalNetworkPermissionGate.MetroFactory
    private lateinit var loginModePresenterProvider: LoginModePresenter.MetroFactory
    private lateinit var defaultRolesAndPermissionsEntryPointProvider: DefaultRolesAndPermissionsEntryPoint.MetroFactory
    private lateinit var defaultRoomDetailsEditEntryPointProvider: DefaultRoomDetailsEditEntryPoint.MetroFactory
    private lateinit var defaultSecurityAndPrivacyEntryPointProvider: DefaultSecurityAndPrivacyEntryPoint.MetroFactory
    private lateinit var defaultRoomSelectEntryPointProvider: DefaultRoomSelectEntryPoint.MetroFactory
    /**
     * Built from the joined room, the user profile presenter factory in factoryProvider2, the
     * encryption service and the clipboard helper, so factoryProvider2 must exist before it is
     * built.
     */
    private lateinit var providesRoomMemberDetailsPresenterFactoryProvider: RoomMemberBindingContainer.ProvidesRoomMemberDetailsPresenterFactoryMetroFactory
    private lateinit var defaultTeamChatMediaCacheProvider: DefaultTeamChatMediaCache.MetroFactory
    /**
     * This must be assigned before getSetOfNotificationTroubleshootTestProvider runs. Reading it
     * earlier throws UninitializedPropertyAccessException, because the factories there capture it.
     */
    private lateinit var notificationActionIdsProvider: NotificationActionIds.MetroFactory
    /**
     * Backed by DataStorePushClientSecretStore. The troubleshoot set passes this one field to both
     * the pusher subscriber and the push provider factory, so the two share the same client secret
     * factory.
     */
    private lateinit var defaultPushClientSecretProvider: DefaultPushClientSecret.MetroFactory

    /**
     * Taken as is from the app graph instead of being rebuilt, so this graph and the app graph
     * hand out values from the same provider object. Inside this class only the timeline presenter
     * factory built in init4 reads it.
     */
    private val providesAppForegroundStateServiceProvider: Provider<DefaultAppForegroundStateService>
    private val defaultBuildVersionSdkIntProvider: DefaultBuildVersionSdkIntProvider.MetroFactory
    private val defaultTemporaryUriDeleterProvider: DefaultTemporaryUriDeleter.MetroFactory
    private val defaultPickerProvider: DefaultPickerProvider.MetroFactory
    /**
     * Derived from the matrix client instance of the session graph. The session preferences store,
     * the voice message player and composer, the message composer, the timeline presenter and the
     * invite people presenter take this provider.
     */
    private val providesSessionCoroutineScopeProvider: SessionBindingContainer.ProvidesSessionCoroutineScopeMetroFactory
    /**
     * Also derived from the client; the session preferences store, custom reactions, room search,
     * the notes list and several troubleshoot tests take it.
     */
    private val providesSessionIdProvider: SessionBindingContainer.ProvidesSessionIdMetroFactory
    /**
     * Needs the session id and session scope providers, so both are assigned before it. The media
     * optimization config reads it next, and the composer and timeline presenter factories read it
     * later.
     */
    private val providesSessionPreferencesStoreProvider: SessionBindingContainer.ProvidesSessionPreferencesStoreMetroFactory
    private val defaultMediaOptimizationConfigProvider: DefaultMediaOptimizationConfigProvider.MetroFactory
    private val androidMediaPreProcessorProvider: AndroidMediaPreProcessor.MetroFactory
    private val androidPermissionActionsProvider: AndroidPermissionActions.MetroFactory
    /**
     * Wraps the permissions presenter factory implementation. The voice message composer factory,
     * the message composer factory and the local network permission gate all take it, reading it
     * through this field or through local copies in init.
     */
    private val factoryProvider: InstanceFactory<*>
    private val defaultSessionEnterpriseServiceProvider: DefaultSessionEnterpriseService.MetroFactory
    private val defaultStartDMActionProvider: DefaultStartDMAction.MetroFactory
    /**
     * Wraps the user profile presenter factory implementation; the room member details presenter
     * factory near the end of init is the reader in this class.
     */
    private val factoryProvider2: InstanceFactory<*>
    private val defaultPermalinkBuilderProvider: DefaultPermalinkBuilder.MetroFactory
    /**
     * Derived from the client; direct logout, the intro controller, the messages presenter, the
     * indicator service and room member details all take it.
     */
    private val providesEncryptionServiceProvider: SessionBindingContainer.ProvidesEncryptionServiceMetroFactory
    private val preferencesLockScreenStoreProvider: PreferencesLockScreenStore.MetroFactory
    private val securityCheckupPresenterProvider: SecurityCheckupPresenter.MetroFactory
    private val providesNotificationSettingsServiceProvider: SessionBindingContainer.ProvidesNotificationSettingsServiceMetroFactory
    private val defaultAppPreferencesStoreProvider: DefaultAppPreferencesStore.MetroFactory
    private val androidStringProvider: AndroidStringProvider.MetroFactory
    private val defaultPermalinkParserProvider: DefaultPermalinkParser.MetroFactory
    /**
     * The cache directory comes from the app context; both the session paths factory and the Rust
     * matrix client factory take it, which is why it is a field rather than a local.
     */
    private val providesCacheDirectoryProvider: AppBindingContainer.ProvidesCacheDirectoryMetroFactory
    /**
     * Built from retrofitFactory2, the JSON provider and build metadata. The bug reporter URL
     * provider, the account provider access control and the troubleshoot NotificationTest all take
     * this one factory.
     */
    private val defaultEnterpriseServiceProvider: DefaultEnterpriseService.MetroFactory
    private val defaultRageshakeFeatureAvailabilityProvider: DefaultRageshakeFeatureAvailability.MetroFactory
    /**
     * Rageshake preferences combine the app rageshake provider, the rageshake data store and the
     * availability field; developer settings take this presenter factory later.
     */
    private val defaultRageshakePreferencesPresenterProvider: DefaultRageshakePreferencesPresenter.MetroFactory
    private val defaultAnnouncementServiceProvider: DefaultAnnouncementService.MetroFactory
    private val defaultAccountProviderAccessControlProvider: DefaultAccountProviderAccessControl.MetroFactory
    private val noopAnalyticsColdStartWatcherProvider: NoopAnalyticsColdStartWatcher.MetroFactory
    private val defaultLockScreenEntryPointProvider: DefaultLockScreenEntryPoint.MetroFactory
    private val defaultTeamChatNotesEntryPointProvider: DefaultTeamChatNotesEntryPoint.MetroFactory
    private val androidFileSizeFormatterProvider: AndroidFileSizeFormatter.MetroFactory
    private val defaultDirectLogoutViewProvider: DefaultDirectLogoutView.MetroFactory
    /**
     * Direct logout pairs a client wrapper with the encryption service assigned earlier in init.
     */
    private val directLogoutPresenterProvider: DirectLogoutPresenter.MetroFactory
    private val providesRoomListServiceProvider: SessionBindingContainer.ProvidesRoomListServiceMetroFactory
    private val defaultDeviceUnlockEntryPointProvider: DefaultDeviceUnlockEntryPoint.MetroFactory
    private val defaultAcceptDeclineInviteViewProvider: DefaultAcceptDeclineInviteView.MetroFactory
    /**
     * The seen-invites store combines the app graph's store factory with the client; declining and
     * accepting invites and the clear-cache use case all read this one field.
     */
    private val providesSeenInvitesStoreProvider: SessionBindingContainer.ProvidesSeenInvitesStoreMetroFactory
    private val defaultJoinRoomProvider: DefaultJoinRoom.MetroFactory
    private val defaultDeclineInviteProvider: DefaultDeclineInvite.MetroFactory
    /**
     * Combines the accept and decline invite use cases. nodeFactories invokes it inside the
     * SpacePresenter lambda, so it is called each time that lambda runs.
     */
    private val acceptDeclineInvitePresenterProvider: AcceptDeclineInvitePresenter.MetroFactory
    /**
     * Derived from the client; in this class it is read only by the AddRoomToSpaceNode and
     * ManageAuthorizedSpacesNode entries of nodeFactories.
     */
    private val providesSpaceServiceProvider: SessionBindingContainer.ProvidesSpaceServiceMetroFactory
    /**
     * Marking as read needs a client and dispatchers; both the messages presenter and the timeline
     * presenter in init4 take this field.
     */
    private val defaultMarkAsFullyReadProvider: DefaultMarkAsFullyRead.MetroFactory
    private val defaultAudioFocusProvider: DefaultAudioFocus.MetroFactory
    private val defaultMediaSenderFactoryProvider: DefaultMediaSenderFactory.MetroFactory
    private val providesSessionVerificationServiceProvider: SessionBindingContainer.ProvidesSessionVerificationServiceMetroFactory
    private val linkPresenterProvider: LinkPresenter.MetroFactory
    /**
     * Wraps the emoji picker presenter factory implementation; the custom reaction presenter takes
     * it.
     */
    private val factoryProvider3: InstanceFactory<*>
    private val defaultGetRecentEmojisProvider: DefaultGetRecentEmojis.MetroFactory
    private val customReactionPresenterProvider: CustomReactionPresenter.MetroFactory
    /**
     * Reaction summaries are built from the base room rather than the joined room.
     */
    private val reactionSummaryPresenterProvider: ReactionSummaryPresenter.MetroFactory
    private val roomCallStatePresenterProvider: RoomCallStatePresenter.MetroFactory
    private val roomMemberModerationPresenterProvider: RoomMemberModerationPresenter.MetroFactory

    /**
     * Order inside this block is load-bearing. Each factory stores the providers it receives, and
     * while the compiler rejects a direct read of an unassigned val here, it does not check reads
     * made through the init4 call. The steps build the permissions, enterprise, invite, media and
     * emoji providers, then the messages presenter, date formatters, composer and content
     * formatters. After that the block calls init4 and finishes with the remaining vals and the
     * lateinit fields that init4 does not set.
     */
    init {
        val contextFactory = InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance)
        providesAppForegroundStateServiceProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesAppForegroundStateServiceProvider
        // INSTANCE factories carry no dependencies, so every reader of this field shares one
        // object. The file size formatter, the local network advisor, the notification bitmap
        // loader and the notification permission test read it.
        defaultBuildVersionSdkIntProvider = DefaultBuildVersionSdkIntProvider.MetroFactory.INSTANCE
        // Every consumer of the app context gets its own InstanceFactory, but each wraps the same
        // contextInstance, so invoking any of them returns one object; the same holds for the many
        // matrix client wrappers below.
        val contextFactory2 = InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance)
        defaultTemporaryUriDeleterProvider = DefaultTemporaryUriDeleter.MetroFactory(contextFactory2)
        val contextFactory3 = InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance)
        defaultPickerProvider = DefaultPickerProvider.MetroFactory(contextFactory3)
        // The session's matrix client is wrapped afresh for each consumer; the session scope and
        // session id providers are both read from it.
        val matrixClientFactory = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        providesSessionCoroutineScopeProvider = SessionBindingContainer.ProvidesSessionCoroutineScopeMetroFactory(matrixClientFactory)
        val matrixClientFactory2 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        providesSessionIdProvider = SessionBindingContainer.ProvidesSessionIdMetroFactory(matrixClientFactory2)
        val sessionPreferencesStoreFactoryProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultSessionPreferencesStoreFactoryProvider
        val sessionIdProvider = this.providesSessionIdProvider
        val sessionCoroutineScopeProvider = this.providesSessionCoroutineScopeProvider
        providesSessionPreferencesStoreProvider = SessionBindingContainer.ProvidesSessionPreferencesStoreMetroFactory(sessionPreferencesStoreFactoryProvider, sessionIdProvider, sessionCoroutineScopeProvider)
        val featureFlagServiceProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultFeatureFlagServiceProvider
        val teamChatDataSaverProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatDataSaverProvider
        // Reads the session preferences store assigned just above, plus feature flags and the data
        // saver from the app graph. The media sender factory, the media sender room factory and
        // the message composer take it, so it precedes all three.
        defaultMediaOptimizationConfigProvider = DefaultMediaOptimizationConfigProvider.MetroFactory(this.providesSessionPreferencesStoreProvider, featureFlagServiceProvider, teamChatDataSaverProvider)
        val contextFactory4 = InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance)
        val contextFactory6 = InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance)
        val coroutineDispatchersProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider
        // The image compressor gets its own context wrapper and dispatchers and is passed only to
        // the media pre-processor a few lines down; it is not kept in a field.
        val imageCompressorFactory2 = ImageCompressor.MetroFactory(contextFactory6, coroutineDispatchersProvider)
        val coroutineDispatchersProvider2 = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider
        val temporaryUriDeleterProvider = this.defaultTemporaryUriDeleterProvider
        // This takes the factories built just above plus `defaultTemporaryUriDeleterProvider`
        // from line 150. All of them must exist before this line runs.
        androidMediaPreProcessorProvider = AndroidMediaPreProcessor.MetroFactory(contextFactory4, imageCompressorFactory2, coroutineDispatchersProvider2, temporaryUriDeleterProvider)
        val contextFactory8 = InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance)
        // Kept as a field because the permissions presenter below and the troubleshoot
        // notification permission test both take it.
        androidPermissionActionsProvider = AndroidPermissionActions.MetroFactory(contextFactory8)
        val preferencesDataStoreFactoryProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultPreferencesDataStoreFactoryProvider
        // urlParserFactory holds the permissions store factory over the preferences data store
        // factory; it feeds only the permissions presenter on the next lines.
        val urlParserFactory = DefaultPermissionsStore.MetroFactory(preferencesDataStoreFactoryProvider)
        val permissionActionsProvider = this.androidPermissionActionsProvider
        val notLoggedInFlowNodeFactory = DefaultPermissionsPresenter.MetroFactory(urlParserFactory, permissionActionsProvider)
        // The MetroFactory is wrapped twice: Factory.Impl turns it into the presenter's factory
        // type, and InstanceFactory makes that one Impl object the value every reader gets.
        factoryProvider = InstanceFactory(DefaultPermissionsPresenter.Factory.Impl(notLoggedInFlowNodeFactory))
        // The session enterprise service has no dependencies; the start-DM action, the user
        // profile presenter and the room call state presenter all read this one field.
        defaultSessionEnterpriseServiceProvider = DefaultSessionEnterpriseService.MetroFactory.INSTANCE
        val matrixClientFactory3 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        val noopAnalyticsServiceProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.noopAnalyticsServiceProvider
        val sessionEnterpriseServiceProvider = this.defaultSessionEnterpriseServiceProvider
        // The start-DM action needs the client, analytics and the session enterprise service; the
        // user profile presenter reads it next, so it must be assigned first.
        defaultStartDMActionProvider = DefaultStartDMAction.MetroFactory(matrixClientFactory3, noopAnalyticsServiceProvider, sessionEnterpriseServiceProvider)
        val matrixClientFactory4 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        val startDMActionProvider = this.defaultStartDMActionProvider
        val sessionEnterpriseServiceProvider1 = this.defaultSessionEnterpriseServiceProvider
        val teamChatLastSeenProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatLastSeenProvider
        // userProfileFactory joins the client, the start-DM action, the session enterprise service
        // and the last-seen provider; the next line wraps it as factoryProvider2.
        val userProfileFactory = UserProfilePresenter.MetroFactory(matrixClientFactory4, startDMActionProvider, sessionEnterpriseServiceProvider1, teamChatLastSeenProvider)
        factoryProvider2 = InstanceFactory(UserProfilePresenter.Factory.Impl(userProfileFactory))
        defaultPermalinkBuilderProvider = DefaultPermalinkBuilder.MetroFactory.INSTANCE
        val matrixClientFactory5 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        providesEncryptionServiceProvider = SessionBindingContainer.ProvidesEncryptionServiceMetroFactory(matrixClientFactory5)
        val preferencesDataStoreFactoryProvider2 = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultPreferencesDataStoreFactoryProvider
        // The lock screen store is kept in a field; the lock protection factory built a few lines
        // down reads it through lockScreenStoreProvider.
        preferencesLockScreenStoreProvider = PreferencesLockScreenStore.MetroFactory(preferencesDataStoreFactoryProvider2)
        val matrixClientFactory6 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        val lockScreenServiceProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultLockScreenServiceProvider
        val pinCodeManagerProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultPinCodeManagerProvider
        val lockScreenStoreProvider = this.preferencesLockScreenStoreProvider
        val teamChatSecurityLevelProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatSecurityLevelProvider
        // commandParserFactory here holds the lock protection factory, built from the PIN code
        // manager, the lock screen store and the security level. It exists only as the third
        // argument of the security checkup presenter.
        val commandParserFactory = TeamChatLockProtection.MetroFactory(pinCodeManagerProvider, lockScreenStoreProvider, teamChatSecurityLevelProvider)
        val teamChatUpdaterProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatUpdaterProvider
        val teamChatSecurityLevelProvider2 = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatSecurityLevelProvider
        val teamChatVerifiedContactsProvider = roomGraphImpl.sessionGraphImpl.defaultTeamChatVerifiedContactsProvider
        val teamChatDeviceApiProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatDeviceApiProvider
        val teamChatAutoWipeProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatAutoWipeProvider
        val teamChatDisguiseProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatDisguiseProvider
        val teamChatRecoveryKeyStoreProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatRecoveryKeyStoreProvider
        val teamChatWorkAppsProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatWorkAppsProvider
        val teamChatDeviceSafetyProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatDeviceSafetyProvider
        // The security checkup presenter factory takes twelve providers in a fixed order: the
        // client, the lock screen service, the lock protection factory, and nine providers from
        // the app or session graph.
        securityCheckupPresenterProvider = SecurityCheckupPresenter.MetroFactory(matrixClientFactory6, lockScreenServiceProvider, commandParserFactory, teamChatUpdaterProvider, teamChatSecurityLevelProvider2, teamChatVerifiedContactsProvider, teamChatDeviceApiProvider, teamChatAutoWipeProvider, teamChatDisguiseProvider, teamChatRecoveryKeyStoreProvider, teamChatWorkAppsProvider, teamChatDeviceSafetyProvider)
        val matrixClientFactory7 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        providesNotificationSettingsServiceProvider = SessionBindingContainer.ProvidesNotificationSettingsServiceMetroFactory(matrixClientFactory7)
        val buildMetaProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesBuildMetaProvider
        val preferencesDataStoreFactoryProvider3 = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultPreferencesDataStoreFactoryProvider
        // App preferences combine build metadata with the preferences data store factory; the
        // action list, the slash command parser and service, developer settings and account
        // history saving all take it.
        defaultAppPreferencesStoreProvider = DefaultAppPreferencesStore.MetroFactory(buildMetaProvider, preferencesDataStoreFactoryProvider3)
        val contextFactory9 = InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance)
        val resourcesFactory = AppBindingContainer.ProvidesResourcesMetroFactory(contextFactory9)
        // The string provider reads resources derived from the app context. Command parsing, the
        // formatters, pinned banners, invite friends and all six troubleshoot tests take it.
        androidStringProvider = AndroidStringProvider.MetroFactory(resourcesFactory)
        defaultPermalinkParserProvider = DefaultPermalinkParser.MetroFactory.INSTANCE
        val contextFactory10 = InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance)
        providesCacheDirectoryProvider = AppBindingContainer.ProvidesCacheDirectoryMetroFactory(contextFactory10)
        val contextFactory11 = InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance)
        val baseDirectoryFactory = AppBindingContainer.ProvidesBaseDirectoryMetroFactory(contextFactory11)
        val cacheDirectoryProvider = this.providesCacheDirectoryProvider
        // Session paths combine a base directory from the app context with the cache directory
        // field.
        val sessionPathsFactory = SessionPathsFactory.MetroFactory(baseDirectoryFactory, cacheDirectoryProvider)
        val cacheDirectoryProvider2 = this.providesCacheDirectoryProvider
        val appCoroutineScopeProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesAppCoroutineScopeProvider
        val coroutineDispatchersProvider3 = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider
        val databaseSessionStoreProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.databaseSessionStoreProvider
        val userAgentProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultUserAgentProvider
        val noopAnalyticsServiceProvider2 = roomGraphImpl.sessionGraphImpl.appGraphImpl.noopAnalyticsServiceProvider
        val featureFlagServiceProvider2 = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultFeatureFlagServiceProvider
        val clientBuilderFactory = RustClientBuilderProvider.MetroFactory.INSTANCE
        val workManagerSchedulerProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultWorkManagerSchedulerProvider
        // homePresenterFactory holds the Rust matrix client factory. It is fed ten arguments in
        // all: the cache directory, the app scope, dispatchers, the session store, the user agent,
        // a system clock object, analytics, feature flags, the client builder object and the work
        // manager scheduler.
        val homePresenterFactory = RustMatrixClientFactory.MetroFactory(cacheDirectoryProvider2, appCoroutineScopeProvider, coroutineDispatchersProvider3, databaseSessionStoreProvider, userAgentProvider, DefaultSystemClock.MetroFactory.INSTANCE, noopAnalyticsServiceProvider2, featureFlagServiceProvider2, clientBuilderFactory, workManagerSchedulerProvider)
        // This chains on `sessionPathsFactory` from line 229, so the order of lines 227 to 242 must be
        // kept.
        val retrofitFactory2 = lambdaProvider { RoomMembershipObserver(sessionPathsFactory, homePresenterFactory) }
        val jsonProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultJsonProvider
        val buildMetaProvider2 = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesBuildMetaProvider
        // The enterprise service factory takes retrofitFactory2, a lambda-backed provider whose
        // block runs on each invoke, together with the JSON provider and build metadata.
        defaultEnterpriseServiceProvider = DefaultEnterpriseService.MetroFactory(retrofitFactory2, jsonProvider, buildMetaProvider2)
        val databaseSessionStoreProvider2 = roomGraphImpl.sessionGraphImpl.appGraphImpl.databaseSessionStoreProvider
        val logoutUseCaseFactory = DefaultBugReporterUrlProvider.MetroFactory(this.defaultEnterpriseServiceProvider, databaseSessionStoreProvider2)
        // Rageshake availability goes through the bug reporter URL provider, which reads the
        // enterprise service, so that service must already be assigned at this point.
        defaultRageshakeFeatureAvailabilityProvider = DefaultRageshakeFeatureAvailability.MetroFactory(logoutUseCaseFactory)
        val rageShakeProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultRageShakeProvider
        val preferencesDataStoreFactoryProvider4 = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultPreferencesDataStoreFactoryProvider
        val urlParserFactory2 = PreferencesRageshakeDataStore.MetroFactory(preferencesDataStoreFactoryProvider4)
        val rageshakeFeatureAvailabilityProvider = this.defaultRageshakeFeatureAvailabilityProvider
        defaultRageshakePreferencesPresenterProvider = DefaultRageshakePreferencesPresenter.MetroFactory(rageShakeProvider, urlParserFactory2, rageshakeFeatureAvailabilityProvider)
        val preferencesDataStoreFactoryProvider5 = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultPreferencesDataStoreFactoryProvider
        val migrationStoreFactory = DefaultAnnouncementStore.MetroFactory(preferencesDataStoreFactoryProvider5)
        // The announcement service wraps its store, which reads the preferences data store
        // factory.
        defaultAnnouncementServiceProvider = DefaultAnnouncementService.MetroFactory(migrationStoreFactory)
        val enterpriseBuildFactory = DefaultIsEnterpriseBuild.MetroFactory.INSTANCE
        val enterpriseServiceProvider = this.defaultEnterpriseServiceProvider
        // Access control joins the enterprise-build object with the enterprise service assigned
        // above.
        defaultAccountProviderAccessControlProvider = DefaultAccountProviderAccessControl.MetroFactory(enterpriseBuildFactory, enterpriseServiceProvider)
        noopAnalyticsColdStartWatcherProvider = NoopAnalyticsColdStartWatcher.MetroFactory.INSTANCE
        // A type name used as a value denotes its object, so entry points without dependencies
        // store that object itself and build nothing here.
        defaultLockScreenEntryPointProvider = DefaultLockScreenEntryPoint.MetroFactory
        defaultTeamChatNotesEntryPointProvider = DefaultTeamChatNotesEntryPoint.MetroFactory
        val contextFactory13 = InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance)
        val buildVersionSdkIntProvider1 = this.defaultBuildVersionSdkIntProvider
        // The file size formatter reads the context and the SDK version field; the local media
        // factory takes it later.
        androidFileSizeFormatterProvider = AndroidFileSizeFormatter.MetroFactory(contextFactory13, buildVersionSdkIntProvider1)
        defaultDirectLogoutViewProvider = DefaultDirectLogoutView.MetroFactory
        val matrixClientFactory8 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        val encryptionServiceProvider = this.providesEncryptionServiceProvider
        directLogoutPresenterProvider = DirectLogoutPresenter.MetroFactory(matrixClientFactory8, encryptionServiceProvider)
        val matrixClientFactory9 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        // The room list service comes from the client. It is read by the room alias suggestions in
        // the composer, by the room list search data source and by the add-room-to-space search in
        // nodeFactories.
        providesRoomListServiceProvider = SessionBindingContainer.ProvidesRoomListServiceMetroFactory(matrixClientFactory9)
        val deviceUnlockCallbackHolderProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.deviceUnlockCallbackHolderProvider
        defaultDeviceUnlockEntryPointProvider = DefaultDeviceUnlockEntryPoint.MetroFactory(deviceUnlockCallbackHolderProvider)
        defaultAcceptDeclineInviteViewProvider = DefaultAcceptDeclineInviteView.MetroFactory
        val seenInvitesStoreFactoryProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultSeenInvitesStoreFactoryProvider
        val matrixClientFactory10 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        providesSeenInvitesStoreProvider = SessionBindingContainer.ProvidesSeenInvitesStoreMetroFactory(seenInvitesStoreFactoryProvider, matrixClientFactory10)
        val matrixClientFactory11 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        val joinRoomAnalyticsServiceProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.noopAnalyticsServiceProvider
        defaultJoinRoomProvider = DefaultJoinRoom.MetroFactory(matrixClientFactory11, joinRoomAnalyticsServiceProvider)
        val matrixClientFactory12 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        val notificationDrawerManagerProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultNotificationDrawerManagerProvider
        val seenInvitesStoreProvider = this.providesSeenInvitesStoreProvider
        defaultDeclineInviteProvider = DefaultDeclineInvite.MetroFactory(matrixClientFactory12, notificationDrawerManagerProvider, seenInvitesStoreProvider)
        val matrixClientFactory13 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        val joinRoomProvider = this.defaultJoinRoomProvider
        val notificationDrawerManagerProvider2 = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultNotificationDrawerManagerProvider
        val seenInvitesStoreProvider2 = this.providesSeenInvitesStoreProvider
        // acceptInviteFactory reuses the join room factory, plus the same notification drawer
        // manager and seen-invites providers as the decline path.
        val acceptInviteFactory = DefaultAcceptInvite.MetroFactory(matrixClientFactory13, joinRoomProvider, notificationDrawerManagerProvider2, seenInvitesStoreProvider2)
        val declineInviteProvider = this.defaultDeclineInviteProvider
        // Accepting and declining are joined into one presenter factory, which the SpacePresenter
        // lambda in nodeFactories later invokes.
        acceptDeclineInvitePresenterProvider = AcceptDeclineInvitePresenter.MetroFactory(acceptInviteFactory as dev.zacsweers.metro.internal.Factory<*>, declineInviteProvider as Provider<*>)
        val matrixClientFactory14 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        providesSpaceServiceProvider = SessionBindingContainer.ProvidesSpaceServiceMetroFactory(matrixClientFactory14)
        val matrixClientFactory15 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        val coroutineDispatchersProvider4 = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider
        defaultMarkAsFullyReadProvider = DefaultMarkAsFullyRead.MetroFactory(matrixClientFactory15, coroutineDispatchersProvider4)
        val contextFactory14 = InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance)
        defaultAudioFocusProvider = DefaultAudioFocus.MetroFactory(contextFactory14)
        val androidMediaPreProcessorProvider = this.androidMediaPreProcessorProvider
        // Each room-scoped consumer below gets a new InstanceFactory over
        // roomGraphImpl.joinedRoomInstance, and all of them return that one joined room; a few
        // consumers wrap baseRoomInstance instead.
        val room = roomGraphImpl.joinedRoomInstance
        val roomFactory = InstanceFactory(room)
        val mediaOptimizationConfigProvider = this.defaultMediaOptimizationConfigProvider
        // The media sender depends on the pre-processor and the optimization config built earlier
        // plus the joined room; the voice message composer and the message composer read it.
        defaultMediaSenderFactoryProvider = DefaultMediaSenderFactory.MetroFactory(androidMediaPreProcessorProvider, roomFactory, mediaOptimizationConfigProvider)
        val matrixClientFactory16 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        providesSessionVerificationServiceProvider = SessionBindingContainer.ProvidesSessionVerificationServiceMetroFactory(matrixClientFactory16)
        // The link presenter reads only the app graph's security level provider, which is passed
        // through without a local.
        linkPresenterProvider = LinkPresenter.MetroFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatSecurityLevelProvider)
        val emojibaseProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultEmojibaseProvider
        val coroutineDispatchersProvider5 = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider
        val emojiPickerNotLoggedInFlowNode = DefaultEmojiPickerPresenter.MetroFactory(emojibaseProvider, coroutineDispatchersProvider5)
        // The emoji picker presenter factory reads emojibase data and dispatchers; its Impl is
        // stored as factoryProvider3 for custom reactions.
        factoryProvider3 = InstanceFactory(DefaultEmojiPickerPresenter.Factory.Impl(emojiPickerNotLoggedInFlowNode))
        val matrixClientFactory17 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        val coroutineDispatchersProvider6 = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider
        val emojibaseProvider2 = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultEmojibaseProvider
        // Recent emojis need the client, dispatchers and emojibase; custom reactions and the
        // action list presenter both read this field.
        defaultGetRecentEmojisProvider = DefaultGetRecentEmojis.MetroFactory(matrixClientFactory17, coroutineDispatchersProvider6, emojibaseProvider2)
        val emojiPickerFactoryProvider = this.factoryProvider3
        customReactionPresenterProvider = CustomReactionPresenter.MetroFactory(emojiPickerFactoryProvider as Provider<*>, this.defaultGetRecentEmojisProvider as dev.zacsweers.metro.internal.Factory<*>, this.providesSessionIdProvider)
        val baseRoomFactory = InstanceFactory(roomGraphImpl.baseRoomInstance)
        reactionSummaryPresenterProvider = ReactionSummaryPresenter.MetroFactory(baseRoomFactory)
        val room1 = roomGraphImpl.joinedRoomInstance
        val roomFactory2 = InstanceFactory(room1)
        val currentCallServiceProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultCurrentCallServiceProvider
        val sessionEnterpriseServiceProvider2 = this.defaultSessionEnterpriseServiceProvider
        // Call state reads the joined room, the current call service and the session enterprise
        // service. The messages presenter below and the timeline presenter in init4 take this
        // field, so it must exist before init4 runs.
        roomCallStatePresenterProvider = RoomCallStatePresenter.MetroFactory(roomFactory2, currentCallServiceProvider, sessionEnterpriseServiceProvider2)
        val room2 = roomGraphImpl.joinedRoomInstance
        val roomFactory3 = InstanceFactory(room2)
        val coroutineDispatchersProvider7 = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider
        val noopAnalyticsServiceProvider3 = roomGraphImpl.sessionGraphImpl.appGraphImpl.noopAnalyticsServiceProvider
        // Member moderation combines the joined room with dispatchers and analytics; the messages
        // presenter is its reader.
        roomMemberModerationPresenterProvider = RoomMemberModerationPresenter.MetroFactory(roomFactory3, coroutineDispatchersProvider7, noopAnalyticsServiceProvider3)
        val room3 = roomGraphImpl.joinedRoomInstance
        val roomFactory4 = InstanceFactory(room3)
        val sessionCoroutineScopeProvider2 = this.providesSessionCoroutineScopeProvider
        val voiceRecorderProvider = roomGraphImpl.defaultVoiceRecorderProvider
        val noopAnalyticsServiceProvider4 = roomGraphImpl.sessionGraphImpl.appGraphImpl.noopAnalyticsServiceProvider
        val audioFocusProvider = this.defaultAudioFocusProvider
        val mediaSenderFactoryProvider = this.defaultMediaSenderFactoryProvider
        val mediaPlayerProvider = roomGraphImpl.defaultMediaPlayerProvider
        val sessionCoroutineScopeProvider3 = this.providesSessionCoroutineScopeProvider
        // The voice message player wraps the room graph's media player and the session scope; it
        // is built here for the voice composer factory.
        val voiceMessageComposerPlayerFactory = VoiceMessageComposerPlayer.MetroFactory(mediaPlayerProvider, sessionCoroutineScopeProvider3)
        val messageComposerContextProvider = roomGraphImpl.defaultMessageComposerContextProvider
        // This local shadows the field of the same name, which is why later steps that want the
        // field write this.factoryProvider explicitly.
        val factoryProvider = this.factoryProvider
        // The voice message composer factory takes eight providers: the session scope, the
        // recorder, analytics, audio focus, the media sender, the player, the composer context and
        // the permissions presenter factory.
        val impl = DefaultVoiceMessageComposerPresenter.MetroFactory(sessionCoroutineScopeProvider2, voiceRecorderProvider, noopAnalyticsServiceProvider4, audioFocusProvider, mediaSenderFactoryProvider, voiceMessageComposerPlayerFactory, messageComposerContextProvider, factoryProvider)
        // Only the messages presenter factory reads this wrapper, so it stays a local.
        val voiceMessageComposerFactory = InstanceFactory(DefaultVoiceMessageComposerPresenter.Factory.Impl(impl))
        val timelineProtectionPresenterProvider = roomGraphImpl.timelineProtectionPresenterProvider
        val room4 = roomGraphImpl.joinedRoomInstance
        val roomFactory5 = InstanceFactory(room4)
        val encryptionServiceProvider1 = this.providesEncryptionServiceProvider
        val teamChatVerifiedContactsProvider2 = roomGraphImpl.sessionGraphImpl.defaultTeamChatVerifiedContactsProvider
        val teamChatVerifiedOnlyChatsProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatVerifiedOnlyChatsProvider
        val sessionVerificationServiceProvider = this.providesSessionVerificationServiceProvider
        // The intro controller factory reads the joined room, the encryption and session
        // verification services, and the verified contacts and verified-only chats providers.
        val teamChatIntroControllerFactory = `TeamChatIntroController$MetroFactory`(roomFactory5, encryptionServiceProvider1, teamChatVerifiedContactsProvider2, teamChatVerifiedOnlyChatsProvider, sessionVerificationServiceProvider, 3)
        val linkPresenterProvider = this.linkPresenterProvider
        val customReactionPresenterProvider = this.customReactionPresenterProvider
        val reactionSummaryPresenterProvider = this.reactionSummaryPresenterProvider
        val baseRoomFactory2 = InstanceFactory(roomGraphImpl.baseRoomInstance)
        val coroutineDispatchersProvider8 = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider
        val androidStringProvider = this.androidStringProvider
        val defaultPermalinkParserProvider = this.defaultPermalinkParserProvider
        val bannerFormatterFactory = PinnedMessagesBannerFormatter.MetroFactory(androidStringProvider, defaultPermalinkParserProvider)
        // The banner item factory wraps a formatter built from strings and the permalink parser,
        // plus dispatchers.
        val bannerItemFactory = PinnedMessagesBannerItemFactory.MetroFactory(coroutineDispatchersProvider8, bannerFormatterFactory)
        val pinnedEventsTimelineProvider = roomGraphImpl.defaultPinnedEventsTimelineProvider
        // intentResolverFactory is built from the base room, the banner item factory and the room
        // graph's pinned events timeline; the messages presenter takes it as its eighth argument.
        val intentResolverFactory = `IntentResolver$MetroFactory`(baseRoomFactory2, bannerItemFactory, pinnedEventsTimelineProvider, 5)
        val snackbarDispatcherProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesSnackbarDispatcherProvider
        val coroutineDispatchersProvider9 = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider
        val clipboardHelperProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.androidClipboardHelperProvider
        val htmlConverterProvider = roomGraphImpl.defaultHtmlConverterProvider
        val buildMetaProvider3 = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesBuildMetaProvider
        val noopAnalyticsServiceProvider5 = roomGraphImpl.sessionGraphImpl.appGraphImpl.noopAnalyticsServiceProvider
        val featureFlagServiceProvider3 = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultFeatureFlagServiceProvider
        val matrixClientFactory18 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        val coroutineDispatchersProvider10 = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider
        // imageCompressorFactory3 holds the add-recent-emoji factory over the client and
        // dispatchers; it becomes the messages presenter's twentieth argument.
        val imageCompressorFactory3 = DefaultAddRecentEmoji.MetroFactory(matrixClientFactory18, coroutineDispatchersProvider10)
        // The messages presenter factory takes 28 positional providers gathered from this graph,
        // the room graph, the session graph and the app graph, so adding or reordering one means
        // matching its parameter list exactly. Fields such as roomCallStatePresenterProvider are
        // read bare here because no local shadows them.
        val messagesPresenterFactory = MessagesPresenterMetroFactory(roomFactory4, voiceMessageComposerFactory, timelineProtectionPresenterProvider, teamChatIntroControllerFactory, linkPresenterProvider, customReactionPresenterProvider, reactionSummaryPresenterProvider, intentResolverFactory, roomCallStatePresenterProvider, roomMemberModerationPresenterProvider, snackbarDispatcherProvider, coroutineDispatchersProvider9, clipboardHelperProvider, htmlConverterProvider, buildMetaProvider3, this.defaultPermalinkParserProvider, noopAnalyticsServiceProvider5, this.providesEncryptionServiceProvider, featureFlagServiceProvider3, imageCompressorFactory3, defaultMarkAsFullyReadProvider, roomGraphImpl.sessionGraphImpl.defaultActiveLiveLocationShareManagerProvider, this.providesSessionCoroutineScopeProvider, roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatHiddenMessagesProvider, roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatLastSeenProvider, roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatStickersProvider, roomGraphImpl.teamChatMessageTranslationsProvider, roomGraphImpl.sessionGraphImpl.defaultTeamChatNicknamesProvider)
        // Stored wrapped in its Factory implementation, so every reader of factoryProvider4 shares
        // one Impl object.
        factoryProvider4 = InstanceFactory(MessagesPresenterFactoryImpl(messagesPresenterFactory))
        val baseRoomFactory3 = InstanceFactory(roomGraphImpl.baseRoomInstance)
        verifiedUserSendFailureFactoryProvider = VerifiedUserSendFailureFactory.MetroFactory(baseRoomFactory3)
        val clockFactory = DateFormatterBindingContainer.ProvidesClockMetroFactory.INSTANCE
        val timezoneFactory = DateFormatterBindingContainer.ProvidesTimezoneMetroFactory.INSTANCE
        localDateTimeProvider = LocalDateTimeProvider.MetroFactory(clockFactory, timezoneFactory)
        val dateFormattersProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.dateFormattersProvider
        // The day formatter combines the local date-time provider with the app graph's date
        // formatters.
        defaultDateFormatterDayProvider = DateFormatterDay.MetroFactory(this.localDateTimeProvider, dateFormattersProvider)
        // This needs the day formatter assigned above.
        defaultDateFormatterProvider = DefaultDateFormatter.MetroFactory(this.defaultDateFormatterDayProvider)
        val appPreferencesStoreProvider = this.defaultAppPreferencesStoreProvider
        val baseRoomFactory4 = InstanceFactory(roomGraphImpl.baseRoomInstance)
        val verifiedUserSendFailureFactoryProvider = this.verifiedUserSendFailureFactoryProvider
        val defaultDateFormatterProvider = this.defaultDateFormatterProvider
        val featureFlagServiceProvider4 = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultFeatureFlagServiceProvider
        val getRecentEmojisProvider = this.defaultGetRecentEmojisProvider
        val teamChatContentRestrictionProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatContentRestrictionProvider
        // selectSearchDataSourceFactory holds the action list presenter factory, which takes seven
        // providers: app preferences, the base room, the send failure factory, the date formatter,
        // feature flags, recent emojis and content restriction.
        val selectSearchDataSourceFactory = DefaultActionListPresenter.MetroFactory(appPreferencesStoreProvider, baseRoomFactory4, verifiedUserSendFailureFactoryProvider, defaultDateFormatterProvider, featureFlagServiceProvider4, getRecentEmojisProvider, teamChatContentRestrictionProvider)
        factoryProvider5 = InstanceFactory(DefaultActionListPresenter.Factory.Impl(selectSearchDataSourceFactory))
        defaultLocationServiceProvider = DefaultLocationService.MetroFactory.INSTANCE
        val appPreferencesStoreProvider1 = this.defaultAppPreferencesStoreProvider
        val featureFlagServiceProvider5 = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultFeatureFlagServiceProvider
        val androidStringProvider3 = this.androidStringProvider
        // The command parser reads preferences, flags and strings, and the executor built below
        // reads the client, the joined room and strings; each ends with a number passed as
        // written.
        val commandParserFactory3 = `CommandParser$MetroFactory`(appPreferencesStoreProvider1, featureFlagServiceProvider5, androidStringProvider3, 0)
        val matrixClientFactory19 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        val room5 = roomGraphImpl.joinedRoomInstance
        val roomFactory6 = InstanceFactory(room5)
        val androidStringProvider4 = this.androidStringProvider
        val commandExecutorFactory = `CommandExecutor$MetroFactory`(matrixClientFactory19, roomFactory6, androidStringProvider4, 0)
        val androidStringProvider5 = this.androidStringProvider
        val appPreferencesStoreProvider2 = this.defaultAppPreferencesStoreProvider
        val featureFlagServiceProvider6 = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultFeatureFlagServiceProvider
        // The slash command service receives the parser and the executor together with strings,
        // preferences and flags, so both locals above must be built first.
        defaultSlashCommandServiceProvider = DefaultSlashCommandService.MetroFactory(commandParserFactory3, commandExecutorFactory, androidStringProvider5, appPreferencesStoreProvider2, featureFlagServiceProvider6)
        val roomMemberProfilesCacheProvider = roomGraphImpl.roomMemberProfilesCacheProvider
        val roomNamesCacheProvider = roomGraphImpl.roomNamesCacheProvider
        val teamChatNicknamesProvider = roomGraphImpl.sessionGraphImpl.defaultTeamChatNicknamesProvider
        // Mentions are formatted from the room graph's member profile cache and room name cache
        // plus nicknames.
        defaultMentionSpanFormatterProvider = DefaultMentionSpanFormatter.MetroFactory(roomMemberProfilesCacheProvider, roomNamesCacheProvider, teamChatNicknamesProvider)
        val defaultPermalinkParserProvider1 = this.defaultPermalinkParserProvider
        val mentionSpanThemeProvider = roomGraphImpl.sessionGraphImpl.mentionSpanThemeProvider
        mentionSpanProvider = MentionSpanProvider.MetroFactory(defaultPermalinkParserProvider1, defaultMentionSpanFormatterProvider, mentionSpanThemeProvider)
        val defaultPermalinkParserProvider2 = this.defaultPermalinkParserProvider
        val defaultPermalinkBuilderProvider = this.defaultPermalinkBuilderProvider
        // Pillification reuses the mention span provider with the permalink parser and builder;
        // the message composer reads it.
        defaultTextPillificationHelperProvider = DefaultTextPillificationHelper.MetroFactory(mentionSpanProvider, defaultPermalinkParserProvider2, defaultPermalinkBuilderProvider)
        val matrixClientFactory21 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        providesSyncServiceProvider = SessionBindingContainer.ProvidesSyncServiceMetroFactory(matrixClientFactory21)
        val contextFactory15 = InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance)
        val coroutineDispatchersProvider11 = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider
        // Upload safety reads the app context and dispatchers and is passed to the composer.
        defaultTeamChatUploadSafetyProvider = DefaultTeamChatUploadSafety.MetroFactory(contextFactory15, coroutineDispatchersProvider11)
        fileExtensionExtractorWithValidationProvider = FileExtensionExtractorWithValidation.MetroFactory
        val contextFactory16 = InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance)
        val androidFileSizeFormatterProvider = this.androidFileSizeFormatterProvider
        val fileExtensionExtractorWithValidationProvider = this.fileExtensionExtractorWithValidationProvider
        // Local media objects are made from the context, the file size formatter and the extension
        // extractor object.
        androidLocalMediaFactoryProvider = AndroidLocalMediaFactory.MetroFactory(contextFactory16, androidFileSizeFormatterProvider, fileExtensionExtractorWithValidationProvider)
        val sessionCoroutineScopeProvider4 = this.providesSessionCoroutineScopeProvider
        val room6 = roomGraphImpl.joinedRoomInstance
        val roomFactory7 = InstanceFactory(room6)
        val defaultPickerProvider = this.defaultPickerProvider
        val sessionPreferencesStoreProvider = this.providesSessionPreferencesStoreProvider
        val androidLocalMediaFactoryProvider = this.androidLocalMediaFactoryProvider
        val mediaSenderFactoryProvider1 = this.defaultMediaSenderFactoryProvider
        val snackbarDispatcherProvider2 = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesSnackbarDispatcherProvider
        val noopAnalyticsServiceProvider6 = roomGraphImpl.sessionGraphImpl.appGraphImpl.noopAnalyticsServiceProvider
        val messageComposerContextProvider2 = roomGraphImpl.defaultMessageComposerContextProvider
        // The composer factory takes 28 positional arguments. Positions 15 and 18 are
        // lambdaProvider { null } providers, whose invoke returns null each time. The other
        // arguments are providers built above or taken from the room, session and app graphs, so
        // this line must follow all of them.
        val messageComposerPresenterFactory = DefaultRichTextEditorStateFactory.`create$default`(sessionCoroutineScopeProvider4, roomFactory7, defaultPickerProvider, sessionPreferencesStoreProvider, androidLocalMediaFactoryProvider, mediaSenderFactoryProvider1, snackbarDispatcherProvider2, noopAnalyticsServiceProvider6, defaultLocationServiceProvider, messageComposerContextProvider2, RoomAliasSuggestionsDataSource.MetroFactory(providesRoomListServiceProvider), this.defaultPermalinkParserProvider, this.defaultPermalinkBuilderProvider, this.factoryProvider, lambdaProvider { null }, mentionSpanProvider, defaultTextPillificationHelperProvider, lambdaProvider { null }, this.defaultMediaOptimizationConfigProvider, roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultNotificationConversationServiceProvider, this.defaultSlashCommandServiceProvider, roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultFeatureFlagServiceProvider, roomGraphImpl.providesContentScannerServiceProvider, roomGraphImpl.defaultEventContentValidationCacheProvider, defaultTeamChatUploadSafetyProvider, roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatScheduledMessagesProvider, providesSyncServiceProvider, roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultLockScreenServiceProvider)
        // Wrapped like the other presenter factories and kept as factoryProvider6.
        factoryProvider6 = InstanceFactory(MessageComposerPresenter.Factory.Impl(messageComposerPresenterFactory))
        val matrixClientFactory23 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        defaultPollContentStateFactoryProvider = DefaultPollContentStateFactory.MetroFactory(matrixClientFactory23)
        val androidStringProvider6 = this.androidStringProvider
        // These three content formatters are all assigned before init4. The timeline event
        // formatter inside init4 reads them, and the latest event formatter reads them again after
        // init4 returns.
        profileChangeContentFormatterProvider = ProfileChangeContentFormatter.MetroFactory(androidStringProvider6)
        val matrixClientFactory24 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        val androidStringProvider7 = this.androidStringProvider
        roomMembershipContentFormatterProvider = RoomMembershipContentFormatter.MetroFactory(matrixClientFactory24, androidStringProvider7)
        val androidStringProvider8 = this.androidStringProvider
        stateContentFormatterProvider = StateContentFormatter.MetroFactory(androidStringProvider8)
        // init4 sits here because it reads vals assigned above, such as the date formatter, the
        // content formatters, the send failure factory and the call state presenter, and none
        // assigned below. Moving this call higher would hand those factories null without any
        // compile error.
        init4()
        val matrixClientFactory25 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        // The media loader comes from the client and is assigned after init4, which does not read
        // it.
        providesMatrixMediaLoaderProvider = SessionBindingContainer.ProvidesMatrixMediaLoaderMetroFactory(matrixClientFactory25)
        val baseRoomFactory5 = InstanceFactory(roomGraphImpl.baseRoomInstance)
        val disappearingMessagesProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatDisappearingMessagesProvider
        val hiddenMessagesProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatHiddenMessagesProvider
        val deletedChatsProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatDeletedChatsProvider
        // Gallery visibility combines the base room with the disappearing, hidden and deleted chat
        // providers from the app graph.
        teamChatGalleryVisibilityProvider = TeamChatGalleryVisibility.MetroFactory(baseRoomFactory5, disappearingMessagesProvider, hiddenMessagesProvider, deletedChatsProvider)
        val contextFactory17 = InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance)
        val coroutineDispatchersProvider12 = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider
        val buildMetaProvider4 = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesBuildMetaProvider
        val teamChatSecurityLevelProvider3 = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatSecurityLevelProvider
        val teamChatSecurityPromptsProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatSecurityPromptsProvider
        val databaseSessionStoreProvider3 = roomGraphImpl.sessionGraphImpl.appGraphImpl.databaseSessionStoreProvider
        // Local media actions take six providers: the context, dispatchers, build metadata, the
        // security level, security prompts and the session store.
        androidLocalMediaActionsProvider = AndroidLocalMediaActions.MetroFactory(contextFactory17, coroutineDispatchersProvider12, buildMetaProvider4, teamChatSecurityLevelProvider3, teamChatSecurityPromptsProvider, databaseSessionStoreProvider3)
        noopExtraDeveloperOptionsRendererProvider = NoopExtraDeveloperOptionsRenderer.MetroFactory
        val contextFactory18 = InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance)
        val matrixClientFactory26 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        val coroutineDispatchersProvider13 = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider
        val cacheServiceProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultCacheServiceProvider
        val okHttpClientProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesOkHttpClientProvider
        val pushServiceProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultPushServiceProvider
        val seenInvitesStoreProvider3 = this.providesSeenInvitesStoreProvider
        val activeRoomsHolderProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultActiveRoomsHolderProvider
        defaultClearCacheUseCaseProvider = DefaultClearCacheUseCase.MetroFactory(contextFactory18, matrixClientFactory26, coroutineDispatchersProvider13, cacheServiceProvider, okHttpClientProvider, pushServiceProvider, seenInvitesStoreProvider3, activeRoomsHolderProvider)
        val featureFlagServiceProvider7 = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultFeatureFlagServiceProvider
        val rageshakePreferencesPresenterProvider = this.defaultRageshakePreferencesPresenterProvider
        val appPreferencesStoreProvider3 = this.defaultAppPreferencesStoreProvider
        val buildMetaProvider5 = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesBuildMetaProvider
        // Developer settings reuse the rageshake preferences presenter factory and the app
        // preferences assigned earlier.
        appDeveloperSettingsPresenterProvider = AppDeveloperSettingsPresenter.MetroFactory(featureFlagServiceProvider7, rageshakePreferencesPresenterProvider, appPreferencesStoreProvider3, buildMetaProvider5)
        val matrixClientFactory27 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        defaultTeamChatVerificationSupportProvider = DefaultTeamChatVerificationSupport.MetroFactory(matrixClientFactory27)
        noopScreenTrackerProvider = NoopScreenTracker.MetroFactory
        defaultForwardEntryPointProvider = DefaultForwardEntryPoint.MetroFactory
        defaultMessagesEntryPointProvider = DefaultMessagesEntryPoint.MetroFactory
        val sessionVerificationServiceProvider1 = this.providesSessionVerificationServiceProvider
        val encryptionServiceProvider2 = this.providesEncryptionServiceProvider
        // The indicator service combines the session verification and encryption services.
        defaultIndicatorServiceProvider = DefaultIndicatorService.MetroFactory(sessionVerificationServiceProvider1, encryptionServiceProvider2)
        val matrixClientFactory28 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        val verifiedOnlyChatsProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatVerifiedOnlyChatsProvider
        val redirectUrlProviderFactory = DefaultTeamChatSendGuard.MetroFactory(verifiedOnlyChatsProvider)
        val teamChatVerifiedContactsProvider3 = roomGraphImpl.sessionGraphImpl.defaultTeamChatVerifiedContactsProvider
        // redirectUrlProviderFactory holds the send guard over verified-only chats; the session
        // send guard wraps it with the client and verified contacts.
        defaultTeamChatSessionSendGuardProvider = DefaultTeamChatSessionSendGuard.MetroFactory(matrixClientFactory28, redirectUrlProviderFactory, teamChatVerifiedContactsProvider3)
        defaultSecureBackupEntryPointProvider = DefaultSecureBackupEntryPoint.MetroFactory
        defaultOutgoingVerificationEntryPointProvider = DefaultOutgoingVerificationEntryPoint.MetroFactory
        defaultCreateRoomEntryPointProvider = DefaultCreateRoomEntryPoint.MetroFactory
        val androidStringProvider9 = this.androidStringProvider
        val roomMembershipContentFormatterProvider = this.roomMembershipContentFormatterProvider
        val profileChangeContentFormatterProvider = this.profileChangeContentFormatterProvider
        val stateContentFormatterProvider = this.stateContentFormatterProvider
        val defaultPermalinkParserProvider3 = this.defaultPermalinkParserProvider
        val teamChatNicknamesProvider3 = roomGraphImpl.sessionGraphImpl.defaultTeamChatNicknamesProvider
        // The latest event formatter takes six providers: strings, the three content formatters,
        // the permalink parser and nicknames.
        defaultRoomLatestEventFormatterProvider = DefaultRoomLatestEventFormatter.MetroFactory(androidStringProvider9, roomMembershipContentFormatterProvider, profileChangeContentFormatterProvider, stateContentFormatterProvider, defaultPermalinkParserProvider3, teamChatNicknamesProvider3)
        val dateFormatterProvider = this.defaultDateFormatterProvider
        val disappearingMessagesProvider2 = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatDisappearingMessagesProvider
        val teamChatNicknamesProvider4 = roomGraphImpl.sessionGraphImpl.defaultTeamChatNicknamesProvider
        // Room summaries use the date formatter and the latest event formatter just assigned, plus
        // disappearing messages and nicknames.
        roomListRoomSummaryFactoryProvider = RoomListRoomSummaryFactory.MetroFactory(dateFormatterProvider, defaultRoomLatestEventFormatterProvider, disappearingMessagesProvider2, teamChatNicknamesProvider4)
        val roomListServiceProvider1 = this.providesRoomListServiceProvider
        val coroutineDispatchersProvider14 = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider
        val roomListRoomSummaryFactoryProvider = this.roomListRoomSummaryFactoryProvider
        val sessionIdProvider1 = this.providesSessionIdProvider
        val hiddenChatsProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatHiddenChatsProvider
        val teamChatNicknamesProvider5 = roomGraphImpl.sessionGraphImpl.defaultTeamChatNicknamesProvider
        val matrixClientFactory30 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        val travelModeProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatTravelModeProvider
        // joinedRoomLoadedFlowNodeFactory holds the room list search data source factory with its
        // eight providers; the next line wraps it as factoryProvider11.
        val joinedRoomLoadedFlowNodeFactory = RoomListSearchDataSource.MetroFactory(roomListServiceProvider1, coroutineDispatchersProvider14, roomListRoomSummaryFactoryProvider, sessionIdProvider1, hiddenChatsProvider, teamChatNicknamesProvider5, matrixClientFactory30, travelModeProvider)
        factoryProvider11 = InstanceFactory(RoomListSearchDataSource.Factory.Impl(joinedRoomLoadedFlowNodeFactory))
        val matrixClientFactory31 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        val coroutineDispatchersProvider15 = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider
        val notificationConversationServiceProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultNotificationConversationServiceProvider
        val matrixClientFactory32 = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        val deletedChatsProvider2 = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatDeletedChatsProvider
        val disappearingMessagesProvider3 = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatDisappearingMessagesProvider
        val hiddenMessagesProvider2 = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatHiddenMessagesProvider
        val notificationConversationServiceProvider2 = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultNotificationConversationServiceProvider
        // introControllerFactory holds the chat deleter, built from the client and the deleted,
        // disappearing, hidden and notification conversation providers. Leave room reads it
        // alongside its own client, dispatchers and notification conversation service.
        val introControllerFactory = TeamChatChatDeleter.MetroFactory(matrixClientFactory32, deletedChatsProvider2, disappearingMessagesProvider3, hiddenMessagesProvider2, notificationConversationServiceProvider2)
        leaveRoomPresenterProvider = LeaveRoomPresenter.MetroFactory(matrixClientFactory31, coroutineDispatchersProvider15, notificationConversationServiceProvider, introControllerFactory)
        val pushDatabaseProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesPushDatabaseProvider
        val dateFormatterProvider2 = this.defaultDateFormatterProvider
        val coroutineDispatchersProvider16 = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider
        val preferencesDataStoreFactoryProvider6 = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultPreferencesDataStoreFactoryProvider
        // The push data store reads the push database, the date formatter, dispatchers and
        // preferences. The battery optimization store wraps it, and the troubleshoot push provider
        // takes that store.
        defaultPushDataStoreProvider = DefaultPushDataStore.MetroFactory(pushDatabaseProvider, dateFormatterProvider2, coroutineDispatchersProvider16, preferencesDataStoreFactoryProvider6)
        defaultMutableBatteryOptimizationStoreProvider = DefaultMutableBatteryOptimizationStore.MetroFactory(defaultPushDataStoreProvider)
        defaultDeclineAndBlockEntryPointProvider = DefaultDeclineAndBlockEntryPoint.MetroFactory
        internalLeaveRoomRendererProvider = InternalLeaveRoomRenderer.MetroFactory
        defaultReportRoomEntryPointProvider = DefaultReportRoomEntryPoint.MetroFactory
        defaultChangeRoomMemberRolesEntyPointProvider = DefaultChangeRoomMemberRolesEntyPoint.MetroFactory
        // roomGraphImpl1 is the same object as the roomGraphImpl property; the rest of init reads
        // the graphs through it.
        val roomGraphImpl1 = this.roomGraphImpl
        val notesStoreProvider = roomGraphImpl1.sessionGraphImpl.appGraphImpl.defaultTeamChatNotesStoreProvider
        val sessionIdProvider2 = this.providesSessionIdProvider
        val dateFormatterProvider3 = this.defaultDateFormatterProvider
        val noteSharingProvider = roomGraphImpl1.sessionGraphImpl.teamChatNoteSharingProvider
        val teamChatNicknamesProvider6 = roomGraphImpl1.sessionGraphImpl.defaultTeamChatNicknamesProvider
        val noteUndoOffersProvider = roomGraphImpl1.sessionGraphImpl.teamChatNoteUndoOffersProvider
        // Notes list presenters take the notes store, the session id, the date formatter, note
        // sharing, nicknames and undo offers.
        teamChatNotesListPresenterProvider = TeamChatNotesListPresenter.MetroFactory(notesStoreProvider, sessionIdProvider2, dateFormatterProvider3, noteSharingProvider, teamChatNicknamesProvider6, noteUndoOffersProvider)
        val androidStringProvider11 = this.androidStringProvider
        val matrixClientFactory33 = InstanceFactory(roomGraphImpl1.sessionGraphImpl.matrixClientInstance)
        val buildMetaProvider6 = roomGraphImpl1.sessionGraphImpl.appGraphImpl.providesBuildMetaProvider
        val permalinkBuilderProvider1 = this.defaultPermalinkBuilderProvider
        // Invite friends is built from strings, the client, build metadata and the permalink
        // builder.
        defaultInviteFriendsUseCaseProvider = DefaultInviteFriendsUseCase.MetroFactory(androidStringProvider11, matrixClientFactory33, buildMetaProvider6, permalinkBuilderProvider1)
        defaultPreferencesEntryPointProvider = io.element.android.features.preferences.impl.DefaultPreferencesEntryPoint.MetroFactory
        videoCompressionPresetSelectorProvider = `VideoCompressionPresetSelector$MetroFactory`.INSTANCE
        val contextFactory19 = InstanceFactory(roomGraphImpl1.sessionGraphImpl.appGraphImpl.contextInstance)
        val activeCallManagerProvider = roomGraphImpl1.sessionGraphImpl.appGraphImpl.defaultActiveCallManagerProvider
        // The call entry point reads the context and the active call manager.
        defaultElementCallEntryPointProvider = DefaultElementCallEntryPoint.MetroFactory(contextFactory19, activeCallManagerProvider)
        defaultKnockRequestsListEntryPointProvider = DefaultKnockRequestsListEntryPoint.MetroFactory
        defaultCreatePollEntryPointProvider = DefaultCreatePollEntryPoint.MetroFactory
        val accountProviderDataSourceProvider = roomGraphImpl1.sessionGraphImpl.appGraphImpl.accountProviderDataSourceProvider
        val appPreferencesStoreProvider4 = this.defaultAppPreferencesStoreProvider
        // Saving account provider history needs the account provider data source and app
        // preferences; the login mode presenter below reads it.
        saveAccountProviderToHistoryProvider = SaveAccountProviderToHistory.MetroFactory(accountProviderDataSourceProvider, appPreferencesStoreProvider4)
        val linkPresenterFactory = lambdaProvider { null } // the advisor's unread R8 holder value
        val permissionStateProvider = roomGraphImpl1.sessionGraphImpl.appGraphImpl.defaultPermissionStateProvider
        val buildVersionSdkIntProvider2 = this.defaultBuildVersionSdkIntProvider
        // The advisor's first argument is linkPresenterFactory, which yields null on each invoke;
        // the permission state and SDK version providers follow.
        defaultLocalNetworkPermissionAdvisorProvider = DefaultLocalNetworkPermissionAdvisor.MetroFactory(linkPresenterFactory, permissionStateProvider, buildVersionSdkIntProvider2)
        val factoryProvider1 = this.factoryProvider
        // The gate pairs the advisor with the permissions presenter factory, read through the
        // local factoryProvider1 because a local declared earlier shadows the field name.
        localNetworkPermissionGateProvider = LocalNetworkPermissionGate.MetroFactory(defaultLocalNetworkPermissionAdvisorProvider, factoryProvider1)
        val oAuthActionFlowProvider = roomGraphImpl1.sessionGraphImpl.appGraphImpl.defaultOAuthActionFlowProvider
        val rustMatrixAuthenticationServiceProvider = roomGraphImpl1.sessionGraphImpl.appGraphImpl.rustMatrixAuthenticationServiceProvider
        val localNetworkPermissionGateProvider = this.localNetworkPermissionGateProvider
        val saveAccountProviderToHistoryProvider = this.saveAccountProviderToHistoryProvider
        // Login mode reads the OAuth action flow and the authentication service from the app
        // graph, plus the gate and the history saver assigned just above.
        loginModePresenterProvider = LoginModePresenter.MetroFactory(oAuthActionFlowProvider, rustMatrixAuthenticationServiceProvider, localNetworkPermissionGateProvider, saveAccountProviderToHistoryProvider)
        defaultRolesAndPermissionsEntryPointProvider = DefaultRolesAndPermissionsEntryPoint.MetroFactory
        defaultRoomDetailsEditEntryPointProvider = DefaultRoomDetailsEditEntryPoint.MetroFactory
        defaultSecurityAndPrivacyEntryPointProvider = DefaultSecurityAndPrivacyEntryPoint.MetroFactory
        defaultRoomSelectEntryPointProvider = DefaultRoomSelectEntryPoint.MetroFactory
        val room7 = roomGraphImpl1.joinedRoomInstance
        val roomFactory8 = InstanceFactory(room7)
        val factoryProvider2 = this.factoryProvider2
        val providesEncryptionServiceProvider3 = this.providesEncryptionServiceProvider
        val androidClipboardHelperProvider = roomGraphImpl1.sessionGraphImpl.appGraphImpl.androidClipboardHelperProvider
        providesRoomMemberDetailsPresenterFactoryProvider = RoomMemberBindingContainer.ProvidesRoomMemberDetailsPresenterFactoryMetroFactory(roomFactory8, factoryProvider2, providesEncryptionServiceProvider3, androidClipboardHelperProvider)
        val contextFactory20 = InstanceFactory(roomGraphImpl1.sessionGraphImpl.appGraphImpl.contextInstance)
        val matrixClientFactory34 = InstanceFactory(roomGraphImpl1.sessionGraphImpl.matrixClientInstance)
        val imageLoaderHolderProvider = roomGraphImpl1.sessionGraphImpl.appGraphImpl.defaultImageLoaderHolderProvider
        val mediaDownloadsProvider = roomGraphImpl1.sessionGraphImpl.appGraphImpl.defaultTeamChatMediaDownloadsProvider
        val coroutineDispatchersProvider17 = roomGraphImpl1.sessionGraphImpl.appGraphImpl.providesCoroutineDispatchersProvider
        // The media cache reads the context, the client, the image loader holder, media downloads
        // and dispatchers.
        defaultTeamChatMediaCacheProvider = DefaultTeamChatMediaCache.MetroFactory(contextFactory20, matrixClientFactory34, imageLoaderHolderProvider, mediaDownloadsProvider, coroutineDispatchersProvider17)
        val buildMetaProvider7 = roomGraphImpl1.sessionGraphImpl.appGraphImpl.providesBuildMetaProvider
        // Assigned this late because it is read by the troubleshoot set method rather than by
        // anything in init or init4.
        notificationActionIdsProvider = NotificationActionIds.MetroFactory(buildMetaProvider7)
        val preferencesDataStoreFactoryProvider7 = roomGraphImpl1.sessionGraphImpl.appGraphImpl.defaultPreferencesDataStoreFactoryProvider
        val oAuthRedirectUrlFactory = DataStorePushClientSecretStore.MetroFactory(preferencesDataStoreFactoryProvider7)
        // The client secret factory sits on DataStorePushClientSecretStore, whose factory reads
        // the preferences data store factory.
        defaultPushClientSecretProvider = DefaultPushClientSecret.MetroFactory(oAuthRedirectUrlFactory)
    }

    // Builds the set of notification troubleshoot test providers.
    private fun getSetOfNotificationTroubleshootTestProvider(): SetFactory<Any> {
        // The builder is sized for six single providers and no collection providers, matching the
        // six addProvider calls below.
        val builder = SetFactory.builder<Any>(6, 0)
        // The first test reads the push service, the session id and strings.
        builder.addProvider(CurrentPushProviderTest.MetroFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultPushServiceProvider, providesSessionIdProvider, androidStringProvider))
        // contextFactory goes only to the notification creator; the other consumers here wrap the
        // context in their own InstanceFactory, which returns the same object.
        val contextFactory = InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance)
        val defaultNotificationChannelsProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultNotificationChannelsProvider
        val providesBuildMetaProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.providesBuildMetaProvider
        val intentProviderFactory = DefaultIntentProvider.MetroFactory(InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance))
        val systemClockFactory = DefaultSystemClock.MetroFactory.INSTANCE
        // defaultAcceptInvite14 holds the pending intent factory over the context, the intent
        // provider, the system clock and the notification action ids.
        val defaultAcceptInvite14 = PendingIntentFactory.MetroFactory(InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance), intentProviderFactory, systemClockFactory, notificationActionIdsProvider)
        val imageCompressor12 = DefaultNotificationBitmapLoader.MetroFactory(InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance), defaultBuildVersionSdkIntProvider)
        val defaultTeamChatDisguiseProvider = roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultTeamChatDisguiseProvider
        // homePresenter holds the notification creator: the context, channels, strings, build
        // metadata, the pending intent factory, the bitmap loader and the disguise provider.
        val homePresenter = DefaultNotificationCreator.MetroFactory(contextFactory, defaultNotificationChannelsProvider, androidStringProvider, providesBuildMetaProvider, defaultAcceptInvite14, imageCompressor12, defaultTeamChatDisguiseProvider)
        // imageCompressor13 holds the notification displayer, which reads the context and a
        // NotificationManagerCompat provider made from the context.
        val imageCompressor13 = DefaultNotificationDisplayer.MetroFactory(InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance), AppBindingContainer.ProvidesNotificationManagerCompatMetroFactory(InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance)))
        // NotificationTest joins the session id, the creator, the displayer, the click handler,
        // strings and the enterprise service.
        builder.addProvider(NotificationTest.MetroFactory(providesSessionIdProvider, homePresenter, imageCompressor13, roomGraphImpl.sessionGraphImpl.appGraphImpl.notificationClickHandlerProvider, androidStringProvider, defaultEnterpriseServiceProvider))
        builder.addProvider(NotificationModesTest.MetroFactory(InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance), androidStringProvider))
        // The permission test reuses the SDK version and permission action fields from init.
        builder.addProvider(NotificationPermissionTest.MetroFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultPermissionStateProvider, defaultBuildVersionSdkIntProvider, androidPermissionActionsProvider, androidStringProvider))
        // commandParser19 holds the pusher subscriber over build metadata, the client secret and
        // the user push store factory.
        val commandParser19 = TeamChatPusherSubscriber.MetroFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.providesBuildMetaProvider, defaultPushClientSecretProvider, roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultUserPushStoreFactoryProvider)
        // singleton caches the first push provider it creates, but only inside the set built by
        // this call. Calling this method again makes a new cache.
        val rootPresenter = singleton(TeamChatPushProvider.MetroFactory(InstanceFactory(roomGraphImpl.sessionGraphImpl.appGraphImpl.contextInstance), roomGraphImpl.sessionGraphImpl.appGraphImpl.teamChatPushStoreProvider, defaultPushClientSecretProvider, commandParser19, defaultMutableBatteryOptimizationStoreProvider))
        // PushProvidersTest gets the DoubleCheck wrapper instead of the raw factory.
        builder.addProvider(PushProvidersTest.MetroFactory(rootPresenter, androidStringProvider))
        // The loopback test reads the session id, the push service, the diagnostic push handler,
        // the clock and strings, reusing systemClockFactory from above.
        builder.addProvider(PushLoopbackTest.MetroFactory(providesSessionIdProvider, roomGraphImpl.sessionGraphImpl.appGraphImpl.defaultPushServiceProvider, roomGraphImpl.sessionGraphImpl.appGraphImpl.diagnosticPushHandlerProvider, systemClockFactory, androidStringProvider))
        // The returned factory produces the set from the six providers when it is invoked; no set
        // exists until then.
        return builder.build()
    }

    /**
     * Sets the lateinit timeline, poll, location, PIN unlock, invite people and media viewer
     * providers. It reads vals that init assigns before calling it, and it assigns
     * timelineItemContentFactoryProvider and creatorProvider before the factories that read them,
     * so both orders must hold.
     */
    private fun init4() {
      // These locals only shorten the graph chains; they refer to the same objects as
      // roomGraphImpl, roomGraphImpl.sessionGraphImpl and its appGraphImpl.
      val roomGraphImpl = this.roomGraphImpl
      val sessionGraphImpl = roomGraphImpl.sessionGraphImpl
      val appGraphImpl = sessionGraphImpl.appGraphImpl
      // The timeline event formatter reuses the three content formatters and the string provider
      // from init, with build metadata from the app graph.
      this.defaultTimelineEventFormatterProvider =
          DefaultTimelineEventFormatter.MetroFactory(
              androidStringProvider,
              appGraphImpl.providesBuildMetaProvider,
              roomMembershipContentFormatterProvider,
              profileChangeContentFormatterProvider,
              stateContentFormatterProvider,
          )
      // Read later by the timeline item event factory.
      this.timelineItemContentFactoryProvider =
          TimelineItemContentFactory.MetroFactory(
              defaultTimelineEventFormatterProvider,
              providesSessionIdProvider,
              defaultDateFormatterProvider,
              androidStringProvider,
          )
      // The message summary formatter reads only the app context; the event factory below takes it
      // as its last argument.
      this.defaultMessageSummaryFormatterProvider =
          DefaultMessageSummaryFormatter.MetroFactory(InstanceFactory(appGraphImpl.contextInstance))
      // The event factory is wrapped in its Creator.Impl and then in an InstanceFactory. It reads
      // the content factory assigned two steps up, so that assignment must come first.
      val timelineItemEventFactoryCreator =
          InstanceFactory(
              TimelineItemEventFactory.Creator.Impl(
                  TimelineItemEventFactory.MetroFactory(
                      timelineItemContentFactoryProvider,
                      InstanceFactory(sessionGraphImpl.matrixClientInstance),
                      defaultDateFormatterProvider,
                      defaultPermalinkParserProvider,
                      defaultMessageSummaryFormatterProvider,
                  )
              )
          )
      // creatorProvider wraps the items factory, built from the event factory creator,
      // dispatchers, a virtual item factory over the date formatter, and the room graph's item
      // grouper.
      this.creatorProvider =
          InstanceFactory(
              TimelineItemsFactory.Creator.Impl(
                  TimelineItemsFactory.MetroFactory(
                      timelineItemEventFactoryCreator,
                      appGraphImpl.providesCoroutineDispatchersProvider,
                      `DefaultTestPush$MetroFactory`(
                          VirtualItemFactory.MetroFactory(defaultDateFormatterProvider),
                          7,
                      ),
                      roomGraphImpl.timelineItemGrouperProvider,
                  )
              )
          )
      // Both poll actions take only analytics and must precede the timeline presenter factory that
      // reads them.
      this.defaultEndPollActionProvider =
          DefaultEndPollAction.MetroFactory(appGraphImpl.noopAnalyticsServiceProvider)
      this.defaultSendPollResponseActionProvider =
          DefaultSendPollResponseAction.MetroFactory(appGraphImpl.noopAnalyticsServiceProvider)
      // The timeline presenter factory takes 25 positional providers. Four of them are built
      // inline: the redacted voice message manager, the send failure resolver, typing
      // notifications and the shared notes inbox.
      val timelinePresenterFactory: TimelinePresenterMetroFactory =
          TimelinePresenterMetroFactory(
              creatorProvider,
              InstanceFactory(roomGraphImpl.joinedRoomInstance),
              appGraphImpl.providesCoroutineDispatchersProvider,
              providesSessionCoroutineScopeProvider,
              DefaultRedactedVoiceMessageManager.MetroFactory(
                  appGraphImpl.providesCoroutineDispatchersProvider,
                  roomGraphImpl.defaultMediaPlayerProvider,
              ),
              defaultSendPollResponseActionProvider,
              defaultEndPollActionProvider,
              providesSessionPreferencesStoreProvider,
              ResolveVerifiedUserSendFailurePresenter.MetroFactory(
                  InstanceFactory(roomGraphImpl.joinedRoomInstance),
                  verifiedUserSendFailureFactoryProvider,
              ),
              TypingNotificationPresenter.MetroFactory(
                  InstanceFactory(roomGraphImpl.joinedRoomInstance),
                  providesSessionPreferencesStoreProvider,
                  sessionGraphImpl.defaultTeamChatNicknamesProvider,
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
              DefaultTeamChatSharedNotesInbox.MetroFactory(
                  appGraphImpl.defaultTeamChatNotesStoreProvider,
                  appGraphImpl.teamChatNoteSyncProvider,
              ),
          )
      // Wrapped in its Factory implementation and stored as factoryProvider7.
      this.factoryProvider7 = InstanceFactory(TimelinePresenterFactoryImpl(timelinePresenterFactory))
      this.defaultRoomMemberModerationRendererProvider = DefaultRoomMemberModerationRenderer.MetroFactory.INSTANCE
      this.defaultEmojiPickerRendererProvider = DefaultEmojiPickerRenderer.MetroFactory.INSTANCE
      this.defaultRoomAliasHelperProvider = DefaultRoomAliasHelper.MetroFactory.INSTANCE
      this.defaultCustomMapTilerConfigProvider = DefaultCustomMapTilerConfigProvider.MetroFactory.INSTANCE
      this.androidLocationActionsProvider =
          AndroidLocationActions.MetroFactory(InstanceFactory(appGraphImpl.contextInstance))
      // Written in full because DefaultPermissionsPresenter is already imported from the
      // permissions library; this Impl from the location package takes no arguments.
      this.factoryProvider8 =
          InstanceFactory(io.element.android.features.location.impl.common.permissions.DefaultPermissionsPresenter.Factory.Impl())
      this.defaultUserLocationStateFactoryProvider = DefaultUserLocationStateFactory.MetroFactory.INSTANCE
      this.providesLockScreenConfigProvider =
          LockScreenConfigBindingContainer.ProvidesLockScreenConfigMetroFactory.INSTANCE
      // The room media sender reuses the pre-processor and optimization config built in init,
      // without a room.
      this.defaultMediaSenderRoomFactoryProvider =
          DefaultMediaSenderRoomFactory.MetroFactory(
              androidMediaPreProcessorProvider,
              defaultMediaOptimizationConfigProvider,
          )
      this.pinUnlockHelperProvider =
          PinUnlockHelper.MetroFactory(
              appGraphImpl.defaultBiometricAuthenticatorManagerProvider,
              appGraphImpl.defaultPinCodeManagerProvider,
          )
      // The PIN unlock presenter factory builds a logout use case and a panic PIN handler inline
      // and reads pinUnlockHelperProvider, so the helper is assigned first.
      val pinUnlockPresenterFactory =
          PinUnlockPresenter.MetroFactory(
              appGraphImpl.defaultPinCodeManagerProvider,
              appGraphImpl.defaultBiometricAuthenticatorManagerProvider,
              DefaultLogoutUseCase.MetroFactory(
                  appGraphImpl.databaseSessionStoreProvider,
                  appGraphImpl.matrixSessionCacheProvider,
              ),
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
          )
      this.factoryProvider9 = InstanceFactory(PinUnlockPresenter.Factory.Impl(pinUnlockPresenterFactory))
      // The user repository reads the client; the invite people presenter factory below takes it.
      this.matrixUserRepositoryProvider = MatrixUserRepository.MetroFactory(InstanceFactory(sessionGraphImpl.matrixClientInstance))
      // Invite people combines the repository, dispatchers, the session scope, app error state and
      // a second client wrapper.
      val invitePeoplePresenterFactory =
          DefaultInvitePeoplePresenter.MetroFactory(
              matrixUserRepositoryProvider,
              appGraphImpl.providesCoroutineDispatchersProvider,
              providesSessionCoroutineScopeProvider,
              appGraphImpl.defaultAppErrorStateServiceProvider,
              InstanceFactory(sessionGraphImpl.matrixClientInstance),
          )
      this.factoryProvider10 = InstanceFactory(DefaultInvitePeoplePresenter.Factory.Impl(invitePeoplePresenterFactory))
      this.defaultInvitePeopleRendererProvider = DefaultInvitePeopleRenderer.MetroFactory
      this.defaultMediaViewerEntryPointProvider = DefaultMediaViewerEntryPoint.MetroFactory.INSTANCE
      this.defaultRoomGraphFactoryProvider = DefaultRoomGraphFactory.MetroFactory(InstanceFactory(sessionGraphImpl))
      this.defaultMediaGalleryEntryPointProvider = DefaultMediaGalleryEntryPoint.MetroFactory.INSTANCE
      this.defaultTextFileViewerProvider = DefaultTextFileViewer.MetroFactory
    }

    /**
     * Satisfies SpaceFlowGraph with the node factories of the room graph it extends, plus the space's own screens
     * (no form holds this map's body: the entries are ShareNodeAssistedFactory$Impl's space cases, each given the
     * values its case reads, from this graph and the ones above it).
     */
    override fun nodeFactories(): Map<KClass<out Node>, AssistedNodeFactory<*>> {
        // client wraps the session's matrix client once per call; the SpaceNode entry, its
        // presenter lambda and the LeaveSpaceNode entry share it.
        val client = InstanceFactory(roomGraphImpl.sessionGraphImpl.matrixClientInstance)
        // spaceRoomList wraps the constructor's RustSpaceRoomList for the node factories, while
        // the SpacePresenter lambda passes the raw object; both reach the same instance.
        val spaceRoomList = InstanceFactory(spaceRoomListInstanceProvider)
        // Kotlin's map plus keeps the right map's value on a duplicate key, so a space entry here
        // replaces any room-graph entry for the same node class. Both maps are built again on
        // every call, and 5 is the capacity for the five entries.
        return roomGraphImpl.nodeFactories() + buildMap(5) {
            // SpaceNode's presenter is a lambdaProvider: each invoke builds a new SpacePresenter
            // and calls client, the session scope provider and the accept-decline presenter
            // provider at that moment. invoke on the surrounding InstanceFactory returns the Impl,
            // so the map holds the Impl itself.
            put(
                SpaceNode::class,
                InstanceFactory(
                    ShareNodeAssistedFactory.Impl(
                        12,
                        SpaceNode.MetroFactory(
                            lambdaProvider { SpacePresenter(client(), spaceRoomListInstanceProvider, providesSessionCoroutineScopeProvider(), acceptDeclineInvitePresenterProvider()) },
                            client,
                            spaceRoomList,
                            defaultAcceptDeclineInviteViewProvider,
                        ),
                    ),
                ).invoke(),
            )
            // AddRoomToSpaceNode's factory gets the space room list, an add-room search data
            // source factory over the room list service, and the space service.
            put(
                AddRoomToSpaceNode::class,
                InstanceFactory(
                    ShareNodeAssistedFactory.Impl(
                        10,
                        AddRoomToSpaceNode.MetroFactory(
                            `CommandExecutor$MetroFactory`(
                                spaceRoomList,
                                InstanceFactory(AddRoomToSpaceSearchDataSource.Factory.Impl(AddRoomToSpaceSearchDataSource.MetroFactory(providesRoomListServiceProvider))),
                                providesSpaceServiceProvider,
                                1,
                            ),
                        ),
                    ),
                ).invoke(),
            )
            // Space settings read only the joined room from the room graph.
            put(
                SpaceSettingsNode::class,
                InstanceFactory(
                    ShareNodeAssistedFactory.Impl(14, SpaceSettingsNode.MetroFactory(SpaceSettingsPresenter.MetroFactory(InstanceFactory(roomGraphImpl.joinedRoomInstance)))),
                ).invoke(),
            )
            // Managing authorized spaces uses the room graph's space selection state holder and
            // the space service.
            put(
                ManageAuthorizedSpacesNode::class,
                InstanceFactory(
                    ShareNodeAssistedFactory.Impl(
                        6,
                        ManageAuthorizedSpacesNode.MetroFactory(
                            ManageAuthorizedSpacesPresenter.MetroFactory(roomGraphImpl.spaceSelectionStateHolderProvider, providesSpaceServiceProvider),
                        ),
                    ),
                ).invoke(),
            )
            // Leaving a space reuses client for both the node and the LeaveSpacePresenter factory,
            // alongside the joined room.
            put(
                LeaveSpaceNode::class,
                InstanceFactory(
                    ShareNodeAssistedFactory.Impl(
                        11,
                        LeaveSpaceNode.MetroFactory(
                            client,
                            InstanceFactory(roomGraphImpl.joinedRoomInstance),
                            InstanceFactory(LeaveSpacePresenter.Factory.Impl(LeaveSpacePresenter.MetroFactory(client))),
                        ),
                    ),
                ).invoke(),
            )
        }
    }
}
