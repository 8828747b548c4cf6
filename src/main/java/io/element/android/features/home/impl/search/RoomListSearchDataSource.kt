/*
 * Turns a query plus the room list service's summaries into one shared flow of result rows.
 * setSearchQuery writes the query into a state flow. Any change to the query, the summaries, the
 * hidden ids or the nicknames reruns the matching on the computation dispatcher. The graph's
 * factory builds a new data source for each scope that is passed to it.
 */
package io.element.android.features.home.impl.search

import dev.zacsweers.metro.Provider
import io.element.android.features.home.impl.datasource.RoomListRoomSummaryFactory
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.roomlist.RustRoomListService
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.libraries.teamchat.TeamChatNicknames
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.shareIn

/**
 * The home search: the joined rooms whose name, or the nickname of a direct chat's other member, holds the query
 * (letter case aside); a blank query finds none. Chats in the secret folder and those travel mode hides are never
 * found. The results are shared in the [coroutineScope] of the screen that searches.
 */
class RoomListSearchDataSource(
    coroutineScope: CoroutineScope,
    roomListService: RustRoomListService,
    dispatchers: CoroutineDispatchers,
    private val roomListRoomSummaryFactory: RoomListRoomSummaryFactory,
    sessionId: SessionId,
    hiddenChats: DefaultTeamChatHiddenChats,
    private val nicknames: TeamChatNicknames,
    client: RustMatrixClient,
    travelMode: DefaultTeamChatTravelMode,
) {
    /**
     * The query starts empty, so the first result is an empty list. The state flow drops a value
     * equal to the current one, so setting the same text twice reruns nothing.
     */
    private val query = MutableStateFlow("")

    /**
     * This is the union of the folder's set and travel mode's set. combine waits until both flows
     * have emitted, so no results appear before then.
     */
    @Suppress("UNCHECKED_CAST")
    private val hiddenRoomIds: Flow<Set<RoomId>> = combine(
        hiddenChats.hiddenRoomIdsFlow(sessionId),
        travelMode.hiddenRoomIdsFlow(sessionId) as Flow<Set<RoomId>>,
    ) { folder, travel -> folder + travel }

    /**
     * WhileSubscribed starts the matching with the first collector and stops it when the last one
     * leaves. replay = 1 hands a new collector the latest list. The summary factory runs twice for
     * each match: once to read the shown name, then again to build the row.
     */
    val roomSummaries: Flow<ImmutableList<RoomListRoomSummary>> =
        combine(query, roomListService.allRooms.summaries, hiddenRoomIds, nicknames.nicknames) { query, rooms, hidden, nicknamesById ->
            val text = query.trim()
            // For example, a query of "  " trims to empty and returns at once, without reading any
            // room.
            if (text.isEmpty()) return@combine persistentListOf()
            // The rows keep the service's order. For example, "ann" finds a room named "Annual
            // plan". It also finds a DM named "Bob" whose hero has the nickname "Annie". For a
            // room that is not a DM, the heroes' nicknames are never checked.
            rooms.map { it.info }
                .filter { it.currentUserMembership == CurrentUserMembership.JOINED && it.id !in hidden }
                .filter { info ->
                    roomListRoomSummaryFactory.create(info).name.orEmpty().contains(text, ignoreCase = true) ||
                        info.isDm && info.heroes.any { nicknamesById[it.userId].orEmpty().contains(text, ignoreCase = true) }
                }
                .map { roomListRoomSummaryFactory.create(it) }
                .toImmutableList()
        }
            .flowOn(dispatchers.computation)
            .shareIn(coroutineScope, SharingStarted.WhileSubscribed(), replay = 1)

    /**
     * The text is stored untrimmed and trimmed only when matching. So "a" and "a " are different
     * values, and each one reruns the search.
     */
    fun setSearchQuery(searchQuery: String) {
        query.value = searchQuery
    }

    /** The scope is the searching screen's; the rest is the session's. */
    fun interface Factory {
        fun create(coroutineScope: CoroutineScope): RoomListSearchDataSource

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            /**
             * This forwards to the generated factory, so everything except the scope comes from
             * the graph's providers.
             */
            override fun create(coroutineScope: CoroutineScope): RoomListSearchDataSource = delegateFactory.create(coroutineScope)
        }
    }

    class MetroFactory(
        @JvmField val roomListService: Provider<*>,
        @JvmField val dispatchers: Provider<*>,
        @JvmField val roomListRoomSummaryFactory: Provider<*>,
        @JvmField val sessionId: Provider<*>,
        @JvmField val hiddenChats: Provider<*>,
        @JvmField val nicknames: Provider<*>,
        @JvmField val client: Provider<*>,
        @JvmField val travelMode: Provider<*>,
    ) {
        /**
         * Every provider is read again on each call. A provider that yields another type makes its
         * cast throw ClassCastException.
         */
        fun create(coroutineScope: CoroutineScope): RoomListSearchDataSource = RoomListSearchDataSource(
            coroutineScope,
            roomListService() as RustRoomListService,
            dispatchers() as CoroutineDispatchers,
            roomListRoomSummaryFactory() as RoomListRoomSummaryFactory,
            sessionId() as SessionId,
            hiddenChats() as DefaultTeamChatHiddenChats,
            nicknames() as TeamChatNicknames,
            client() as RustMatrixClient,
            travelMode() as DefaultTeamChatTravelMode,
        )
    }
}
