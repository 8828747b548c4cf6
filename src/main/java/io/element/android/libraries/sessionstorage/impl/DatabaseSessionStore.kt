package io.element.android.libraries.sessionstorage.impl

import android.content.Context
import io.element.android.libraries.sessionstorage.api.SessionData
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Keeps the sessions of the signed-in accounts in one file of the app's private storage, newest last.
 */
class DatabaseSessionStore(
    context: Context,
) {
    private val file = File(context.filesDir, "sessions.json")
    private val serializer = ListSerializer(SessionData.serializer())
    private val sessions = MutableStateFlow(
        if (file.exists()) Json.decodeFromString(serializer, file.readText()) else emptyList()
    )

    private fun write(update: (List<SessionData>) -> List<SessionData>) = synchronized(this) {
        val updated = update(sessions.value)
        file.writeText(Json.encodeToString(serializer, updated))
        sessions.value = updated
    }

    fun sessionsFlow(): Flow<List<SessionData>> = sessions

    suspend fun addSession(sessionData: SessionData) = write { list -> list.filter { it.userId != sessionData.userId } + sessionData }

    suspend fun updateData(sessionData: SessionData) = addSession(sessionData)

    suspend fun getSession(sessionId: String): SessionData? = sessions.value.firstOrNull { it.userId == sessionId }

    suspend fun getAllSessions(): List<SessionData> = sessions.value

    suspend fun getLatestSession(): SessionData? = sessions.value.lastOrNull()

    suspend fun numberOfSessions(): Int = sessions.value.size

    suspend fun removeSession(sessionId: String) = write { list -> list.filter { it.userId != sessionId } }
}
