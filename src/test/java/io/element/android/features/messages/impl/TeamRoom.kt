/*
 * Builds the messages screen's presenters for one room by hand, from the app's own
 * implementations, and sets up two signed-up accounts that share a room. teamRoom has to run
 * first, because every builder needs the accounts' store or a joined room; messagesPresenter then
 * calls the timeline, composer, voice composer and protection builders and hands their results to
 * MessagesPresenter. Some objects are made once and given to several consumers so they see one
 * state: the session preferences store, the composer context, the hidden messages, the nicknames
 * and the security level. Presenters that belong to other screens are fixed objects reporting one
 * resting state, and the default navigator ignores every call.
 */
package io.element.android.features.messages.impl

import android.Manifest
import android.app.Application
import android.content.Context
import dev.zacsweers.metro.internal.InstanceFactory
import androidx.compose.runtime.Composable
import io.element.android.features.contentscanner.api.ContentScannerService
import io.element.android.features.location.impl.live.liveLocationShareManager
import io.element.android.features.messages.impl.actionlist.CustomReactionPresenter
import io.element.android.features.messages.impl.actionlist.DefaultActionListPresenter
import io.element.android.features.messages.impl.crypto.sendfailure.VerifiedUserSendFailureFactory
import io.element.android.features.messages.impl.crypto.sendfailure.resolve.ResolveVerifiedUserSendFailurePresenter
import io.element.android.features.poll.impl.actions.DefaultEndPollAction
import io.element.android.features.poll.impl.actions.DefaultSendPollResponseAction
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.eventformatter.impl.DefaultTimelineEventFormatter
import io.element.android.libraries.eventformatter.impl.ProfileChangeContentFormatter
import io.element.android.libraries.eventformatter.impl.RoomMembershipContentFormatter
import io.element.android.libraries.eventformatter.impl.StateContentFormatter
import io.element.android.libraries.teamchat.DefaultTeamChatContentRestriction
import io.element.android.features.messages.impl.crypto.identity.IdentityChangeState
import io.element.android.features.messages.impl.crypto.identity.TeamChatVerifiedOnlyChatState
import io.element.android.features.messages.impl.link.LinkPresenter
import io.element.android.features.messages.impl.messagecomposer.DefaultMessageComposerContext
import io.element.android.features.messages.impl.messagecomposer.MessageComposerPresenter
import io.element.android.features.messages.impl.pinned.DefaultPinnedEventsTimelineProvider
import io.element.android.features.messages.impl.pinned.banner.PinnedMessagesBannerFormatter
import io.element.android.features.messages.impl.pinned.banner.PinnedMessagesBannerItemFactory
import io.element.android.features.messages.impl.pinned.banner.PinnedMessagesBannerPresenter
import io.element.android.features.messages.impl.timeline.DefaultMarkAsFullyRead
import io.element.android.features.messages.impl.timeline.TimelineController
import io.element.android.features.messages.impl.timeline.TeamChatExpiredMessagesRedactor
import io.element.android.features.messages.impl.timeline.TimelinePresenter
import io.element.android.features.messages.impl.typing.TypingNotificationPresenter
import io.element.android.features.messages.impl.voicemessages.composer.DefaultVoiceMessageComposerPresenter
import io.element.android.features.messages.impl.voicemessages.composer.VoiceMessageComposerPlayer
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.mediaupload.impl.AndroidMediaPreProcessor
import io.element.android.libraries.mediaupload.impl.DefaultMediaSenderFactory
import io.element.android.features.teamchatoutbox.impl.DefaultTeamChatScheduledMessageScheduler
import io.element.android.features.teamchatoutbox.impl.DefaultTeamChatScheduledMessages
import io.element.android.libraries.mediaupload.impl.DefaultMediaOptimizationConfigProvider
import io.element.android.libraries.mediaupload.impl.DefaultMediaSender
import io.element.android.libraries.mediaviewer.impl.datasource.VirtualItemFactory
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter
import io.element.android.libraries.push.impl.push.preferencesDataStoreFactory
import io.element.android.libraries.permissions.impl.DefaultPermissionsStore
import io.element.android.libraries.permissions.impl.action.AndroidPermissionActions
import io.element.android.libraries.voicerecorder.impl.DefaultVoiceRecorder
import org.robolectric.Shadows.shadowOf
import io.element.android.libraries.voicerecorder.impl.audio.AndroidAudioReader
import io.element.android.libraries.voicerecorder.impl.audio.WavEncoder
import io.element.android.libraries.voicerecorder.impl.di.VoiceRecorderBindingContainer
import io.element.android.libraries.voicerecorder.impl.file.VoiceFileManager
import io.element.android.features.messages.impl.timeline.components.event.ReactionSummaryPresenter
import io.element.android.features.messages.impl.timeline.factories.TimelineItemsFactory
import io.element.android.features.messages.impl.timeline.factories.event.TimelineItemContentFactory
import io.element.android.features.messages.impl.timeline.factories.event.TimelineItemEventFactory
import io.element.android.features.messages.impl.timeline.factories.virtual.TimelineItemVirtualFactory
import io.element.android.features.messages.impl.timeline.groups.TimelineItemGrouper
import io.element.android.features.messages.impl.timeline.protection.TimelineProtectionPresenter
import io.element.android.features.roomcall.api.RoomCallState
import io.element.android.features.roommembermoderation.impl.InternalRoomMemberModerationState
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.emoji.impl.DefaultEmojibaseProvider
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerPresenter
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.slashcommands.impl.CommandExecutor
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import io.element.android.libraries.slashcommands.impl.CommandParser
import io.element.android.libraries.slashcommands.impl.DefaultSlashCommandService
import io.element.android.libraries.teamchat.DefaultTeamChatDataSaver
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import io.element.android.libraries.teamchat.DefaultTeamChatDisappearingMessages
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenMessages
import io.element.android.libraries.teamchat.DefaultTeamChatMediaDownloads
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.DefaultTeamChatStickers
import io.element.android.libraries.teamchat.TeamChatVerifiedOnlyBlock
import io.element.android.features.messages.impl.timeline.DefaultHtmlConverterProvider
import io.element.android.features.messages.impl.timeline.components.receipt.bottomsheet.ReadReceiptBottomSheetPresenter
import io.element.android.features.messages.impl.translate.TeamChatMessageTranslations
import io.element.android.libraries.androidutils.clipboard.clipboardHelper
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.matrix.ui.messages.RoomMemberProfilesCache
import io.element.android.libraries.matrix.ui.messages.RoomNamesCache
import io.element.android.libraries.teamchat.DefaultTeamChatAdminInsights
import io.element.android.libraries.teamchat.DefaultTeamChatLastSeen
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.teamchat.DefaultTeamChatNicknamesStore
import io.element.android.libraries.teamchat.translate.DefaultTeamChatTranslation
import io.element.android.libraries.textcomposer.mentions.DefaultMentionSpanFormatter
import io.element.android.libraries.textcomposer.mentions.MentionSpanProvider
import io.element.android.libraries.textcomposer.mentions.MentionSpanTheme
import io.element.android.services.analytics.noop.NoopAnalyticsService
import kotlinx.collections.immutable.persistentListOf
import io.element.android.features.messages.impl.timeline.di.TimelineItemPresenterFactories
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVoiceContent
import io.element.android.features.messages.impl.voicemessages.timeline.VoiceMessagePresenter
import io.element.android.libraries.audio.impl.DefaultAudioFocus
import io.element.android.libraries.matrix.impl.media.RustMediaLoader
import io.element.android.libraries.mediaplayer.impl.DefaultMediaPlayer
import io.element.android.libraries.mediaplayer.impl.DefaultSimplePlayer
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.voiceplayer.impl.DefaultVoiceMessageMediaRepo
import io.element.android.libraries.voiceplayer.impl.DefaultVoiceMessagePresenterFactory
import io.element.android.libraries.voiceplayer.impl.PreferencesPlayedVoiceMessagesStore
import io.element.android.libraries.voiceplayer.impl.VoiceMessagePlayer
import io.element.android.libraries.voiceplayer.impl.VoiceMessagePlayerRegistry
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.recentemojis.impl.DefaultAddRecentEmoji
import kotlinx.coroutines.CoroutineScope

