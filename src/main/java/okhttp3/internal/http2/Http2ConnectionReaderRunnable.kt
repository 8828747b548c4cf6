/*
 * Wraps a single `classId` switch in a `Function0`, so one class can stand in for many small
 * callbacks. Case 0 runs an HTTP/2 connection's frame-reading loop and closes the connection when
 * it ends. Cases 1 to 21 pass the captured data, or a value taken from it or wrapped around it, to
 * a captured callback or event sink, and return `Unit`. The remaining cases build Kotlin
 * reflection type objects and return them. Both captured values are typed `Any?` and cast only
 * inside the chosen branch, so a mismatched pair of values fails with `ClassCastException` when
 * `invoke` runs, not when the object is built.
 */
package okhttp3.internal.http2

import androidx.compose.runtime.`GapPending$keyMap$2`
import androidx.compose.runtime.MutableState
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.search.MessageSearchResultItem
import io.element.android.features.home.impl.search.SearchHistoryResultItem
import io.element.android.features.licenses.impl.model.DependencyLicenseItem
import io.element.android.features.location.impl.show.LocationShareItem
import io.element.android.features.location.impl.show.ShowLocationEvent.Share
import io.element.android.features.location.impl.show.ShowLocationState
import io.element.android.features.messages.impl.actionlist.ActionListEvent.ComputeForMessage
import io.element.android.features.messages.impl.actionlist.model.TimelineItemAction
import io.element.android.features.messages.impl.pinned.list.PinnedMessagesListState.Filled
import io.element.android.features.messages.impl.timeline.model.TimelineItem.Event
import io.element.android.features.roomdetails.impl.members.RoomMemberWithIdentityState
import io.element.android.features.roomdirectory.api.RoomDescription
import io.element.android.features.viewfolder.impl.model.Item
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.spaces.SpaceServiceFilter
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.ui.media.AvatarAction
import io.element.android.libraries.mediaviewer.impl.gallery.MediaGalleryEvent
import io.element.android.libraries.mediaviewer.impl.gallery.MediaGalleryEvent.OpenInfo
import io.element.android.libraries.mediaviewer.impl.gallery.links.TeamChatLinkItem
import io.element.android.libraries.mediaviewer.impl.gallery.links.TeamChatTextMessage
import io.element.android.libraries.mediaviewer.impl.model.MediaItem.Event as MediaItemEvent
import io.element.android.libraries.mediaviewer.impl.model.MediaItem.Voice
import io.element.android.libraries.push.api.history.PushHistoryItem
import io.element.android.libraries.troubleshoot.impl.history.PushHistoryEvent.NavigateTo
import io.element.android.libraries.troubleshoot.impl.history.PushHistoryState
import io.element.android.libraries.usersearch.api.UserSearchResult
import java.io.IOException
import java.util.Collections
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.impl.AbstractTypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.impl.AbstractTypeParameterDescriptor.TypeParameterTypeConstructor
import kotlin.reflect.jvm.internal.impl.descriptors.impl.FunctionDescriptorImpl
import kotlin.reflect.jvm.internal.impl.resolve.scopes.LazyScopeAdapter
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager
import kotlin.reflect.jvm.internal.impl.types.TypeAttributes
import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutor
import kotlin.reflect.jvm.internal.impl.types.simpleTypeWithNonTrivialMemberScope
import kotlin.reflect.jvm.internal.impl.utils.SmartList
import okhttp3.internal.closeQuietly

/**
 * Runs one of several unrelated bodies, selected by [classId], using the two captured values.
 */
