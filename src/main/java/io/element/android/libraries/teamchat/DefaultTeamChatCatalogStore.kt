package io.element.android.libraries.teamchat

import android.content.Context
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.UserId
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import timber.log.Timber

class DefaultTeamChatCatalogStore(
    private val context: Context,
    private val orgApi: DefaultTeamChatOrgApi,
) {
    private val json = Json { ignoreUnknownKeys = true }

    // One live catalog per account.
    private val flows = HashMap<UserId, MutableStateFlow<TeamChatCatalog>>()

    // When each account's catalog was last fetched, stored or found not available.
    private val fetchedAt = HashMap<UserId, Long>()

    // Held across the read, the network call and the write so two refreshes can't race
    // and the later one doesn't land a stale result.
    private val mutex = Mutex()

    private val seed: TeamChatCatalog by lazy { TeamChatCatalog.seedFor(context) }

    /**
     * flows and fetchedAt are plain HashMaps; every access holds the lock on this.
     */
    @Synchronized
    fun catalog(sessionId: UserId): StateFlow<TeamChatCatalog> =
        flows.getOrPut(sessionId) {
            val kept = readKept(sessionId)
            kept?.let { fetchedAt[sessionId] = it.second }
            // With no kept file, the seed is served and no fetch time is set, so the first refresh
            // always asks the server.
            MutableStateFlow(kept?.first ?: seed)
        }.asStateFlow()

    /**
     * A catalog fetched less than [maxAgeMs] ago is answered from memory instead of a round-trip.
     */
    suspend fun refresh(sessionId: UserId, maxAgeMs: Long): Result<TeamChatCatalog> = mutex.withLock {
        // Loads the kept catalog and its fetch time before the freshness check below.
        catalog(sessionId)
        // If the clock moves back, now - fetched is negative and misses the window, so a fetch
        // happens. A maxAgeMs of zero or less leaves an empty window and always fetches.
        val now = System.currentTimeMillis()
        val fetched = synchronized(this) { fetchedAt[sessionId] }

        // A "not available" answer is remembered too, so such a server isn't asked again
        // until [maxAgeMs] has passed.
        if (fetched != null && now - fetched in 0L..<maxAgeMs.coerceAtLeast(0L)) {
            return Result.success(flowOf(sessionId).value)
        }

        orgApi.fetchCatalog(sessionId)
            .onSuccess { catalog ->
                store(sessionId, catalog, now)
                return Result.success(catalog)
            }
            .onFailure { cause ->
                if (cause is TeamChatAdmin.NotAvailableException) {
                    // Other failures leave the fetch time alone, so the next refresh tries again.
                    synchronized(this) { this.fetchedAt[sessionId] = now }
                }
                return Result.failure(cause)
            }
        // Never reached: both branches above return from refresh through their inline lambdas.
        error("unreachable")
    }

    /** Stores [catalog] for the account without asking the server. */
    suspend fun replace(sessionId: UserId, catalog: TeamChatCatalog) {
        mutex.withLock {
            this.catalog(sessionId)
            store(sessionId, catalog, System.currentTimeMillis())
        }
    }

    /**
     * Forgets when the account's catalog was fetched and resets its flow to the seed.
     * It runs under the same lock as [refresh], so a refresh in progress can't write
     * the previous catalog back afterwards.
     */
    suspend fun clear(sessionId: UserId) {
        mutex.withLock {
            synchronized(this) {
                fetchedAt.remove(sessionId)
                flows[sessionId]?.value = seed
            }
            withContext(Dispatchers.IO) { file(sessionId).delete() }
        }
    }

    private suspend fun store(sessionId: UserId, catalog: TeamChatCatalog, now: Long) {
        synchronized(this) { fetchedAt[sessionId] = now }
        flowOf(sessionId).update { catalog }
        withContext(Dispatchers.IO) {
            // A failure to keep it is only logged; the catalog is already held in memory.
            runCatching {
                dir().mkdirs()
                val target = file(sessionId)
                val temporary = File(target.parentFile, "${target.name}.tmp")
                temporary.writeText(keptJson(catalog, now))
                // Writing to a side file first means a partial write never replaces the kept file.
                // If the rename fails, the old file is removed and the rename tried once more.
                if (!temporary.renameTo(target)) {
                    target.delete()
                    temporary.renameTo(target)
                }
            }.onFailure { Timber.w("TeamChat: the services catalog can't be kept: ${it.javaClass.simpleName}") }
        }
    }

    @Synchronized
    private fun flowOf(sessionId: UserId): MutableStateFlow<TeamChatCatalog> {
        // Creating the flow first means getValue can't throw.
        catalog(sessionId)
        return flows.getValue(sessionId)
    }

    /**
     * The last saved catalog and when it was fetched. A file that is missing or can't be
     * read gives null.
     */
    private fun readKept(sessionId: UserId): Pair<TeamChatCatalog, Long>? = runCatching {
        val target = file(sessionId)
        if (!target.exists()) return null
        val root = json.parseToJsonElement(target.readText()).jsonObject
        // A missing fetched_at counts as 0, so that catalog is treated as stale on the next
        // refresh.
        val savedAt = root.long_("fetched_at") ?: 0L
        val catalog = root["catalog"].obj?.let(TeamChatCatalog::fromJson) ?: return null
        catalog to savedAt
    }.onFailure {
        Timber.w("TeamChat: the kept services catalog can't be read: ${it.javaClass.simpleName}")
    }.getOrNull()

    private fun file(sessionId: UserId): File {
        // Hashed, so characters in the user id can't shape the file name.
        val key = MessageDigest.getInstance("SHA-256")
            .digest(sessionId.value.toByteArray())
            .joinToString(separator = "", transform = "%02x"::format)
            .take(32)
        return File(dir(), "$key.json")
    }

    private fun dir(): File = File(context.filesDir, DIRECTORY)

    private companion object {
        const val DIRECTORY = "teamchat_catalog"

        fun keptJson(catalog: TeamChatCatalog, fetchedAt: Long): String {
            val body = JsonObject(
                catalog.toJson() + mapOf(
                    "revision" to JsonPrimitive(catalog.revision),
                    "is_default" to JsonPrimitive(catalog.isDefault),
                ) + listOfNotNull(catalog.updatedTs?.let { "updated_ts" to JsonPrimitive(it) }),
            )
            return JsonObject(
                mapOf(
                    "fetched_at" to JsonPrimitive(fetchedAt),
                    "catalog" to body,
                ),
            ).toString()
        }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val orgApi: Provider<out DefaultTeamChatOrgApi>,
    ) : Factory<DefaultTeamChatCatalogStore> {
        override fun invoke(): DefaultTeamChatCatalogStore = DefaultTeamChatCatalogStore(context.invoke(), orgApi.invoke())
    }
}