/** Alice's and Bob's accounts on the stand-in server and the room "Team" that Alice made and Bob joined. */
data class TeamRoom(val accounts: StandInAccounts, val alice: RustMatrixClient, val bob: RustMatrixClient, val roomId: RoomId)

/**
 * Suspends through four steps in order: both sign-ups, then Alice's room creation with Bob's
 * session id in the list argument, then Bob's join. Each step must finish before the next, since
 * the room needs both accounts and the join needs the room id.
 */
suspend fun teamRoom(context: Context): TeamRoom {
    val accounts = StandInAccounts(context)
    val alice = accounts.signUp("alice")
    val bob = accounts.signUp("bob")
    /**
     * getOrThrow turns a failed Result into an exception, so teamRoom either throws or returns a
     * room that was created and that Bob joined.
     */
    val roomId = alice.createRoom("Team", null, false, listOf(bob.sessionId)).getOrThrow()
    bob.joinRoom(roomId).getOrThrow()
    return TeamRoom(accounts, alice, bob, roomId)
}

// The identity, member moderation and room call presenters belong to other screens; these give their resting states.
private val noIdentityChange = object : Presenter<IdentityChangeState> {
    // Composable like the presenters it takes the place of. It returns no identity changes and a
    // verified-only chat state that is off with TeamChatVerifiedOnlyBlock.None, and its trailing
    // lambda does nothing, so events sent to it have no effect.
    @Composable
    override fun present() = IdentityChangeState(persistentListOf(), TeamChatVerifiedOnlyChatState(false, TeamChatVerifiedOnlyBlock.None, persistentListOf())) {}
}
/**
 * The state's trailing lambda is empty, so any moderation event the messages screen sends is
 * dropped.
 */
