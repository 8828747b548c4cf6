package io.element.android.features.invite.impl

import android.content.Context
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.invite.api.SeenInvitesStore
import io.element.android.libraries.androidutils.hash.hash
import io.element.android.libraries.core.hash.HashLambda
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.sessionstorage.api.observer.SessionListener
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/** The seen invites of one session, kept in a file of their own named after the hashed user id. */
class DefaultSeenInvitesStore(
    context: Context,
    sessionId: SessionId,
) : SeenInvitesStore {
    val dataStoreFile: File = context.preferencesDataStoreFile("seen_invites_${sessionId.value.hash().take(16)}")

    /** The store's own scope: cancelled when the session goes, so a later store of the same file may start. */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val store: DataStore<Preferences> = PreferenceDataStoreFactory.create(scope = scope, corruptionHandler = ReplaceFileCorruptionHandler(HashLambda(14) as (CorruptionException) -> Preferences)) { dataStoreFile }

    override fun seenRoomIds(): Flow<Set<RoomId>> = flow { store.data.map { it[SEEN_ROOM_IDS] }.collect(SeenRoomIdsCollector(this)) }

    /** Hands [downstream] the room ids of each stored set of seen ones (none stored: none seen). */
    class SeenRoomIdsCollector(private val downstream: FlowCollector<Set<RoomId>>) : FlowCollector<Set<String>?> {
        override suspend fun emit(value: Set<String>?) = downstream.emit(value.orEmpty().map(::RoomId).toSet())
    }

    override suspend fun markAsSeen(roomIds: Set<RoomId>) {
        store.edit { it[SEEN_ROOM_IDS] = it[SEEN_ROOM_IDS].orEmpty() + roomIds.map { roomId -> roomId.value } }
    }

    override suspend fun markAsUnSeen(roomId: RoomId) {
        store.edit { it[SEEN_ROOM_IDS] = it[SEEN_ROOM_IDS].orEmpty() - roomId.value }
    }

    private companion object {
        val SEEN_ROOM_IDS = stringSetPreferencesKey("seen_room_ids")
    }
}

/** Gives each session its one seen-invites store; a removed session's store is dropped and its file deleted. */
class DefaultSeenInvitesStoreFactory(
    private val context: Context,
    sessionObserver: DefaultSessionObserver,
) {
    private val stores = ConcurrentHashMap<SessionId, DefaultSeenInvitesStore>()

    init {
        sessionObserver.addListener(object : SessionListener {
            override suspend fun onSessionDeleted(userId: String, wasLastSession: Boolean) {
                stores.remove(SessionId(userId))?.let { store ->
                    store.scope.cancel()
                    store.dataStoreFile.delete()
                }
            }
        })
    }

    fun getOrCreate(sessionId: SessionId): DefaultSeenInvitesStore =
        stores.getOrPut(sessionId) { DefaultSeenInvitesStore(context, sessionId) }

    class MetroFactory(
        private val context: Provider<out Context>,
        private val sessionObserver: Provider<out DefaultSessionObserver>,
    ) : Factory<DefaultSeenInvitesStoreFactory> {
        override fun invoke(): DefaultSeenInvitesStoreFactory = newInstance(context.invoke(), sessionObserver.invoke())

        companion object {
            fun create(context: Provider<out Context>, sessionObserver: Provider<out DefaultSessionObserver>) =
                MetroFactory(context, sessionObserver)

            fun newInstance(context: Context, sessionObserver: DefaultSessionObserver) =
                DefaultSeenInvitesStoreFactory(context, sessionObserver)
        }
    }
}
