/*
 * Keeps each user's call records in memory as a state flow, backed by a file in that user's
 * session directory. `load` creates the user's flow on first use, then reads and decodes the file
 * on the IO dispatcher once a session can be restored. It merges the file's records into whatever
 * the flow already holds. `update` runs under a mutex, applies a transform and writes the result
 * back through `save`.
 */
package io.element.android.features.call.impl.history

import android.content.Context
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.call.api.TeamChatCallRecord
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.api.core.UserId
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class DefaultTeamChatCallHistory(
    private val context: Context,
    private val matrixClientProvider: MatrixClientProvider,
    private val dispatchers: CoroutineDispatchers,
) {
    /**
     * One flow per user, shared by every caller; created empty, with access to the map
     * synchronized on the map itself.
     */
    private val cache = mutableMapOf<UserId, MutableStateFlow<List<TeamChatCallRecord>>>()
    /**
     * Users whose file has been read; a user stays out while no session exists, so later `load`
     * calls retry the read.
     */
    private val loaded = mutableSetOf<UserId>()
    private val mutex: Mutex = Mutex()

    /**
     * Applies [transform] to the call history of [userId] and stores the result.
     */
    suspend fun update(userId: UserId, transform: (List<TeamChatCallRecord>) -> List<TeamChatCallRecord>) {
        mutex.withLock {
            val records = load(userId)
            val newRecords = transform(records.value)
            // Only save if there are changes, or if the history is empty
            if (newRecords != records.value || newRecords.isEmpty()) {
                records.value = newRecords
                save(userId, newRecords)
            }
        }
    }

    suspend fun load(userId: UserId): MutableStateFlow<List<TeamChatCallRecord>> {
        val records = synchronized(cache) {
            cache.getOrPut(userId) {
                MutableStateFlow(emptyList())
            }
        }
        val loadedRecords = loaded.contains(userId)
        if (!loadedRecords) {
            var sessionAvailable = false
            records.value = withContext(dispatchers.io) {
                val file = file(userId)
                sessionAvailable = file != null
                if (file == null || !file.exists()) {
                    emptyList()
                } else {
                    // A corrupt or unreadable file yields an empty list instead of failing the
                    // load.
                    runCatching {
                        TeamChatCallHistoryRules.decode(file.readText())
                    }.getOrDefault(emptyList())
                }
            }.fold(records.value) { acc, record ->
                TeamChatCallHistoryRules.upsert(acc, record)
            }
            // The file is read only once per user for this instance, once the session can be restored;
            // later calls return the cached flow.
            if (sessionAvailable) {
                loaded.add(userId)
            }
        }

        return records
    }

    /**
     * Returns a failure instead of throwing when no session exists or the write fails; `update`
     * ignores this result.
     */
    suspend fun save(userId: UserId, records: List<TeamChatCallRecord>): Result<Unit> = withContext(dispatchers.io) {
        runCatching {
            val file = file(userId) ?: error("No session for $userId")
            file.parentFile?.mkdirs()
            file.writeText(TeamChatCallHistoryRules.encode(records))
        }
    }

    /**
     * Null when the client for `userId` cannot be obtained or restored.
     */
    suspend fun file(userId: UserId): File? = matrixClientProvider.getOrRestore(userId).getOrNull()?.let {
        File(it.sessionPaths.fileDirectory, "teamchat_calls")
    }

    class MetroFactory(
        private val context: Provider<out Context>,
        private val matrixClientProvider: Provider<out MatrixClientProvider>,
        private val dispatchers: Provider<out CoroutineDispatchers>,
    ) : Factory<DefaultTeamChatCallHistory> {
        override fun invoke() = DefaultTeamChatCallHistory(context(), matrixClientProvider(), dispatchers())
    }
}