private val noModeration = object : Presenter<InternalRoomMemberModerationState> {
    @Composable
    override fun present() = InternalRoomMemberModerationState {}
}
/**
 * Every navigation request returns Unit without acting, so closing, forwarding or opening a thread
 * leaves the presenter where it is. A case that must observe navigation passes its own
 * MessagesNavigator through the navigator parameter of timelinePresenter or messagesPresenter.
 */
private val noNavigation = object : MessagesNavigator {
    override fun navigateToCurrentLiveLocation() = Unit
    override fun forwardEvent(eventId: EventId) = Unit
    override fun close() = Unit
    override fun navigateToEditPoll(eventId: EventId) = Unit
    override fun navigateToRoom(roomId: RoomId, eventId: EventId?, serverNames: List<String>) = Unit
    override fun navigateToThread(threadRootId: EventId, focusedEventId: EventId?) = Unit
}

/** The timeline's media protection as the room's graph builds it, from the media download settings. */
fun timelineProtectionPresenter(context: Context, scope: CoroutineScope): TimelineProtectionPresenter {
    // Each call makes new dispatchers and a new media downloads object. messagesPresenter ends up
    // with two separate instances, one from its own call and one made inside timelinePresenter.
    val dispatchers = CoroutineDispatchers()
    // The media downloads setting is built from the security level and the data saver, both read
    // from the same context. The content scanner is an object that overrides nothing, so it only
    // compiles, and only behaves, through the interface's default members.
    return TimelineProtectionPresenter(
        DefaultTeamChatMediaDownloads(context, scope, dispatchers, DefaultTeamChatSecurityLevel(context), DefaultTeamChatDataSaver(context, dispatchers, scope)),
        object : ContentScannerService {},
    )
}

/**
 * Reports a room where a call can be started and the user is not in another room's call.
 */
