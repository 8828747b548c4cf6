package io.element.android.features.messages.impl.messagecomposer

import android.Manifest
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.element.android.features.location.impl.DefaultLocationService
import io.element.android.features.lockscreen.impl.DefaultLockScreenService
import io.element.android.features.messages.impl.attachments.gallery.TeamChatGalleryItem
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.core.filesafety.TeamChatFileSafety
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.room.draft.ComposerDraft
import io.element.android.libraries.matrix.api.room.draft.ComposerDraftType
import io.element.android.libraries.matrix.api.room.RoomMembershipState
import io.element.android.libraries.matrix.api.room.roomMembers
import io.element.android.libraries.mediapickers.api.PickerLauncher
import io.element.android.libraries.mediapickers.impl.DefaultPickerProvider
import io.element.android.libraries.mediaviewer.impl.local.AndroidLocalMediaFactory
import io.element.android.libraries.permissions.api.PermissionsState
import io.element.android.libraries.permissions.impl.DefaultPermissionsPresenter
import io.element.android.libraries.textcomposer.mentions.ResolvedSuggestion
import io.element.android.libraries.textcomposer.model.Suggestion
import io.element.android.libraries.textcomposer.model.SuggestionType
import io.element.android.wysiwyg.compose.RichTextEditorState
import app.teamchat.android.R
import dev.zacsweers.metro.Provider
import io.element.android.features.teamchatoutbox.api.TeamChatScheduledMessage
import io.element.android.features.teamchatoutbox.api.TeamChatSendQueueSummary
import io.element.android.libraries.teamchat.TeamChatMessageTimer
import io.element.android.features.teamchatoutbox.impl.DefaultTeamChatScheduledMessages
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.mediaupload.impl.DefaultMediaSenderFactory
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkBuilder
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.slashcommands.impl.DefaultSlashCommandService
import io.element.android.libraries.slashcommands.impl.ParsedCommand
import io.element.android.libraries.textcomposer.model.MarkdownTextEditorState
import io.element.android.libraries.textcomposer.model.MessageComposerMode
import io.element.android.libraries.textcomposer.model.TextEditorState
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.UUID

/**
 * The presenter of a room's message composer: it holds the plain-text editor and sends what was typed to the room
 * (on the session's scope, so leaving the screen doesn't stop a send), as an answer while it replies to a message,
 * as the message's new text while it edits one. A new message that is a slash command is carried out instead.
 * A failed send gives the text back. A message can be scheduled instead, kept on the device to be sent at its time.
 * The photos and videos picked in the gallery are sent each as its own message. The room's members are told while the
 * user types; a name typed after `@` brings up the room's members it matches, one picked is mentioned; after `#`, the
 * session's rooms with an address, one picked is put in as its link. The attachment menu offers a location when the
 * location service is available. What it writes (its mode) is kept in the room's [DefaultMessageComposerContext].
 */
