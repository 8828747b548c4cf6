package io.element.android.features.preferences.impl.teamchat.admin.welcome

import dev.zacsweers.metro.internal.Factory
import dev.zacsweers.metro.Provider
import android.content.Context
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import timber.log.Timber

private const val PREFS_NAME = "teamchat_welcome_marks"

// Account data type shared between the admin's devices.
private const val ACCOUNT_DATA_KEY = "io.teamchat.welcome_sent"

class DefaultTeamChatWelcomeMarks(
    private val context: Context,
    private val matrixClientProvider: MatrixClientProvider,
) {
    private val prefs by lazy { context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) }

    // Per (account, room), not per room.
    private fun key(sessionId: SessionId, roomId: RoomId) = "$sessionId|$roomId"

    // Global, not per session.
    private val mutex = Mutex()

    private val clock: () -> Long = System::currentTimeMillis

    /**
     * Sent when this device remembers sending, or the shared record says so;
     * BusyElsewhere while another device's unfinished claim is younger than
     * [CLAIM_TTL]; Free otherwise.
     */
    suspend fun state(sessionId: SessionId, roomId: RoomId): `TeamChatWelcomeMarks$State` = mutex.withLock {
        // The local mark wins without any network access.
        if (prefs.contains(key(sessionId, roomId))) return `TeamChatWelcomeMarks$State`.Sent
        // Without a restorable client there is no shared record to consult.
        val client = (matrixClientProvider as MatrixSessionCache).getOrRestore(sessionId).getOrNull()
            ?: return `TeamChatWelcomeMarks$State`.Free
        val downloaded = readShared(sessionId)
        val entry = downloaded?.get(roomId.value) as? JsonObject
            ?: return `TeamChatWelcomeMarks$State`.Free
        val device = (entry["device"] as? JsonPrimitive)?.content
        val at = (entry["at"] as? JsonPrimitive)?.longOrNull ?: 0L
        val sent = (entry["sent"] as? JsonPrimitive)?.booleanOrNull
        return when {
            sent == true -> `TeamChatWelcomeMarks$State`.Sent
            // Our own claim coming back is not a reason to stand down.
            device == client.deviceId.value -> `TeamChatWelcomeMarks$State`.Free
            // Age of the claim in milliseconds. Only 0 up to just under 600,000 counts as busy, so
            // a claim stamped in the future or missing "at" (read as 0) leaves the room free.
            clock() - at in 0 until CLAIM_TTL.inWholeMilliseconds -> `TeamChatWelcomeMarks$State`.BusyElsewhere
            else -> `TeamChatWelcomeMarks$State`.Free
        }
    }

    /**
     * Writes an unfinished claim for the room to the shared record, so other
     * devices stand down while this one sends.
     */
    suspend fun claim(sessionId: SessionId, roomId: RoomId) {
        // Replaces whatever entry the room already had, including one marked sent.
        mutex.withLock { writeShared(sessionId, roomId, sent = false) }
    }

    suspend fun markSent(sessionId: SessionId, roomId: RoomId) {
        mutex.withLock {
            // commit writes synchronously, so the local mark is stored before the shared write
            // starts.
            prefs.edit().putLong(key(sessionId, roomId), clock()).commit()
            writeShared(sessionId, roomId, sent = true)
        }
    }

    suspend fun forget(sessionId: SessionId, roomId: RoomId) {
        mutex.withLock {
            prefs.edit().remove(key(sessionId, roomId)).apply()
            val downloaded = readShared(sessionId)
            // Writes only when the room has an entry.
            if (downloaded != null && downloaded.containsKey(roomId.value)) {
                saveShared(sessionId, JsonObject(downloaded - roomId.value))
            }
        }
    }

    private suspend fun readShared(sessionId: SessionId): JsonObject? {
        val client = (matrixClientProvider as MatrixSessionCache).getOrRestore(sessionId).getOrNull()
            ?: return null
        val raw = client.getAccountData(ACCOUNT_DATA_KEY).getOrNull() ?: return null
        // Unparsable or non-object account data is treated the same as no record.
        return runCatching { Json.parseToJsonElement(raw).jsonObject }.getOrNull()
    }

    private suspend fun saveShared(sessionId: SessionId, accounts: JsonObject) {
        val client = (matrixClientProvider as MatrixSessionCache).getOrRestore(sessionId).getOrNull()
            ?: return
        // A failed write is only logged, so callers can't tell it happened.
        client.setAccountData(ACCOUNT_DATA_KEY, accounts.toString()).onFailure {
            Timber.w(it, "TeamChat: could not share the welcome message record with the admin's other phones")
        }
    }

    // Records older than KEEP_SHARED are dropped when this room's record is written.
    private suspend fun writeShared(sessionId: SessionId, roomId: RoomId, sent: Boolean) {
        val client = (matrixClientProvider as MatrixSessionCache).getOrRestore(sessionId).getOrNull()
            ?: return
        val now = clock()
        // If the record can't be fetched, nothing is written, so other rooms' entries survive.
        val shared = client.getAccountData(ACCOUNT_DATA_KEY).getOrElse {
            Timber.w(it, "TeamChat: could not read the shared welcome message record")
            return
        }?.let { raw -> runCatching { Json.parseToJsonElement(raw).jsonObject }.getOrNull() }
        val kept = buildMap {
            // If there is no record or it can't be parsed, this starts from an empty object, so
            // only this room's entry is saved.
            for ((room, value) in shared ?: JsonObject(emptyMap())) {
                val at = ((value as? JsonObject)?.get("at") as? JsonPrimitive)?.longOrNull ?: 0L
                // Entries with no readable "at" count as 0 and are dropped. KEEP_SHARED is
                // 86,400,000 ms.
                if (now - at < KEEP_SHARED.inWholeMilliseconds) put(room, value)
            }
        } + (roomId.value to JsonObject(
            mapOf(
                "device" to JsonPrimitive(client.deviceId.value),
                "at" to JsonPrimitive(now),
                "sent" to JsonPrimitive(sent),
            )
        ))
        // This replaces the whole shared object.
        saveShared(sessionId, JsonObject(kept))
    }

    private companion object {
        // How long another device's unfinished claim keeps this one from sending.
        val CLAIM_TTL = 10.toDuration(DurationUnit.MINUTES)
        // How long a record stays in the shared account data.
        val KEEP_SHARED = 24.toDuration(DurationUnit.HOURS)
    }

    class MetroFactory(
        private val context: Provider<out Context>,
        private val matrixClientProvider: Provider<out MatrixClientProvider>,
    ) : Factory<DefaultTeamChatWelcomeMarks> {
        override fun invoke(): DefaultTeamChatWelcomeMarks = DefaultTeamChatWelcomeMarks(context.invoke(), matrixClientProvider.invoke())
    }
}