private val noCall = object : Presenter<RoomCallState> {
    @Composable
    override fun present() = RoomCallState.StandBy(canStartCall = true, isInOtherRoomCall = false)
}

/** The timeline presenter of [room], built from the app's own factories as the room's graph does. */
fun timelinePresenter(
    context: Context,
    accounts: StandInAccounts,
    room: JoinedRustRoom,
    scope: CoroutineScope,
    hiddenMessages: DefaultTeamChatHiddenMessages = DefaultTeamChatHiddenMessages(context),
    deletedChats: DefaultTeamChatDeletedChats = DefaultTeamChatDeletedChats(context),
    timeline: Timeline = room.liveTimeline,
    navigator: MessagesNavigator = noNavigation,
    sessionPreferencesStore: DefaultSessionPreferencesStore = DefaultSessionPreferencesStore(context, room.sessionId, scope),
    adminInsights: DefaultTeamChatAdminInsights? = null,
): TimelinePresenter {
    // These dispatchers belong to this timeline only; messagesPresenter makes its own set, so the
    // two do not share an instance.
    val dispatchers = CoroutineDispatchers()
    val strings = AndroidStringProvider(context.resources)
    // The event formatter combines the membership, profile change and state formatters, all using
    // one string provider read from the context's resources; the membership formatter also
    // receives the room's client.
    val eventFormatter = DefaultTimelineEventFormatter(
        strings, BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.2.3", 1), RoomMembershipContentFormatter(room.baseRoom.client, strings),
        ProfileChangeContentFormatter(strings), StateContentFormatter(strings),
    )
    // The Metro factories take providers rather than objects, so each dependency is wrapped in a
    // lambda returning it. The session id lambda reads room.sessionId each time it is invoked.
    val contents = TimelineItemContentFactory.MetroFactory({ eventFormatter }, { room.sessionId }, { Unit }, { strings })
    val eventItems = TimelineItemEventFactory.Creator.Impl(TimelineItemEventFactory.MetroFactory(contents))
    // InstanceFactory wraps an object already made as a provider that returns that same object
    // each time. The event items factory built above and these dispatchers are shared this way;
    // the grouper comes from its factory's shared INSTANCE.
    val items = TimelineItemsFactory.Creator.Impl(TimelineItemsFactory.MetroFactory(InstanceFactory(eventItems), InstanceFactory(dispatchers), InstanceFactory(TimelineItemVirtualFactory(VirtualItemFactory(DefaultDateFormatter()))), TimelineItemGrouper.MetroFactory.INSTANCE))
    // The presenter gets its own TimelineController over the given timeline, which defaults to the
    // room's live timeline. messagesPresenter builds a second controller over the live timeline,
    // so the two presenters never share one. The typing presenter resolves names through a
    // nicknames object made here, separate from the nicknames messagesPresenter uses.
    // adminInsights stays null unless the caller passes one.
    return TimelinePresenter(
        items, room, dispatchers, scope, TimelineController(room, timeline, scope, dispatchers), DefaultTeamChatDisappearingMessages(context, accounts.store),
        hiddenMessages, deletedChats, TypingNotificationPresenter(room, DefaultTeamChatNicknames(DefaultTeamChatNicknamesStore(context), room.sessionId)),
        TeamChatExpiredMessagesRedactor(), adminInsights, navigator, DefaultSendPollResponseAction(NoopAnalyticsService()), DefaultEndPollAction(NoopAnalyticsService()), sessionPreferencesStore,
        ResolveVerifiedUserSendFailurePresenter(room, VerifiedUserSendFailureFactory(room.baseRoom)), timelineProtectionPresenter(context, scope),
    )
}

