/*
 * Keeps the stored sessions as an in-memory state flow, loaded once from a JSON file at
 * construction, and rewrites the whole file on each change. Every change goes through write, which
 * applies a list transformation under a lock on the store, saves the result and only then
 * publishes it. Sessions are keyed by user id, and the last entry is the latest session.
 */
package io.element.android.libraries.sessionstorage.impl

import android.content.Context
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.sessionstorage.api.SessionData
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Keeps the sessions of the signed-in accounts in one file of the app's private storage (its database [file]), newest
 * last, written on the dispatchers' IO thread.
 */
class DatabaseSessionStore(
    private val file: File,
    private val dispatchers: CoroutineDispatchers,
) {
    constructor(context: Context) : this(databaseFile(context), CoroutineDispatchers())

    private val serializer = ListSerializer(SessionData.serializer())
    /**
     * Read on the constructing thread; a missing file gives no sessions.
     */
    private val sessions = MutableStateFlow(
        if (file.exists()) Json.decodeFromString(serializer, file.readText()) else emptyList()
    )

    /**
     * Holding the lock keeps the read, transform, save and publish of one write from interleaving
     * with another's. If the file write throws, the flow keeps its old list.
     */
    private suspend fun write(update: (List<SessionData>) -> List<SessionData>) = withContext(dispatchers.io) {
        synchronized(this@DatabaseSessionStore) {
            val updated = update(sessions.value)
            file.writeText(Json.encodeToString(serializer, updated))
            sessions.value = updated
        }
    }

    fun sessionsFlow(): Flow<List<SessionData>> = sessions

    /**
     * Replaces any session with the same user id and puts the new one last, so it becomes the
     * latest.
     */
    suspend fun addSession(sessionData: SessionData) = write { list -> list.filter { it.userId != sessionData.userId } + sessionData }

    /**
     * Replaces a matching session where it stands, keeping the order, or appends the session when
     * none matches.
     */
    suspend fun updateData(sessionData: SessionData) = write { list -> if (list.any { it.userId == sessionData.userId }) list.map { if (it.userId == sessionData.userId) sessionData else it } else list + sessionData }

    suspend fun getSession(sessionId: String): SessionData? = sessions.value.firstOrNull { it.userId == sessionId }

    suspend fun getAllSessions(): List<SessionData> = sessions.value

    /**
     * The last entry, or null when none is stored.
     */
    suspend fun getLatestSession(): SessionData? = sessions.value.lastOrNull()

    suspend fun numberOfSessions(): Int = sessions.value.size

    /** Makes [sessionId]'s session the latest one, which the root shows. */
    suspend fun setLatestSession(sessionId: String) = write { list -> list.sortedBy { it.userId == sessionId } }

    /**
     * Removing an id that isn't stored still rewrites the file with the same list.
     */
    suspend fun removeSession(sessionId: String) = write { list -> list.filter { it.userId != sessionId } }

    companion object {
        /** The file of the app's private storage that holds the sessions. */
        fun databaseFile(context: Context): File = File(context.filesDir, "sessions.json")
    }

    class MetroFactory(
        private val database: Provider<out File>,
        private val dispatchers: Provider<out CoroutineDispatchers>,
    ) : Factory<DatabaseSessionStore> {
        override fun invoke(): DatabaseSessionStore = newInstance(database.invoke(), dispatchers.invoke())

        companion object {
            fun create(database: Provider<out File>, dispatchers: Provider<out CoroutineDispatchers>) = MetroFactory(database, dispatchers)

            fun newInstance(database: File, dispatchers: CoroutineDispatchers) = DatabaseSessionStore(database, dispatchers)
        }
    }
}
