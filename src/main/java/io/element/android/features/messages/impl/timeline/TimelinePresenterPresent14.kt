/*
 * Runs one of many small suspend bodies chosen by the integer classId, casting the stored receiver
 * and captured values to whatever types that branch expects. create() builds a fresh instance per
 * invocation: for classIds 6, 7, 8, 10, 17, 20 and 23 the invocation argument becomes the
 * receiver, otherwise the receiver given at construction is reused. invoke() runs the new
 * instance's invokeSuspend once with a successful Unit result and passes the body's return value
 * on only for classIds 1, 8, 10, 16, 17, 22 and 27. Every branch calls result.getOrThrow() and
 * casts its inputs unchecked, so a wrong type for a classId fails with ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package io.element.android.features.messages.impl.timeline

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import androidx.compose.ui.text.AnnotatedString
import app.teamchat.android.R
import coil3.util.BitmapsKt
import com.freeletics.flowredux.compose.StateAndDispatch
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzpn
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzsa
import io.element.android.appnav.`LoggedInFlowNode$resolve$joinedRoomCallback$1`
import io.element.android.appnav.root.RootPresenter
import io.element.android.features.home.impl.`HomeFlowNode$openNotesTab$1$1`
import io.element.android.features.invitepeople.impl.DefaultInvitePeoplePresenter
import io.element.android.features.invitepeople.impl.DefaultInvitePeopleState
import io.element.android.features.login.impl.login.LoginModePresenter
import io.element.android.features.messages.impl.`MessagesPresenter$present$threadsList$2$1$2`
import io.element.android.features.messages.impl.pinned.banner.PinnedMessagesBannerItem
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.model.virtual.TimelineItemDaySeparatorModel
import io.element.android.features.messages.impl.timeline.model.virtual.TimelineItemLoadingIndicatorModel
import io.element.android.features.messages.impl.topbars.`ThreadTopBarKt$$ExternalSyntheticLambda3`
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.features.preferences.impl.moderation.DefaultMediaPreviewConfigStateStore
import io.element.android.features.preferences.impl.tasks.DefaultTeamChatMediaCache
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatManagePeopleState
import io.element.android.features.preferences.impl.teamchat.admin.`TeamChatManagePeopleViewKt$$ExternalSyntheticLambda2`
import io.element.android.features.preferences.impl.teamchat.travel.TeamChatTravelModeFlowNode
import io.element.android.features.preferences.impl.teamchat.travel.TeamChatTravelModeState
import io.element.android.features.rageshake.api.preferences.RageshakePreferencesState
import io.element.android.features.rageshake.impl.rageshake.DefaultRageShake
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporter
import io.element.android.features.roomdetails.impl.RoomDetailsFlowNode
import io.element.android.features.roomdetails.impl.RoomDetailsPresenter
import io.element.android.features.roomdetails.impl.invite.RoomInviteMembersNode
import io.element.android.features.roomdetails.impl.members.RoomMembers
import io.element.android.features.securebackup.impl.teamchat.TeamChatRecoveryKeyEvent
import io.element.android.features.securebackup.impl.teamchat.TeamChatRecoveryKeyState
import io.element.android.features.securityandprivacy.impl.BackstackSecurityAndPrivacyNavigator
import io.element.android.features.space.impl.addroom.AddRoomToSpaceState
import io.element.android.features.teamchatnotes.impl.FileTeamChatNotesStore
import io.element.android.features.teamchatnotes.impl.`FileTeamChatNotesStore$$ExternalSyntheticLambda0`
import io.element.android.features.teamchatnotes.impl.TeamChatNote
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditPresenter
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteSync
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationPresenter
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationStateMachine
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.appyx.`DebugNavStateKt$$ExternalSyntheticLambda0`
import io.element.android.libraries.core.bool.BooleansKt
import io.element.android.libraries.eventformatter.impl.PrefixWithKt
import io.element.android.libraries.matrix.api.media.MediaPreviewValue
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.RoomMembersState
import io.element.android.libraries.matrix.api.room.RoomMembersStateKt
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.libraries.matrix.api.room.SendQueueUpdate
import io.element.android.libraries.matrix.api.room.powerlevels.RoomPowerLevels
import io.element.android.libraries.matrix.api.room.powerlevels.UserRoleChange
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.api.timeline.item.event.AudioMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.EmoteMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.FailedToParseMessageLikeContent
import io.element.android.libraries.matrix.api.timeline.item.event.FailedToParseStateContent
import io.element.android.libraries.matrix.api.timeline.item.event.FileMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.GalleryMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.ImageMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.LocationMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.api.timeline.item.event.MessageTypeWithAttachment
import io.element.android.libraries.matrix.api.timeline.item.event.NoticeMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.OtherMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.PollContent
import io.element.android.libraries.matrix.api.timeline.item.event.RedactedContent
import io.element.android.libraries.matrix.api.timeline.item.event.StickerContent
import io.element.android.libraries.matrix.api.timeline.item.event.TextMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.UnableToDecryptContent
import io.element.android.libraries.matrix.api.timeline.item.event.UnknownContent
import io.element.android.libraries.matrix.api.timeline.item.event.VideoMessageType
import io.element.android.libraries.matrix.api.timeline.item.event.VoiceMessageType
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.matrix.ui.messages.ToPlainTextKt
import io.element.android.libraries.teamchat.TeamChatTravelModeMachine
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.`FlowKt__LimitKt$dropWhile$$inlined$unsafeFlow$1`
import kotlinx.coroutines.flow.launchIn
import timber.log.Timber
import uniffi.matrix_sdk.EncryptionSystem
import java.io.File

/**
 * Suspend lambda shared by several presenters and nodes; [classId] selects which body runs.
 */