/** The presenters of the timeline items' own state that the room's graph gives the messages screen: voice messages' players. */
fun timelineItemPresenterFactories(context: Context, client: RustMatrixClient, scope: CoroutineScope): TimelineItemPresenterFactories {
    // One media player, with its audio focus from the context, is shared by every
    // VoiceMessagePlayer the registry's player factory creates.
    val mediaPlayer = DefaultMediaPlayer(DefaultSimplePlayer(), scope, DefaultAudioFocus(context))
    // Each repo receives the client's media loader and the voice folder under the context's cache
    // directory, together with the source, MIME type and file name of its own message.
    val repos = DefaultVoiceMessageMediaRepo.Factory { source, mimeType, filename ->
        DefaultVoiceMessageMediaRepo(RustMediaLoader(client), source, mimeType, filename, context.cacheDir.resolve("voice"))
    }
    // Played state goes through a preferences DataStore factory made from the context.
    val players = DefaultVoiceMessagePresenterFactory(
        NoopAnalyticsService(), scope, VoiceMessagePlayerRegistry(VoiceMessagePlayer.Factory(mediaPlayer, repos)),
        PreferencesPlayedVoiceMessagesStore(DefaultPreferencesDataStoreFactory(context)),
    )
    val voiceMessages = VoiceMessagePresenter.Factory.Impl(VoiceMessagePresenter.MetroFactory(InstanceFactory(players)))
    // The map is keyed by content class, and the lambda casts its argument to
    // TimelineItemVoiceContent. It only works when the caller looks it up by the content's own
    // class, as the key implies; content of any other class throws ClassCastException.
    return TimelineItemPresenterFactories(mapOf(TimelineItemVoiceContent::class to { content -> voiceMessages.create(content as TimelineItemVoiceContent) }))
}