class Http2ConnectionReaderRunnable(
    val classId: Int,
    val reader: Any?,
    val argument: Any?,
) : Function0<Any> {

    // Same values as the primary constructor in a different order; the flag is ignored.
    constructor(argument: Any?, reader: Any?, unused: Boolean, classId: Int) : this(classId, reader, argument)

    /**
     * The result is whatever the chosen branch returns, and any `classId` that is not between 0
     * and 23 falls through to the `else` branch.
     */
    operator override fun invoke(): Any {
        when (classId) {
            0 -> {
                val reader1 = (reader as Http2Reader)
                val connection = (argument as Http2Connection)
                // Both codes start as `INTERNAL_ERROR`, so if something other than an
                // `IOException` escapes the loop, the `finally` block still closes the connection
                // with `INTERNAL_ERROR` and a null exception.
                var connectionErrorCode = ErrorCode.INTERNAL_ERROR
                var streamErrorCode = ErrorCode.INTERNAL_ERROR
                var errorException: IOException? = null
                try {
                    // The first call passes `true` to demand the connection preface; if it returns
                    // false, the thrown `IOException` lands in the catch below and becomes
                    // `PROTOCOL_ERROR`.
                    if (!reader1.nextFrame(true, connection.readerRunnable)) {
                        throw IOException("Required SETTINGS preface not received")
                    }
                    // Keep handling frames until the reader reports the end of the stream.
                    while (reader1.nextFrame(false, connection.readerRunnable)) {
                    }
                    // Reached only when the reader ends cleanly: the connection closes with
                    // `NO_ERROR`, while streams still open are cancelled.
                    connectionErrorCode = ErrorCode.NO_ERROR
                    streamErrorCode = ErrorCode.CANCEL
                } catch (e: IOException) {
                    // Every `IOException`, including the missing-preface one above, marks both the
                    // connection and its streams with `PROTOCOL_ERROR` and keeps the cause for
                    // `close`.
                    connectionErrorCode = ErrorCode.PROTOCOL_ERROR
                    streamErrorCode = ErrorCode.PROTOCOL_ERROR
                    errorException = e
                } finally {
                    // Runs on every outcome, so the connection is always closed before the reader,
                    // and `closeQuietly` keeps a failure while closing the reader from hiding the
                    // original exception.
                    connection.close(connectionErrorCode, streamErrorCode, errorException)
                    reader1.closeQuietly()
                }
                return Unit
            }
            // Splits the search result into its room id and event id and passes them as two
            // arguments.
            1 -> {
                (((reader as Function2<RoomId, EventId, Unit>)).invoke(
                    ((argument as MessageSearchResultItem).roomId),
                    ((argument as MessageSearchResultItem).eventId),
                ))
                return Unit
            }
            // Builds a new `RoomId` from the summary's `roomId` instead of passing the summary
            // itself.
            2 -> {
                (((reader as Function1<RoomId, Unit>)).invoke(
                    RoomId(((argument as RoomListRoomSummary).roomId)),
                ))
                return Unit
            }
            // Cases 3, 4, 5, 7, 8, 12, 14, 16 and 18 pass the argument through unchanged; only the
            // cast target differs.
            3 -> {
                (((reader as Function1<SearchHistoryResultItem, Unit>)).invoke(
                    (argument as SearchHistoryResultItem),
                ))
                return Unit
            }
            4 -> {
                (((reader as Function1<SpaceServiceFilter, Unit>)).invoke(
                    (argument as SpaceServiceFilter),
                ))
                return Unit
            }
            5 -> {
                (((reader as Function1<DependencyLicenseItem, Unit>)).invoke(
                    (argument as DependencyLicenseItem),
                ))
                return Unit
            }
            // The reader here is a state object: the shared location is wrapped in a `Share` event
            // and sent to that state's `eventSink`.
            6 -> {
                (((reader as ShowLocationState).eventSink).invoke(
                    Share(((argument as LocationShareItem).location)),
                ))
                return Unit
            }
            7 -> {
                (((reader as Function1<TimelineItemAction, Unit>)).invoke(
                    (argument as TimelineItemAction),
                ))
                return Unit
            }
            8 -> {
                (((reader as Function1<Event, Unit>)).invoke(
                    (argument as Event),
                ))
                return Unit
            }
            9 -> {
                // The state holder's `value` is read when `invoke` runs, not when this object was
                // built, and it is read twice; if the value is not `Filled` at that moment, the
                // cast throws.
                val state = ((((argument as MutableState<*>)).value as Filled).actionListState.eventSink)
                // Sends `ComputeForMessage` with the event from `reader` and the permissions from
                // the `Filled` state, so the action list is worked out for that message.
                state.invoke(
                    ComputeForMessage(
                        ((reader as Event)),
                        ((((argument as MutableState<*>)).value as Filled).userEventPermissions),
                    ),
                )
                return Unit
            }
            // The argument is a raw `String`, wrapped in a `UserId` before the callback runs.
            10 -> {
                (((reader as Function1<UserId, Unit>)).invoke(
                    UserId(((argument as String))),
                ))
                return Unit
            }
            // Passes only the `roomMember` field; the identity state around it is dropped.
            11 -> {
                (((reader as Function1<Any?, Unit>)).invoke(
                    (((argument as RoomMemberWithIdentityState).roomMember)),
                ))
                return Unit
            }
            12 -> {
                (((reader as Function1<RoomDescription, Unit>)).invoke(
                    (argument as RoomDescription),
                ))
                return Unit
            }
            // Unwraps the search result to its `matrixUser`.
            13 -> {
                (((reader as Function1<MatrixUser, Unit>)).invoke(
                    (((argument as UserSearchResult).matrixUser)),
                ))
                return Unit
            }
            14 -> {
                (((reader as Function1<Item, Unit>)).invoke(
                    (argument as Item),
                ))
                return Unit
            }
            // Builds a fresh `UserId` from the user's `userId.value` instead of passing the user.
            15 -> {
                (((reader as Function1<UserId, Unit>)).invoke(
                    UserId(((argument as MatrixUser).userId.value)),
                ))
                return Unit
            }
            16 -> {
                (((reader as Function1<AvatarAction, Unit>)).invoke(
                    (argument as AvatarAction),
                ))
                return Unit
            }
            // The voice item is wrapped in an `OpenInfo` gallery event before it reaches the
            // callback.
            17 -> {
                (((reader as Function1<MediaGalleryEvent, Unit>)).invoke(
                    OpenInfo(((argument as Voice))),
                ))
                return Unit
            }
            18 -> {
                (((reader as Function1<MediaItemEvent, Unit>)).invoke(
                    (argument as MediaItemEvent),
                ))
                return Unit
            }
            // Cases 19 and 20 both rebuild an `EventId` from the item's `eventId.value`; they
            // differ only in the item type they cast to.
            19 -> {
                (((reader as Function1<EventId, Unit>)).invoke(
                    EventId(((argument as TeamChatTextMessage).eventId.value)),
                ))
                return Unit
            }
            20 -> {
                (((reader as Function1<EventId, Unit>)).invoke(
                    EventId(((argument as TeamChatLinkItem).eventId.value)),
                ))
                return Unit
            }
            21 -> {
                // Here the roles are swapped: `reader` holds the data and `argument` holds the
                // state. `NavigateTo` is sent only when all three of `sessionId`, `roomId` and
                // `eventId` are non-null, which makes the `!!` below safe from null errors;
                // otherwise nothing is sent and `Unit` is still returned.
                if (((reader as PushHistoryItem).sessionId) != null && ((reader).roomId) != null && ((reader).eventId) != null) {
                    ((argument as PushHistoryState).eventSink).invoke(
                        NavigateTo(
                            ((reader).sessionId!!),
                            ((reader).roomId!!),
                            ((reader).eventId!!),
                        ),
                    )
                }
                return Unit
            }
            22 -> {
                // Returns a new type constructor for the type parameter, using the captured
                // storage manager.
                return TypeParameterTypeConstructor(
                    ((argument as AbstractTypeParameterDescriptor)),
                    ((reader as LockBasedStorageManager)),
                )
            }
            23 -> {
                // Builds a simple type with no type arguments from the parameter's type
                // constructor. Its member scope is filled lazily by a `LazyScopeAdapter` on
                // `NO_LOCKS`, with the contents supplied by a function object built around this
                // instance.
                return simpleTypeWithNonTrivialMemberScope(
                    Collections.emptyList(),
                    LazyScopeAdapter(LockBasedStorageManager.NO_LOCKS, `GapPending$keyMap$2`(5, this)),
                    TypeAttributes.Empty,
                    ((argument as AbstractTypeParameterDescriptor).getTypeConstructor()),
                    false,
                )
            }
            else -> {
                // The list's element type is nullable because `substitute` may return null, and
                // those nulls are added as they are.
                val result = SmartList<FunctionDescriptor?>()
                val substitutor = (reader as TypeSubstitutor)
                // Each overridden descriptor is substituted in iteration order; if there are none,
                // the result is an empty list.
                for (overriddenDescriptor in (argument as FunctionDescriptorImpl).getOverriddenDescriptors()) {
                    result.add(
                        overriddenDescriptor.substitute(substitutor),
                    )
                }
                return result
            }
        }
    }
}