class `TimelinePresenter$present$14$1` : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Fixed for the life of the instance and copied into every instance create() builds, so one
     * lambda keeps running the same branch on each invocation.
     */
    private val classId: Int
    /**
     * Mutable because create() assigns it after the receiver-less constructor for argument-taking
     * classIds; if that constructor is used and create() is skipped, it stays null and the
     * branch's cast fails.
     */
    private var receiver: Any? = null
    /**
     * Passed by reference into each instance create() builds, so mutable captured objects such as
     * the Ref in classId 10 keep their contents across invocations.
     */
    private val captured: Any?

    constructor(receiver: Any?, captured: Any?, continuation: Continuation<*>?, classId: Int) : super(2, continuation as Continuation<Any?>?) {
        this.classId = classId
        this.receiver = receiver
        this.captured = captured
    }

    /**
     * Leaves receiver null; this form is meant for classIds whose receiver arrives later as the
     * invocation argument.
     */
    constructor(captured: Any?, continuation: Continuation<*>?, classId: Int) : super(2, continuation as Continuation<Any?>?) {
        this.classId = classId
        this.captured = captured
    }

    /**
     * Returns a new instance each time rather than reusing this one, so receiver changes for one
     * run never leak into another; only captured is shared.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = when (classId) {
        // These lambdas take their receiver from the invocation argument
        6, 7, 8, 10, 17, 20, 23 -> `TimelinePresenter$present$14$1`(captured, completion, classId).apply {
            // Set after construction because the two-argument constructor has no receiver
            // parameter.
            this.receiver = value
        }
        else -> `TimelinePresenter$present$14$1`(receiver, captured, completion, classId)
    }

    /**
     * p1 is the value handed to create() and p2 must be a Continuation, otherwise the cast throws
     * before any body runs.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Passing Result.success(Unit) means the getOrThrow() call at the top of each branch
        // cannot throw on this path.
        val result = (create(p1, p2 as Continuation<*>) as `TimelinePresenter$present$14$1`).invokeSuspend(Result.success(Unit))
        return when (classId) {
            // These lambdas produce a value; the others only run for their side effects
            1, 8, 10, 16, 17, 22, 27 -> result
            else -> Unit
        }
    }

    /**
     * Each branch reads receiver and captured afresh, and the returned value is discarded by
     * invoke() except for the value-producing classIds.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (classId) {
            // Logs the timeline mode together with the presenter's current focus request state; it
            // changes no state.
            0 -> {
                result.getOrThrow()
                val presenter = receiver as TimelinePresenter
                // Timber.tag applies only to the next log call on this thread, so it must directly
                // precede the Timber.d below.
                Timber.tag("TimelinePresenter")
                val timelineMode = captured as Timeline.Mode
                Timber.d("Timeline: " + timelineMode + " | focus state: " + presenter.focusRequestState.value)
                return Unit
            }
            // Builds the pinned-messages banner entry for one timeline item, returning null for
            // non-event items, events without an event id, and content that is unknown or failed
            // to parse.
            1 -> {
                result.getOrThrow()
                // Stays null unless every check below passes, and null is what the caller receives
                // in those cases.
                var bannerItem: PinnedMessagesBannerItem? = null
                val item = receiver as MatrixTimelineItem
                if (item is MatrixTimelineItem.Event) {
                    val event = item.event
                    val eventId = item.eventId
                    if (eventId != null) {
                        val content = event.content
                        if (content != UnknownContent &&
                            content !is FailedToParseMessageLikeContent &&
                            content !is FailedToParseStateContent
                        ) {
                            // The same object supplies the formatter here, the string provider
                            // through _updates and the permalink parser through updates, so all
                            // three depend on how captured was set up.
                            val formatter = (captured as RoomMembershipObserver).updates as RoomMembershipObserver
                            val stringProvider = formatter._updates as AndroidStringProvider
                            val text: Any = when (content) {
                                is MessageContent -> {
                                    val permalinkParser = formatter.updates as DefaultPermalinkParser
                                    when (val type = content.type) {
                                        is EmoteMessageType -> "* " +
                                            zzpn.getDisambiguatedDisplayName_cFv56kQ(event.senderProfile, event.sender) +
                                            " " + type.body
                                        is TextMessageType -> ToPlainTextKt.toPlainText(type, permalinkParser)
                                        is VideoMessageType -> {
                                            // A filename starting with "once_", such as
                                            // "once_clip.mp4", yields the fixed view-once label,
                                            // so neither filename nor caption text reaches the
                                            // banner; a null filename takes the normal path.
                                            val filename = type.filename
                                            // View-once media is never previewed
                                            if (filename != null && filename.startsWith("once_")) {
                                                stringProvider.getString(R.string.teamchat_preview_view_once_video)
                                            } else {
                                                // The other attachment branches pass the
                                                // attachment's filename to toPlainText so it can be
                                                // used in place of a missing body.
                                                val attachment = type as MessageTypeWithAttachment
                                                formatter.prefixWith(
                                                    R.string.common_video,
                                                    ToPlainTextKt.toPlainText(attachment, permalinkParser, attachment.filename)
                                                )
                                            }
                                        }
                                        is ImageMessageType -> {
                                            val filename = type.filename
                                            if (filename != null && filename.startsWith("once_")) {
                                                stringProvider.getString(R.string.teamchat_preview_view_once_photo)
                                            } else {
                                                val attachment = type as MessageTypeWithAttachment
                                                formatter.prefixWith(
                                                    R.string.common_image,
                                                    ToPlainTextKt.toPlainText(attachment, permalinkParser, attachment.filename)
                                                )
                                            }
                                        }
                                        is LocationMessageType -> stringProvider.getString(R.string.common_unsupported_event)
                                        is FileMessageType -> {
                                            val attachment = type as MessageTypeWithAttachment
                                            formatter.prefixWith(
                                                R.string.common_file,
                                                ToPlainTextKt.toPlainText(attachment, permalinkParser, attachment.filename)
                                            )
                                        }
                                        is AudioMessageType -> {
                                            val attachment = type as MessageTypeWithAttachment
                                            formatter.prefixWith(
                                                R.string.common_audio,
                                                ToPlainTextKt.toPlainText(attachment, permalinkParser, attachment.filename)
                                            )
                                        }
                                        is VoiceMessageType -> {
                                            // An empty string is passed as the filename, and an
                                            // empty result becomes null so the bare voice-message
                                            // label is used instead of a prefix with nothing after
                                            // it.
                                            val plainText = ToPlainTextKt.toPlainText(type as MessageTypeWithAttachment, permalinkParser, "")
                                                .takeIf { it.isNotEmpty() }
                                            if (plainText != null) {
                                                // Here the text comes first and the label second, in
                                                // the reverse argument order of formatter.prefixWith
                                                // used by the other branches.
                                                PrefixWithKt.prefixWith(plainText, stringProvider.getString(R.string.common_voice_message))
                                            } else {
                                                stringProvider.getString(R.string.common_voice_message)
                                            }
                                        }
                                        is OtherMessageType -> type.body
                                        is GalleryMessageType -> formatter.prefixWith(R.string.common_gallery, type.body)
                                        is NoticeMessageType -> type.body
                                        else -> throw NoWhenBranchMatchedException()
                                    }
                                }
                                is StickerContent -> formatter.prefixWith(R.string.common_sticker, content.filename)
                                is UnableToDecryptContent -> stringProvider.getString(R.string.common_waiting_for_decryption_key)
                                is PollContent -> formatter.prefixWith(R.string.a11y_poll, content.question)
                                is RedactedContent -> stringProvider.getString(R.string.common_message_removed)
                                else -> stringProvider.getString(R.string.common_unsupported_event)
                            }
                            // Example: a TextMessageType body rendered as the String "hello"
                            // becomes AnnotatedString("hello") keyed by the event's id.
                            bannerItem = PinnedMessagesBannerItem(
                                eventId,
                                if (text is AnnotatedString) text else AnnotatedString(text.toString())
                            )
                        }
                    }
                }
                return bannerItem
            }
            // Copies the date of the item currently held in the State into the captured
            // MutableState, so the last known date stays when the current item has none.
            2 -> {
                result.getOrThrow()
                val timelineItem = (receiver as State<*>).value as TimelineItem?
                if (timelineItem != null) {
                    // Only events with a non-empty sentDate and day-separator virtual items with a
                    // non-empty formattedDate produce a date; grouped events and other virtual
                    // items give null.
                    val date: String? = when (timelineItem) {
                        is TimelineItem.Event -> timelineItem.sentDate.takeIf { it.isNotEmpty() }
                        is TimelineItem.Virtual -> (timelineItem.model as? TimelineItemDaySeparatorModel)
                            ?.formattedDate
                            ?.takeIf { it.isNotEmpty() }
                        is TimelineItem.GroupedEvents -> null
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // Skipping null leaves the previous date in place instead of clearing it.
                    if (date != null) {
                        (captured as MutableState<Any?>).value = date
                    }
                }
                return Unit
            }
            // Handles a loading indicator coming into view by sending LoadMore in that indicator's
            // direction.
            3 -> {
                result.getOrThrow()
                Timber.d("Pagination triggered by load more indicator")
                // The receiver must be a virtual item whose model is a loading indicator; any
                // other item fails this cast.
                val model = (receiver as TimelineItem.Virtual).model as TimelineItemLoadingIndicatorModel
                ((captured as MutableState<*>).value as (Any?) -> Any?).invoke(TimelineEvent.LoadMore(model.direction))
                return Unit
            }
            // Records the captured key as true in the "teamchat_view_once" preferences file;
            // apply() updates the in-memory value at once and writes to disk in the background.
            4 -> {
                result.getOrThrow()
                (receiver as Context).getSharedPreferences("teamchat_view_once", Context.MODE_PRIVATE).edit().putBoolean(captured as String, true).apply()
                return Unit
            }
            // Resets the captured boolean state to false.
            5 -> {
                result.getOrThrow()
                (captured as MutableState<Boolean>).value = false
                return Unit
            }
            // The receiver is the newly emitted preview value, which is logged and then mirrored
            // into the store's timelineMediaPreviewValue.
            6 -> {
                val mediaPreviewValue = receiver as MediaPreviewValue
                result.getOrThrow()
                Timber.d("Timeline media preview value changed to $mediaPreviewValue")
                (captured as DefaultMediaPreviewConfigStateStore).timelineMediaPreviewValue.value = mediaPreviewValue
                return Unit
            }
            // Starts collecting ignoredUsersFlow in the produce-state scope through a wrapper
            // built with the given action, so collection stops when that scope is cancelled.
            7 -> {
                val scope = receiver as ProduceStateScope<*>
                result.getOrThrow()
                val ignoredUsersFlow = ((captured as LoginModePresenter).oAuthActionFlow as RustMatrixClient).ignoredUsersFlow
                val action = `MessagesPresenter$present$threadsList$2$1$2`(scope, null, 3)
                `FlowKt__LimitKt$dropWhile$$inlined$unsafeFlow$1`(ignoredUsersFlow, action, 3).launchIn(scope)
                return Unit
            }
            // Returns total bytes as image disk cache size plus the lengths of all regular files
            // under the media directories; for example a 10000-byte disk cache and files of 300
            // and 700 bytes give 11000.
            8 -> {
                result.getOrThrow()
                val cache = captured as DefaultTeamChatMediaCache
                // Any exception while reading the disk cache, or a missing disk cache, counts as 0
                // instead of failing the whole total.
                val imageCacheSize = runCatching {
                    cache.imageLoaderHolder.get(cache.matrixClient).diskCache?.size ?: 0L
                }.getOrDefault(0L)
                var mediaFilesSize = 0L
                // Directories are walked recursively and only regular files are summed, so
                // directory entries add nothing.
                for (directory in cache.getMediaDirectories()) {
                    mediaFilesSize += directory.walkTopDown()
                        .filter { it.isFile }
                        .sumOf { it.length() }
                }
                return imageCacheSize + mediaFilesSize
            }
            // Calls the receiver function with two callbacks built from the same state, one in
            // variant 3 and one in variant 4.
            9 -> {
                result.getOrThrow()
                val state = captured as TeamChatManagePeopleState
                (receiver as (Any?, Any?) -> Any?).invoke(
                    `TeamChatManagePeopleViewKt$$ExternalSyntheticLambda2`(state, 3),
                    `TeamChatManagePeopleViewKt$$ExternalSyntheticLambda2`(state, 4)
                )
                return Unit
            }
            // Acts as a predicate over send-queue updates that becomes true once the first local
            // event seen has been sent or has failed.
            10 -> {
                val trackedTransactionId = captured as Ref.ObjectRef<String?>
                val update = receiver as SendQueueUpdate
                result.getOrThrow()
                // Tracks the first local event and reports when it was sent or failed
                return when (update) {
                    is SendQueueUpdate.NewLocalEvent -> {
                        // Only the first NewLocalEvent is tracked: after NewLocalEvent(t1) then
                        // NewLocalEvent(t2), SentEvent(t2) gives false while SentEvent(t1) or
                        // SendError(t1) gives true.
                        if (trackedTransactionId.element == null) {
                            trackedTransactionId.element = update.transactionId
                        }
                        false
                    }
                    is SendQueueUpdate.SentEvent -> {
                        // Before any local event has been recorded the element is null, so sent or
                        // error updates always give false.
                        val element = trackedTransactionId.element
                        element != null && update.transactionId == element
                    }
                    is SendQueueUpdate.SendError -> {
                        val element = trackedTransactionId.element
                        element != null && update.transactionId == element
                    }
                    else -> false
                }
            }
            // Installs a device-unlock callback built from this state only when the travel-mode
            // step is AskingPin; other steps leave the existing callback untouched.
            11 -> {
                result.getOrThrow()
                val state = receiver as TeamChatTravelModeState
                if (state.step == TeamChatTravelModeMachine.Step.AskingPin) {
                    val deviceUnlockEntryPoint = (captured as TeamChatTravelModeFlowNode).deviceUnlockEntryPoint
                    deviceUnlockEntryPoint.deviceUnlockCallbackHolder._deviceUnlockCallback.value = `HomeFlowNode$openNotesTab$1$1`(1, state)
                }
                return Unit
            }
            // Takes a screenshot of the view and hands it to the lambda built around the captured
            // state in variant 26.
            12 -> {
                result.getOrThrow()
                val view = receiver as View
                val state = captured as MutableState<*>
                BitmapsKt.screenshot(view, `DebugNavStateKt$$ExternalSyntheticLambda0`(state, 26))
                return Unit
            }
            // Shows a short toast on the presenter's matrixClient cast to Context.
            13 -> {
                result.getOrThrow()
                // captured holds the outcome of sending the report
                Toast.makeText(
                    (receiver as DefaultInvitePeoplePresenter).matrixClient as Context,
                    if (captured !is Result.Failure) R.string.teamchat_report_sent else R.string.teamchat_report_not_sent,
                    Toast.LENGTH_SHORT
                ).show()
                return Unit
            }
            // Pushes the stored rageshake sensitivity into the live detector; nothing happens
            // while shakeDetector is null.
            14 -> {
                result.getOrThrow()
                val rageShake = (receiver as RootPresenter).rageshakeDetectionPresenter as DefaultRageShake
                val sensitivity = (captured as RageshakePreferencesState).sensitivity
                val shakeDetector = rageShake.shakeDetector
                if (shakeDetector != null) {
                    // Higher sensitivity means a higher acceleration threshold
                    shakeDetector.accelerationThreshold = (sensitivity * 4.0f).toInt() + 11
                }
                return Unit
            }
            // Deletes under the base log directory, passing the captured (File) -> Boolean
            // function to deleteAllFilesRecursive.
            15 -> {
                result.getOrThrow()
                DefaultBugReporter.deleteAllFilesRecursive((receiver as DefaultBugReporter).baseLogDirectory, captured as (File) -> Boolean)
                return Unit
            }
            // Returns active room members matching the captured query, read from the current value
            // of the members state flow.
            16 -> {
                val query = captured as String
                result.getOrThrow()
                val membersState = ((receiver as RoomMembershipObserver)._updates as BaseRoom).membersStateFlow.value as RoomMembersState
                // roomMembers may yield null, and that case becomes an empty list rather than an
                // error.
                val roomMembers: Iterable<RoomMember>? = RoomMembersStateKt.roomMembers(membersState)
                var members: List<RoomMember> = roomMembers?.filter { it.membership.isActive() } ?: emptyList()
                // A blank query such as "" or "  " returns every active member unfiltered.
                if (!query.isBlank()) {
                    // Matching is case-insensitive on user id or display name; query "ali" matches
                    // "@alice:example" or display name "Alice", and a null display name counts as
                    // no match through orFalse.
                    members = members.filter { member ->
                        member.userId.contains(query, ignoreCase = true) ||
                            BooleansKt.orFalse(member.displayName?.contains(query, ignoreCase = true))
                    }
                }
                return members
            }
            // Returns true if any requested role change differs from the user's current power
            // level; an empty list of changes gives false.
            17 -> {
                val powerLevels = receiver as RoomPowerLevels
                result.getOrThrow()
                val changes = captured as List<UserRoleChange>
                return changes.any { change -> powerLevels.powerLevelOf_gv_vgKQ(change.userId) != change.powerLevel }
            }
            // Passes the loaded data to the callback stored in the MutableState; the receiver must
            // already be AsyncData.Success or the cast throws.
            18 -> {
                result.getOrThrow()
                ((captured as MutableState<*>).value as (Any?) -> Any?).invoke((receiver as AsyncData.Success<*>).data)
                return Unit
            }
            // Opens the captured room id through the navigation callback, passing an empty list as
            // the last argument.
            19 -> {
                result.getOrThrow()
                val callback = (receiver as RoomDetailsFlowNode).callback
                val roomId = captured as String
                `LoggedInFlowNode$resolve$joinedRoomCallback$1`.`navigateToRoom_eql41mo$default`(callback.`this$0`.callback, roomId, emptyList<Any>())
                return Unit
            }
            // Starts collecting room member identity state changes for the presenter's room in the
            // produce-state scope, stopped when that scope is cancelled.
            20 -> {
                val scope = receiver as ProduceStateScope<*>
                result.getOrThrow()
                val identityStateChanges = zzsa.roomMemberIdentityStateChange((captured as RoomDetailsPresenter).room, true)
                val action = `MessagesPresenter$present$threadsList$2$1$2`(scope, null, 4)
                `FlowKt__LimitKt$dropWhile$$inlined$unsafeFlow$1`(identityStateChanges, action, 3).launchIn(scope)
                return Unit
            }
            // Navigates up once sending invites has finished, whether it succeeded or failed;
            // other action states do nothing.
            21 -> {
                result.getOrThrow()
                val sendInvitesAction = (receiver as DefaultInvitePeopleState).sendInvitesAction
                if (sendInvitesAction is AsyncAction.Success<*> || sendInvitesAction is AsyncAction.Failure) {
                    (captured as RoomInviteMembersNode).navigateUp()
                }
                return Unit
            }
            // Filters the invited, joined and banned lists with the same query predicate and
            // rebuilds RoomMembers from the results.
            22 -> {
                result.getOrThrow()
                var roomMembers = receiver as RoomMembers
                val query = (captured as TextFieldState).text.toString()
                // A blank query returns the receiver object unchanged rather than a copy.
                if (!query.isBlank()) {
                    val matchesQuery = `ThreadTopBarKt$$ExternalSyntheticLambda3`(query, 11)
                    val invited = roomMembers.invited.filter { matchesQuery.invoke(it) as Boolean }.toImmutableList()
                    val joined = roomMembers.joined.filter { matchesQuery.invoke(it) as Boolean }.toImmutableList()
                    val banned = roomMembers.banned.filter { matchesQuery.invoke(it) as Boolean }.toImmutableList()
                    roomMembers = RoomMembers(invited, joined, banned)
                }
                return roomMembers
            }
            // Same as classId 20, but the room comes from the poll history presenter and must be a
            // JoinedRustRoom.
            23 -> {
                val scope = receiver as ProduceStateScope<*>
                result.getOrThrow()
                val identityStateChanges = zzsa.roomMemberIdentityStateChange((captured as PollHistoryPresenter).room as JoinedRustRoom, true)
                val action = `MessagesPresenter$present$threadsList$2$1$2`(scope, null, 5)
                `FlowKt__LimitKt$dropWhile$$inlined$unsafeFlow$1`(identityStateChanges, action, 3).launchIn(scope)
                return Unit
            }
            // Only when an identity reset is required, the ResetIdentityOpened event is sent first
            // and then the captured callback runs.
            24 -> {
                result.getOrThrow()
                val state = receiver as TeamChatRecoveryKeyState
                if (state.mustResetIdentity) {
                    state.eventSink.invoke(TeamChatRecoveryKeyEvent.ResetIdentityOpened)
                    (captured as () -> Any?).invoke()
                }
                return Unit
            }
            // Calls onDone on the navigator's callback only when the current action is a success.
            25 -> {
                result.getOrThrow()
                val action = (receiver as MutableState<*>).value as AsyncAction<*>
                if (action is AsyncAction.Success<*>) {
                    ((captured as PollHistoryPresenter).sessionCoroutineScope as BackstackSecurityAndPrivacyNavigator).callback.onDone()
                }
                return Unit
            }
            // Runs the stored callback only after the space save action has succeeded.
            26 -> {
                result.getOrThrow()
                if ((receiver as AddRoomToSpaceState).saveAction is AsyncAction.Success<*>) {
                    ((captured as MutableState<*>).value as () -> Any?).invoke()
                }
                return Unit
            }
            // Returns the store's result of updating this session's notes with a lambda built from
            // the captured note.
            27 -> {
                result.getOrThrow()
                val presenter = receiver as TeamChatNoteEditPresenter
                val sessionId = presenter.sessionId
                val note = captured as TeamChatNote
                return (presenter.store as FileTeamChatNotesStore).update_a4Af_BQ(
                    sessionId,
                    `FileTeamChatNotesStore$$ExternalSyntheticLambda0`(note, 0)
                )
            }
            // Resends every note still marked syncPending for the captured session, using one
            // snapshot loaded from the store before the loop starts.
            28 -> {
                result.getOrThrow()
                val sync = receiver as TeamChatNoteSync
                val sessionId = captured as String
                val pendingNotes = (sync.store as FileTeamChatNotesStore).load_gv_vgKQ(sessionId).notes
                    .filter { (it as TeamChatNote).syncPending }
                for (pendingNote in pendingNotes) {
                    val note = pendingNote as TeamChatNote
                    // Notes shared with this user are sent as edits; all other pending notes are
                    // broadcast as updates.
                    if (note.isSharedWithMe()) {
                        sync.sendEdit_a4Af_BQ(sessionId, note.id)
                    } else {
                        sync.broadcastUpdate_a4Af_BQ(sessionId, note.id)
                    }
                }
                return Unit
            }
            else -> {
                // Every classId outside 0 to 28 runs this branch.
                result.getOrThrow()
                val state = (receiver as StateAndDispatch<*, *>).state.value
                // The backstack is popped only for an Initial state that is cancelled; any other
                // state leaves navigation unchanged.
                if (state is IncomingVerificationStateMachine.State.Initial && state.isCancelled) {
                    EncryptionSystem.pop((captured as IncomingVerificationPresenter).navigator.callback.`this$0`.backstack)
                }
                return Unit
            }
        }
    }
}
