/*
 * Builds a flow of summaries for the rooms hidden in the secret folder. It creates a room list
 * from the caller's service and scope, combines that list's rulers with the session's hidden room
 * ids, keeps only filled rulers whose room is hidden, and turns each one into a summary on the
 * computation dispatcher. Instances come from Factory, whose Impl hands off to MetroFactory, which
 * takes the remaining dependencies from providers.
 */
package io.element.android.features.home.impl.secretfolder

import dev.zacsweers.metro.Assisted
import dev.zacsweers.metro.AssistedFactory
import dev.zacsweers.metro.AssistedInject
import dev.zacsweers.metro.Provider
import io.element.android.features.home.impl.datasource.RoomListRoomSummaryFactory
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.roomlist.RoomListRuler
import io.element.android.libraries.matrix.impl.roomlist.RustRoomListService
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

@AssistedInject
class TeamChatSecretFolderDataSource(
    @Assisted scope: CoroutineScope,
    @Assisted service: RustRoomListService,
    dispatchers: CoroutineDispatchers,
    val roomSummaryFactory: RoomListRoomSummaryFactory,
    val sessionId: SessionId,
    val hiddenChats: DefaultTeamChatHiddenChats,
) {
    /**
     * Created once when the instance is constructed, so its lifetime follows the assisted scope
     * rather than any collector of chats.
     */
    val roomList = service.createRoomList(
        pageSize = 200,
        scope = scope
    )

    // Summaries of the loaded rooms that are hidden in the secret folder.
    val chats: Flow<List<RoomListRoomSummary>> =
        roomList
            .rulers
            .combine(
                hiddenChats.hiddenRoomIdsFlow(sessionId)
            ) { rulers, hiddenRoomIds -> rulers to hiddenRoomIds }
            .map { (rulers, hiddenRoomIds) ->
                rulers.values
                    .mapNotNull { ruler ->
                        when (ruler) {
                            is RoomListRuler.Filled -> ruler.room
                            // Loading and placeholder rulers hold no room and are dropped. For
                            // example, rulers Filled(A), Loading and Filled(B) with hidden ids {B}
                            // yield a single summary, for B.
                            RoomListRuler.Loading -> null
                            RoomListRuler.PlaceHolder -> null
                        }
                    }
                    .filter { info -> info.id in hiddenRoomIds }
                    .map { info -> roomSummaryFactory.create(info) }
            }
            .flowOn(dispatchers.computation)

    /**
     * Scope and service are supplied at each call, and the rest come from the dependency graph.
     */
    @AssistedFactory
    fun interface Factory {
        fun create(
            scope: CoroutineScope,
            service: RustRoomListService,
        ): TeamChatSecretFolderDataSource

        // Forwards every call unchanged to the generated-style MetroFactory.
        class Impl(@JvmField val delegateFactory: MetroFactory) : Factory {
            override fun create(scope: CoroutineScope, service: RustRoomListService): TeamChatSecretFolderDataSource =
                delegateFactory.create(scope, service)
        }
    }

    /** The graph also passes the session's room list service; the caller's one is the one used. */
    class MetroFactory(
        @JvmField val roomListService: Provider<*>,
        @JvmField val dispatchers: Provider<*>,
        @JvmField val roomSummaryFactory: Provider<*>,
        @JvmField val sessionId: Provider<*>,
        @JvmField val hiddenChats: Provider<*>,
    ) {
        /**
         * Each provider is invoked on every create call and its value cast to the parameter type,
         * so a provider of the wrong type throws ClassCastException here.
         */
        fun create(scope: CoroutineScope, service: RustRoomListService): TeamChatSecretFolderDataSource = TeamChatSecretFolderDataSource(
            scope,
            service,
            dispatchers() as CoroutineDispatchers,
            roomSummaryFactory() as RoomListRoomSummaryFactory,
            sessionId() as SessionId,
            hiddenChats() as DefaultTeamChatHiddenChats,
        )
    }
}