class MessageComposerPresenter(
    val room: JoinedRustRoom,
    val sessionCoroutineScope: CoroutineScope,
    val snackbarDispatcher: SnackbarDispatcher,
    private val slashCommandService: DefaultSlashCommandService,
    val messageComposerContext: DefaultMessageComposerContext,
    private val mediaSenderFactory: DefaultMediaSenderFactory,
    private val scheduledMessages: DefaultTeamChatScheduledMessages,
    // The timeline the new messages go to: the room's, or a thread's (sent as its answers).
    private val timelineMode: Timeline.Mode = Timeline.Mode.Live,
    // The graph gives these; a composer made without them (outside the app's screens) has no pickers to open.
    val localMediaFactory: AndroidLocalMediaFactory? = null,
    private val pickerProvider: DefaultPickerProvider? = null,
    private val permissionsPresenterFactory: DefaultPermissionsPresenter.Factory? = null,
    val lockScreenService: DefaultLockScreenService? = null,
    private val locationService: DefaultLocationService? = null,
    private val roomAliasSuggestionsDataSource: RoomAliasSuggestionsDataSource? = null,
    private val permalinkBuilder: DefaultPermalinkBuilder? = null,
) : Presenter<MessageComposerState> {
    /** The pattern typed at the cursor that a suggestion may complete. */
    val suggestionSearchTrigger = mutableStateOf<Suggestion?>(null)

    /** Whether the send-later choice shows. */
    var showSendLater by mutableStateOf(false)

    private var showTextFormatting by mutableStateOf(false)

    @Composable
    override fun present(): MessageComposerState {
        val scope = rememberCoroutineScope()
        val markdownTextEditorState = remember { MarkdownTextEditorState(null, false) }
        val richTextEditorState = remember { RichTextEditorState() }
        val isFullScreen = remember { mutableStateOf(false) }
        val slashCommandAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        val showAttachmentSourcePicker = remember { mutableStateOf(false) }
        val showGalleryPicker = remember { mutableStateOf(false) }
        // No setting in this tree turns these off.
        val isSendGalleryMessagesEnabled = remember { mutableStateOf(true) }
        val sendTypingNotifications = remember { mutableStateOf(true) }
        val eventSink = remember { arrayOfNulls<(MessageComposerEvent) -> Unit>(1) }
        val onPicked: (Uri) -> Unit = { uri -> eventSink[0]?.invoke(SendUri(uri)) }
        // The state's sink stays one lambda across recompositions and calls the latest handler.
        val sink: (MessageComposerEvent) -> Unit = remember { { event -> eventSink[0]?.invoke(event) } }
        val noPicker = PickerLauncher { Timber.w("The composer of ${room.roomId} was made without the app's pickers") }
        val galleryMultiMediaPicker = pickerProvider?.registerGalleryPicker(multiple = true, onPicked) ?: noPicker
        val galleryMediaPicker = pickerProvider?.registerGalleryPicker(multiple = false, onPicked) ?: noPicker
        val filesPicker = pickerProvider?.registerFilePicker(multiple = true, onPicked) ?: noPicker
        val fileSinglePicker = pickerProvider?.registerFilePicker(multiple = false, onPicked) ?: noPicker
        val cameraPhotoPicker = pickerProvider?.registerCameraPhotoPicker { uri -> uri?.let(onPicked) } ?: noPicker
        val cameraVideoPicker = pickerProvider?.registerCameraVideoPicker(onPicked) ?: noPicker
        val suggestions = remember { mutableStateListOf<ResolvedSuggestion>() }
        ResolveSuggestionsEffect(suggestions)
        val cameraPermissionPresenter = remember { permissionsPresenterFactory?.create(Manifest.permission.CAMERA) }
        val cameraPermissionState = cameraPermissionPresenter?.present()
            ?: PermissionsState(Manifest.permission.CAMERA, false, false, false, false) {}
        val handler = MessageComposerEventHandler(
            isFullScreen, this, scope, markdownTextEditorState, richTextEditorState, slashCommandAction, galleryMultiMediaPicker,
            galleryMediaPicker, showAttachmentSourcePicker, isSendGalleryMessagesEnabled, showGalleryPicker, filesPicker,
            fileSinglePicker, cameraPermissionState, cameraPhotoPicker, cameraVideoPicker, sendTypingNotifications,
        )
        eventSink[0] = handler
        // A photo or video waiting for the camera permission is taken once it is granted.
        LaunchedEffect(cameraPermissionState.permissionGranted) {
            pendingCameraEvent?.takeIf { cameraPermissionState.permissionGranted }?.let { pendingCameraEvent = null; handler(it) }
        }
        // The room's draft comes back into the editor when the composer opens.
        LaunchedEffect(Unit, ComposerDraftLambda(this, markdownTextEditorState, richTextEditorState, null) as suspend CoroutineScope.() -> Unit)
        val messageTimers by TeamChatMessageTimer.durations.collectAsState()
        val allScheduled by remember { scheduledMessages.messages(room.sessionId) }.collectAsState(emptyList())
        val scheduled = allScheduled.filter { it.roomId == room.roomId.value }
        val now = System.currentTimeMillis()
        return MessageComposerState(
            showTextFormatting = showTextFormatting,
            textEditorState = TextEditorState.Markdown(markdownTextEditorState),
            eventSink = sink,
            mode = messageComposerContext.composerMode,
            showAttachmentSourcePicker = showAttachmentSourcePicker.value,
            showGalleryPicker = showGalleryPicker.value,
            // The phone's photo picker tells how many it lets pick at once.
            galleryMaxItems = if (!isSendGalleryMessagesEnabled.value) 1 else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) MediaStore.getPickImagesMaxLimit() else Int.MAX_VALUE,
            canShareLocation = locationService?.isServiceAvailable() == true,
            messageTimerMs = messageTimers[room.roomId.value],
            canScheduleMessages = true,
            isInThreadTimeline = timelineMode is Timeline.Mode.Thread,
            slashCommandAction = slashCommandAction.value,
            scheduledMessages = scheduled,
            // Those due and not sent yet, and those that could not be sent (RetryAllFailed sends them again).
            sendQueue = TeamChatSendQueueSummary(scheduled.count { !it.failed && it.sendAt <= now }, scheduled.count { it.failed }),
            showSendLater = showSendLater,
            suggestions = suggestions.toImmutableList(),
        )
    }

    /**
     * Fills [suggestions] with the room's joined members (the own user aside) whose name or id holds the name typed after
     * `@`, or with the session's rooms with an address whose name or address holds the name typed after `#`.
     */
    @Composable
    fun ResolveSuggestionsEffect(suggestions: SnapshotStateList<ResolvedSuggestion>) {
        val trigger = suggestionSearchTrigger.value
        val members by room.membersStateFlow.collectAsState()
        val rooms by remember { roomAliasSuggestionsDataSource?.getAllRoomAliasSuggestions() ?: flowOf(emptyList()) }.collectAsState(emptyList())
        LaunchedEffect(trigger, members, rooms) {
            val query = trigger?.takeIf { it.type == SuggestionType.Mention }?.text
            val found = if (query == null) emptyList() else members.roomMembers().orEmpty().filter { member ->
                member.membership == RoomMembershipState.JOIN && member.userId.value != room.sessionId.value &&
                    (member.displayName.orEmpty().contains(query, ignoreCase = true) || member.userId.value.contains(query, ignoreCase = true))
            }
            val roomQuery = trigger?.takeIf { it.type == SuggestionType.Room }?.text
            val foundRooms = if (roomQuery == null || permalinkBuilder == null) emptyList() else rooms.mapNotNull { summary ->
                val alias = summary.info.canonicalAlias ?: return@mapNotNull null
                if (!summary.info.name.orEmpty().contains(roomQuery, ignoreCase = true) && !alias.value.contains(roomQuery, ignoreCase = true)) return@mapNotNull null
                permalinkBuilder.permalinkForRoomAlias(alias).getOrNull()?.let { ResolvedSuggestion.Alias(alias, summary.info.name, it) }
            }
            suggestions.clear()
            suggestions.addAll(found.map { ResolvedSuggestion.Member(it) } + foundRooms)
        }
    }

    internal val threadRoot: ThreadId? get() = (timelineMode as? Timeline.Mode.Thread)?.threadRootId

    /** A camera picking that waits for the camera permission. */
    internal var pendingCameraEvent: MessageComposerEvent? = null

    /** Whether the room was last told the own user is typing, and the notice's sending (each waits for the one before). */
    private var isTypingSent = false
    private var typingNotice: Job? = null

    /** Tells the room's members when the own user starts or stops typing (only the changes, not each key). */
    internal fun setTyping(isTyping: Boolean) {
        if (isTyping == isTypingSent) return
        isTypingSent = isTyping
        val previous = typingNotice
        typingNotice = sessionCoroutineScope.launch {
            previous?.join()
            room.typingNotice(isTyping).onFailure { Timber.w(it, "Could not send a typing notice to ${room.roomId}") }
        }
    }

    /** The composer writes in [composerMode]; an edit starts from the message's text. */
    internal fun setMode(composerMode: MessageComposerMode, markdownTextEditorState: MarkdownTextEditorState) {
        if (composerMode is MessageComposerMode.Edit) markdownTextEditorState.text.value = composerMode.content
        messageComposerContext.composerMode = composerMode
    }

    /** Empties the editor and, when [resetMode], writes new messages again. */
    internal fun resetComposer(markdownTextEditorState: MarkdownTextEditorState, resetMode: Boolean) {
        markdownTextEditorState.text.value = ""
        if (resetMode) messageComposerContext.composerMode = MessageComposerMode.Normal
    }

    /** Puts the room's kept [draft] in the editor. */
    internal fun applyDraft(draft: ComposerDraft, markdownTextEditorState: MarkdownTextEditorState) {
        markdownTextEditorState.text.value = draft.plainText
    }

    /** After an attachment is sent, a reply or an edit is over. */
    fun resetComposerModeAfterAttaching() {
        if (messageComposerContext.composerMode is MessageComposerMode.Special) messageComposerContext.composerMode = MessageComposerMode.Normal
    }

    /** Sends what the editor holds, carries out a slash command (its result in [slashCommandAction]), answers or edits. */
    internal suspend fun sendMessage(markdownTextEditorState: MarkdownTextEditorState, slashCommandAction: MutableState<AsyncAction<Unit>>) {
        val message = markdownTextEditorState.getMessageMarkdown()
        if (message.isBlank()) return
        markdownTextEditorState.text.value = ""
        // A reply answers the message it quotes; the composer then writes new messages again, unless the send fails.
        val sentMode = messageComposerContext.composerMode
        val repliedTo = (messageComposerContext.composerMode as? MessageComposerMode.Reply)?.eventId
        val edited = (messageComposerContext.composerMode as? MessageComposerMode.Edit)?.eventId
        messageComposerContext.composerMode = MessageComposerMode.Normal
        setTyping(false)
        val command = if (edited == null && repliedTo == null) slashCommandService.parse(message) else ParsedCommand.NotACommand
        if (command != ParsedCommand.NotACommand) {
            slashCommandAction.value = AsyncAction.Loading
            slashCommandAction.value = slashCommandService.proceed(command, room.timelineOf(timelineMode)).fold({ AsyncAction.Success(Unit) }, { AsyncAction.Failure(it) })
            return
        }
        val timeline = room.timelineOf(timelineMode)
        val sent = if (edited != null) {
            timeline.editMessage(edited, message, null, emptyList())
        } else if (repliedTo != null) {
            timeline.replyMessage(repliedTo, message, null, emptyList())
        } else {
            timeline.sendMessage(message, null, emptyList())
        }
        sent.onFailure { error ->
            Timber.e(error, "Failed to send a message to ${room.roomId}")
            messageComposerContext.composerMode = sentMode
            markdownTextEditorState.text.value = message
            snackbarDispatcher.post(SnackbarMessage(R.string.common_error))
        }
    }

    /** Keeps what the editor holds to be sent at [sendAt], answering the message it replies to; a failed save gives the text back. */
    internal suspend fun scheduleMessage(markdownTextEditorState: MarkdownTextEditorState, sendAt: Long) {
        val message = markdownTextEditorState.getMessageMarkdown()
        if (message.isBlank()) return
        markdownTextEditorState.text.value = ""
        val repliedTo = (messageComposerContext.composerMode as? MessageComposerMode.Reply)?.eventId
        messageComposerContext.composerMode = MessageComposerMode.Normal
        setTyping(false)
        val scheduled = TeamChatScheduledMessage(
            id = UUID.randomUUID().toString(),
            roomId = room.roomId.value,
            body = message,
            htmlBody = null,
            mentions = emptyList(),
            replyToEventId = repliedTo?.value,
            sendAt = sendAt,
            createdAt = System.currentTimeMillis(),
            failed = false,
        )
        if (!scheduledMessages.update(room.sessionId) { it + scheduled }) {
            markdownTextEditorState.text.value = message
            snackbarDispatcher.post(SnackbarMessage(R.string.common_error))
        }
    }

    /** Changes this room's scheduled messages; a failed save is told. */
    internal fun updateScheduled(transform: (List<TeamChatScheduledMessage>) -> List<TeamChatScheduledMessage>) {
        if (!scheduledMessages.update(room.sessionId) { messages -> messages.filterNot { it.roomId == room.roomId.value } + transform(messages.filter { it.roomId == room.roomId.value }) }) {
            snackbarDispatcher.post(SnackbarMessage(R.string.common_error))
        }
    }

    /** Takes the scheduled message [id] back into the editor to be changed; it is no longer scheduled. */
    internal suspend fun editScheduled(id: String, markdownTextEditorState: MarkdownTextEditorState) {
        // The store reads and writes its file: off the main thread.
        val scheduled = withContext(Dispatchers.IO) {
            scheduledMessages.load(room.sessionId).firstOrNull { it.id == id }?.also { updateScheduled { messages -> messages.filterNot { it.id == id } } }
        } ?: return
        markdownTextEditorState.text.value = scheduled.body
    }

    /** Sends [uri] of [mimeType] (as a file when [sendAsFile]), answering [inReplyTo] when given. */
    internal suspend fun sendAttachment(uri: Uri, mimeType: String?, sendAsFile: Boolean, inReplyTo: EventId?) {
        if (isRefusedForSafety(uri, mimeType)) {
            snackbarDispatcher.post(SnackbarMessage(R.string.teamchat_share_file_safety_cannot_send))
            return
        }
        val sentType = mimeType.takeUnless { sendAsFile } ?: "application/octet-stream"
        mediaSenderFactory.create(timelineMode).sendMedia(uri, sentType, inReplyTo = inReplyTo, keepFailed = true).onFailure { error ->
            Timber.e(error, "Failed to send a media to ${room.roomId}")
            snackbarDispatcher.post(SnackbarMessage(R.string.common_error))
        }
    }

    /** Whether [uri] is a harmful kind of file by its name (the phone's, read off the main thread) or its [mimeType]; no [uri], not refused. */
    internal suspend fun isRefusedForSafety(uri: Uri?, mimeType: String?): Boolean = uri != null && withContext(Dispatchers.IO) {
        val name = localMediaFactory?.createFromUri(uri, mimeType, null, null)?.info?.filename ?: uri.lastPathSegment
        TeamChatFileSafety.check(name, mimeType) is TeamChatFileSafety.Verdict.Blocked
    }

    /** Sends the photos and videos picked in the gallery, each as its own message. */
    internal fun handlePickedMediaList(items: List<TeamChatGalleryItem>, sendAsFile: Boolean) {
        sessionCoroutineScope.launch {
            items.forEach { item -> sendAttachment(item.uri, item.mimeType ?: if (item.isVideo) "video/*" else "image/*", sendAsFile, null) }
        }
    }

    /** Puts [suggestion]'s text in place of the pattern typed at the cursor. */
    internal fun insertSuggestion(suggestion: ResolvedSuggestion, markdownTextEditorState: MarkdownTextEditorState) {
        val typed = suggestionSearchTrigger.value ?: return
        val text = markdownTextEditorState.text.value
        markdownTextEditorState.text.value = text.replaceRange(typed.start, typed.end.coerceAtMost(text.length), suggestion.text + " ")
        suggestionSearchTrigger.value = null
    }

    /** Formatting shows or hides its tools; the text stays in the editor. */
    internal fun toggleTextFormatting(enabled: Boolean) {
        showTextFormatting = enabled
    }

    /**
     * The room's draft from what the editor holds, or null when it is empty or holds a message's edit (a draft comes
     * back as a new message, so a kept edit would be sent again as one).
     */
    fun createDraftFromState(markdownTextEditorState: MarkdownTextEditorState, richTextEditorState: RichTextEditorState): ComposerDraft? =
        markdownTextEditorState.getMessageMarkdown().takeIf { it.isNotBlank() && messageComposerContext.composerMode !is MessageComposerMode.Edit }
            ?.let { ComposerDraft(it, null, ComposerDraftType.NewMessage) }

    /** Keeps [draft] as the room's draft; none keeps an empty one. */
    internal suspend fun updateDraft(draft: ComposerDraft?) {
        room.baseRoom.saveComposerDraft(draft ?: ComposerDraft("", null, ComposerDraftType.NewMessage), threadRoot)
            .onFailure { Timber.w(it, "Could not keep the draft of ${room.roomId}") }
    }

    /** Metro's assisted factory: one composer for each messages screen, sending into its [Timeline.Mode]. */
    fun interface Factory {
        fun create(timelineMode: Timeline.Mode): MessageComposerPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(timelineMode: Timeline.Mode): MessageComposerPresenter = delegateFactory.newInstance(timelineMode)
        }
    }

    /**
     * The composer's dependencies in the room graph's order (the last one given by [DefaultRichTextEditorStateFactory]).
     * The composer reads the session's scope, the room, the snackbar, its context, the slash command service, the media
     * sender factory, the scheduled messages, the picker provider, the local media factory, the permissions presenter factory,
     * the lock screen service, the location service, the room address suggestions and the permalink builder; the mention,
     * other suggestion and scanning ones are handed over for the composer's parts this tree doesn't hold, several as R8
     * holders whose classes it doesn't name.
     */
    class MetroFactory(
        val sessionCoroutineScope: Provider<*>,
        val room: Provider<*>,
        val pickerProvider: Provider<*>,
        val sessionPreferencesStore: Provider<*>,
        val localMediaFactory: Provider<*>,
        val mediaSenderFactory: Provider<*>,
        val snackbarDispatcher: Provider<*>,
        val analyticsService: Provider<*>,
        val locationService: Provider<*>,
        val messageComposerContext: Provider<*>,
        val roomAliasSuggestionsDataSource: Provider<*>,
        val permalinkParser: Provider<*>,
        val permalinkBuilder: Provider<*>,
        val permissionsPresenterFactory: Provider<*>,
        val clientHolder: Provider<*>,
        val mentionSpanProvider: Provider<*>,
        val textPillificationHelper: Provider<*>,
        val slashCommandsHolder: Provider<*>,
        val mediaOptimizationConfigProvider: Provider<*>,
        val notificationConversationService: Provider<*>,
        val slashCommandService: Provider<*>,
        val featureFlagService: Provider<*>,
        val contentScannerService: Provider<*>,
        val contentValidationCache: Provider<*>,
        val uploadSafety: Provider<*>,
        val scheduledMessages: Provider<*>,
        val syncService: Provider<*>,
        val lockScreenService: Provider<*>,
        val defaultValue: Provider<*>,
    ) {
        fun newInstance(timelineMode: Timeline.Mode): MessageComposerPresenter = MessageComposerPresenter(
            room = room.invoke() as JoinedRustRoom,
            sessionCoroutineScope = sessionCoroutineScope.invoke() as CoroutineScope,
            snackbarDispatcher = snackbarDispatcher.invoke() as SnackbarDispatcher,
            slashCommandService = slashCommandService.invoke() as DefaultSlashCommandService,
            messageComposerContext = messageComposerContext.invoke() as DefaultMessageComposerContext,
            mediaSenderFactory = mediaSenderFactory.invoke() as DefaultMediaSenderFactory,
            scheduledMessages = scheduledMessages.invoke() as DefaultTeamChatScheduledMessages,
            timelineMode = timelineMode,
            localMediaFactory = localMediaFactory.invoke() as? AndroidLocalMediaFactory,
            pickerProvider = pickerProvider.invoke() as? DefaultPickerProvider,
            permissionsPresenterFactory = permissionsPresenterFactory.invoke() as? DefaultPermissionsPresenter.Factory,
            lockScreenService = lockScreenService.invoke() as? DefaultLockScreenService,
            locationService = locationService.invoke() as? DefaultLocationService,
            roomAliasSuggestionsDataSource = roomAliasSuggestionsDataSource.invoke() as? RoomAliasSuggestionsDataSource,
            permalinkBuilder = permalinkBuilder.invoke() as? DefaultPermalinkBuilder,
        )
    }
}
