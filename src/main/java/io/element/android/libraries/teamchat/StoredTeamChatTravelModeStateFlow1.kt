// SuspendLambda is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.element.android.libraries.teamchat

import app.teamchat.android.R

import io.element.android.features.location.api.Location
import io.element.android.features.location.impl.show.LocationShareItem
import io.element.android.features.location.impl.show.ShowLocationPresenter
import io.element.android.libraries.dateformatter.api.DateFormatterMode
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.getBestName
import io.element.android.libraries.matrix.api.room.location.LiveLocationShare

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function3

import kotlinx.collections.immutable.toImmutableList

/**
 * Coroutine body shared by three combined flows; [classId] selects the travel mode state (0),
 * the live location share items (1) or the chat safety impersonation check (2).
 */
class StoredTeamChatTravelModeStateFlow1(private val owner: Any?, private val sessionId: Any?, continuation: Continuation<Any?>?, private val classId: Int) : SuspendLambda(3, continuation), Function3<Any?, Any?, Any?, Any?> {
    /**
     * Swaps the argument order so that the safety object lands in owner and the room id string in
     * sessionId, with classId fixed at 2.
     */
    constructor(sessionId: String, safety: DefaultTeamChatChatSafety, continuation: Continuation<Any?>?) : this(safety, sessionId, continuation, 2)

    /**
     * Holds the first combined flow value; invoke sets it on a fresh instance before invokeSuspend
     * reads it.
     */
    private var first: Any? = null
    /**
     * Holds the second combined flow value; it is cast to a Set in modes 0 and 2 and to a List in
     * mode 1.
     */
    private var second: Any? = null

    /**
     * Each emission builds a new instance with the same owner, sessionId and classId, stores p1
     * and p2, and runs invokeSuspend at once; p3 is the continuation. A value of the wrong type
     * throws ClassCastException here.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return when (this.classId) {
            0 -> {
                val lambda = StoredTeamChatTravelModeStateFlow1(this.owner as DefaultTeamChatTravelMode, this.sessionId as String, p3 as Continuation<Any?>, 0)
                lambda.first = p1
                lambda.second = p2 as Set<*>
                lambda.invokeSuspend(Result.success(Unit))
            }
            1 -> {
                // In mode 1 the owner slot carries the share comparator and the sessionId slot
                // carries the presenter.
                val lambda = StoredTeamChatTravelModeStateFlow1(this.owner as Comparator<*>, this.sessionId as ShowLocationPresenter, p3 as Continuation<Any?>, 1)
                lambda.first = p1
                lambda.second = p2 as List<*>
                lambda.invokeSuspend(Result.success(Unit))
            }
            else -> {
                val lambda = StoredTeamChatTravelModeStateFlow1(this.sessionId as String, this.owner as DefaultTeamChatChatSafety, p3 as Continuation<Any?>)
                lambda.first = p1
                lambda.second = p2 as Set<*>
                lambda.invokeSuspend(Result.success(Unit))
            }
        }
    }

    /**
     * The result argument is ignored and there is no suspension point, so the computed value is
     * returned directly.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (this.classId) {
            // Wraps the session id string in SessionId and passes the live shares map and the
            // string set through unchanged.
            0 -> DefaultTeamChatTravelMode.stateOf(first as Map<String, List<TeamChatTravelMode.LiveShare?>>, second as Set<String?>, SessionId(sessionId as String))
            1 -> {
                // Sorts before mapping, so the output order follows the comparator; sortedWith is
                // stable, so equal shares keep their incoming order.
                val sortedShares = (first as List<LiveLocationShare>)
                                    .sortedWith(owner as Comparator<in LiveLocationShare>)
                val presenter = sessionId as ShowLocationPresenter
                val members = second as List<RoomMember>
                val items = ArrayList<LocationShareItem?>()
                for (share in sortedShares) {
                    val lastLocation = share.lastLocation
                    val userId = share.userId
                    // This is null when the share has no last location or when its geo URI does
                    // not give a Location; either case yields a null item.
                    val location = lastLocation?.let { Location.fromGeoUri(it.geoUri) }
                    items.add(
                        if (lastLocation != null && location != null) {
                            // Takes the first room member with a matching user id; with no match,
                            // avatarUrl is null as well.
                            val member = members.firstOrNull { it.userId.value == userId }
                            // Without a member, the user id is shown without the home server part.
                            val bestName = member?.getBestName() ?: userId.removeSuffix(":homeserver.example")
                            val avatarUrl = member?.avatarUrl
                            val timestamp = presenter.stringProvider.getString(
                                R.string.screen_static_location_sheet_timestamp_description,
                                presenter.dateFormatter.format(lastLocation.timestamp, DateFormatterMode.Full, true),
                            )
                            // The last argument is true only when the share belongs to the
                            // session's own user.
                            LocationShareItem(
                                userId,
                                bestName,
                                AvatarData(userId, bestName, avatarUrl, AvatarSize.UserListItem),
                                timestamp,
                                location,
                                true,
                                lastLocation.assetType,
                                userId == presenter.joinedRoom.sessionId.value,
                            )
                        } else {
                            null
                        }
                    )
                }
                // Drops the null entries, so the list holds only shares with a usable location, in
                // sorted order; with no such shares it is empty.
                val nonNullItems = ArrayList<LocationShareItem>()
                for (item in items) {
                    if (item != null) {
                        nonNullItems.add(item)
                    }
                }
                return nonNullItems.toImmutableList()
            }
            else -> {
                // In mode 2 the sessionId string is read as a room id.
                val roomId = RoomId(sessionId as String)
                val contacts = first as Map<RoomId, TeamChatChatSafetyRules.Contact>
                // A room with no contact entry yields null.
                contacts.get(roomId)?.let {
                    // User ids in the second set are exempt, so no impersonation is reported for
                    // them.
                    if (!(second as Set<String>).contains(it.userId)) {
                        // The candidates are deduplicated by user id, keeping the first contact
                        // seen for each id.
                        val impersonated = TeamChatChatSafetyRules.findImpersonated(
                            it,
                            contacts.values.distinctBy { contact -> contact.userId },
                            (owner as DefaultTeamChatChatSafety).selfId,
                            it.firstSeenMillis,
                        )
                        if (impersonated != null) {
                            // Carries the shown name and user id of the impersonated contact, plus
                            // the user id of the suspect contact.
                            return TeamChatImpersonation(TeamChatChatSafetyRules.shownName(impersonated), impersonated.userId, it.userId)
                        }
                    }
                }
                return null
            }
        }
    }
}