/** The composer's voice messages of [room]: the stand-in microphone records, the session's player plays, the room's sender sends. */
fun voiceMessageComposerPresenterFactory(
    context: Context,
    room: JoinedRustRoom,
    scope: CoroutineScope,
    composerContext: DefaultMessageComposerContext = DefaultMessageComposerContext(),
    sessionPreferencesStore: DefaultSessionPreferencesStore = DefaultSessionPreferencesStore(context, room.sessionId, scope),
): DefaultVoiceMessageComposerPresenter.Factory {
    // The dispatchers, recorder, optimization config, player and permissions below are made once
    // per call and shared by every presenter the returned factory creates.
    val dispatchers = CoroutineDispatchers()
    // Both configs come from VoiceRecorderBindingContainer and go to the encoder, the file manager
    // and the recorder alike, so all three work with one format.
    val audioConfig = VoiceRecorderBindingContainer.providesAudioConfig()
    val voiceFileConfig = VoiceRecorderBindingContainer.providesVoiceFileConfig()
    // The file manager writes under the context's cache directory and also receives the room.
    val voiceRecorder = DefaultVoiceRecorder(
        dispatchers, AndroidAudioReader.Factory, WavEncoder(audioConfig), VoiceFileManager(context.cacheDir, voiceFileConfig, room),
        audioConfig, voiceFileConfig, scope,
    )
    // The optimization config reads the session preferences store passed in. Relying on the
    // default parameter makes a new store for the same session, so a caller that builds other
    // presenters for that session passes its one shared store.
    val mediaOptimization = DefaultMediaOptimizationConfigProvider(
        sessionPreferencesStore, DefaultFeatureFlagService(emptySet()), DefaultTeamChatDataSaver(context, dispatchers, scope),
    )
    // The composer's preview player has its own media player and audio focus, separate from the
    // timeline's voice message players.
    val player = VoiceMessageComposerPlayer(DefaultMediaPlayer(DefaultSimplePlayer(), scope, DefaultAudioFocus(context)), scope)
    // The user allowed the microphone.
    shadowOf(context as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
    // Permission state is kept through a preferences DataStore from preferencesDataStoreFactory,
    // alongside the Android permission actions for the same context.
    val permissions = DefaultPermissionsPresenter(Manifest.permission.RECORD_AUDIO, DefaultPermissionsStore(preferencesDataStoreFactory(context)), AndroidPermissionActions(context))
    // Each time the factory is asked for a mode it makes a new media sender for that mode, while
    // the recorder, player, permissions and composer context are the single instances above.
    // messagesPresenter passes the same composer context to the text composer, so both presenters
    // use one object.
    return DefaultVoiceMessageComposerPresenter.Factory { mode ->
        val mediaSender = DefaultMediaSender(AndroidMediaPreProcessor(context, dispatchers), room, mode, mediaOptimization)
        DefaultVoiceMessageComposerPresenter(scope, voiceRecorder, mediaSender, composerContext, player, permissions)
    }
}

/** The composer of [room] (its scheduled messages in [scheduledMessages]), built from the app's own services as the room's graph does. */
fun messageComposerPresenter(
    context: Context,
    room: JoinedRustRoom,
    scope: CoroutineScope,
    composerContext: DefaultMessageComposerContext = DefaultMessageComposerContext(),
    scheduledMessages: DefaultTeamChatScheduledMessages = DefaultTeamChatScheduledMessages(context, DefaultTeamChatScheduledMessageScheduler(context)),
    sessionPreferencesStore: DefaultSessionPreferencesStore = DefaultSessionPreferencesStore(context, room.sessionId, scope),
): MessageComposerPresenter {
    // The slash command service gets a parser and an executor holding the room's client, the room
    // and a string provider from the context's resources.
    val slashCommands = DefaultSlashCommandService(CommandParser(), CommandExecutor(room.baseRoom.client, room, AndroidStringProvider(context.resources)))
    // The composer's media sender factory receives the same session preferences store, so a caller
    // passing one store keeps it single for the session. Scheduled messages default to a new
    // DefaultTeamChatScheduledMessages with its own scheduler, and the snackbar dispatcher made
    // here is not the one messagesPresenter hands to its screen.
    return MessageComposerPresenter(room, scope, SnackbarDispatcher(), slashCommands, composerContext, mediaSenderFactory(context, room, scope, sessionPreferencesStore), scheduledMessages)
}

/** The media sender factory of [room], as the room's graph builds it. */
fun mediaSenderFactory(
    context: Context,
    room: JoinedRustRoom,
    scope: CoroutineScope,
    sessionPreferencesStore: DefaultSessionPreferencesStore = DefaultSessionPreferencesStore(context, room.sessionId, scope),
): DefaultMediaSenderFactory {
    // Each call makes new dispatchers, a new data saver and a new optimization config. These are
    // set up the same way as in voiceMessageComposerPresenterFactory but are separate instances.
    val dispatchers = CoroutineDispatchers()
    val mediaOptimization = DefaultMediaOptimizationConfigProvider(
        sessionPreferencesStore, DefaultFeatureFlagService(emptySet()), DefaultTeamChatDataSaver(context, dispatchers, scope),
    )
    // The factory holds the pre-processor, the room and the optimization config, and passes them
    // to the senders it makes.
    return DefaultMediaSenderFactory(AndroidMediaPreProcessor(context, dispatchers), room, mediaOptimization)
}

/** The messages screen's presenter of [room], built from the app's own presenters and services as the room's graph does. */
fun messagesPresenter(
    context: Context,
    accounts: StandInAccounts,
    room: JoinedRustRoom,
    scope: CoroutineScope,
    navigator: MessagesNavigator = noNavigation,
    sessionPreferencesStore: DefaultSessionPreferencesStore = DefaultSessionPreferencesStore(context, room.sessionId, scope),
): MessagesPresenter {
    // These dispatchers are shared only by the objects built directly in this function; the
    // builders it calls make their own.
    val dispatchers = CoroutineDispatchers()
    // securityLevel feeds both the link presenter and the translation service. hiddenMessages goes
    // to both the timeline and the messages presenter, composerContext to both the text and the
    // voice composer, and nicknames to both the mention span formatter and the presenter, so each
    // pair works on one object.
    val securityLevel = DefaultTeamChatSecurityLevel(context)
    val hiddenMessages = DefaultTeamChatHiddenMessages(context)
    val composerContext = DefaultMessageComposerContext()
    val nicknames = DefaultTeamChatNicknames(DefaultTeamChatNicknamesStore(context), room.sessionId)
    // The one session preferences store goes to the composer, the voice composer and the timeline.
    // By contrast, a second timelineProtectionPresenter and a second TimelineController over the
    // live timeline are built here, beside those inside timelinePresenter. lastSeen gets a new
    // DefaultTeamChatAdminInsights over the accounts store, while the timeline is built with
    // adminInsights left null.
    return MessagesPresenter(
        navigator = navigator,
        room = room,
        // One preferences store a session, as the session graph gives (DataStore allows one active store a file).
        messageComposerPresenter = messageComposerPresenter(context, room, scope, composerContext, sessionPreferencesStore = sessionPreferencesStore),
        voiceMessageComposerPresenterFactory = voiceMessageComposerPresenterFactory(context, room, scope, composerContext, sessionPreferencesStore),
        timelinePresenter = timelinePresenter(context, accounts, room, scope, hiddenMessages, navigator = navigator, sessionPreferencesStore = sessionPreferencesStore),
        timelineProtectionPresenter = timelineProtectionPresenter(context, scope),
        identityChangeStatePresenter = noIdentityChange,
        linkPresenter = LinkPresenter(securityLevel),
        customReactionPresenter = CustomReactionPresenter(
            DefaultEmojiPickerPresenter.Factory.Impl(
                DefaultEmojiPickerPresenter.MetroFactory(InstanceFactory(DefaultEmojibaseProvider(context)), InstanceFactory(dispatchers)),
            ),
            room.sessionId,
        ),
        pinnedMessagesBannerPresenter = PinnedMessagesBannerPresenter(
            room.baseRoom,
            PinnedMessagesBannerItemFactory(dispatchers, PinnedMessagesBannerFormatter(AndroidStringProvider(context.resources), DefaultPermalinkParser())),
            DefaultPinnedEventsTimelineProvider(room, room.baseRoom.client.syncService, dispatchers),
        ),
        reactionSummaryPresenter = ReactionSummaryPresenter(room),
        roomMemberModerationPresenter = noModeration,
        snackbarDispatcher = SnackbarDispatcher(),
        dispatchers = dispatchers,
        markAsFullyRead = DefaultMarkAsFullyRead(room.baseRoom.client, dispatchers),
        liveLocationShareManager = liveLocationShareManager(context, room.baseRoom.client, scope),
        sessionCoroutineScope = scope,
        hiddenMessages = hiddenMessages,
        stickers = DefaultTeamChatStickers(context),
        actionListPresenter = DefaultActionListPresenter(
            room.baseRoom, VerifiedUserSendFailureFactory(room.baseRoom), DefaultDateFormatter(), DefaultTeamChatContentRestriction(context, accounts.store),
        ),
        readReceiptBottomSheetPresenter = ReadReceiptBottomSheetPresenter(),
        roomCallStatePresenter = noCall,
        clipboardHelper = clipboardHelper(context),
        htmlConverterProvider = DefaultHtmlConverterProvider(
            MentionSpanProvider(DefaultPermalinkParser(), DefaultMentionSpanFormatter(RoomMemberProfilesCache(), RoomNamesCache(), nicknames), MentionSpanTheme()),
        ),
        buildMeta = BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.2.3", 1),
        timelineController = TimelineController(room, room.liveTimeline, scope, dispatchers),
        permalinkParser = DefaultPermalinkParser(),
        analyticsService = NoopAnalyticsService(),
        encryptionService = room.baseRoom.client.encryptionService,
        featureFlagService = DefaultFeatureFlagService(emptySet()),
        addRecentEmoji = DefaultAddRecentEmoji(room.baseRoom.client, dispatchers),
        lastSeen = DefaultTeamChatLastSeen(context, accounts.store, DefaultTeamChatAdminInsights(accounts.store)),
        translations = TeamChatMessageTranslations(DefaultTeamChatTranslation(context, securityLevel), room.baseRoom),
        nicknames = nicknames,
    )
}
