package io.element.android.libraries.teamchat.apps

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.edit
import androidx.core.content.pm.PackageInfoCompat
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.teamchat.TeamChatAdmin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import okio.ByteString.Companion.toByteString
import timber.log.Timber
import kotlin.time.Duration.Companion.hours

/**
 * The real [TeamChatWorkApps].
 *
 * Keeps the last fetched list of work apps, with their icons, in shared preferences and fetches it
 * again only once it is older than [STALE_AFTER], unless forced. [installed] holds the version codes
 * of those apps that are on the device.
 */
class DefaultTeamChatWorkApps(
    private val context: Context,
    private val api: DefaultTeamChatWorkAppsApi,
) : TeamChatWorkApps {
    private val json = Json { explicitNulls = false }
    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences("io.element.android.teamchat.apps", Context.MODE_PRIVATE)
    }

    /** Held while the kept list is refreshed or replaced. */
    private val mutex = Mutex()

    /**
     * Unreadable or non-array saved data gives an empty list rather than a failure.
     */
    private val mutableApps = MutableStateFlow(runCatching<List<TeamChatWorkApp>?> {
        prefs.getString(KEPT_LIST, null)?.let { raw ->
            TeamChatWorkAppJson.listFromJson(json.parseToJsonElement(raw) as? JsonArray)
        }
    }.onFailure {
        // Keeping nothing is harmless here, so say so quietly and carry on.
        Timber.w(it, "TeamChat: could not read the kept work apps")
    }.getOrNull().orEmpty())
    override val apps: StateFlow<List<TeamChatWorkApp>> = mutableApps.asStateFlow()

    private val mutableInstalled = MutableStateFlow(readInstalled(mutableApps.value))
    override val installed: StateFlow<Map<String, Long>> = mutableInstalled.asStateFlow()

    /**
     * The ids of the apps that were kept when [markSeen] was last called, or null if it has never
     * been called.
     */
    private val mutableSeenIds = MutableStateFlow(prefs.getStringSet(SEEN_IDS, null)?.toSet())
    /**
     * Copied, since the set returned by SharedPreferences must not be modified.
     */
    private val mutableDismissedIds = MutableStateFlow(prefs.getStringSet(DISMISSED_REMINDER_IDS, emptySet()).orEmpty().toSet())
    override val seenIds: StateFlow<Set<String>?> = mutableSeenIds.asStateFlow()
    override val dismissedReminderIds: StateFlow<Set<String>> = mutableDismissedIds.asStateFlow()

    override fun refreshInstalled() {
        mutableInstalled.value = readInstalled(mutableApps.value)
    }

    override suspend fun refresh(sessionId: SessionId?, force: Boolean): Result<Unit> = mutex.withLock {
        val age = System.currentTimeMillis() - prefs.getLong(FETCHED_AT, 0L)
        // A missing timestamp reads as 0, so the age is huge and a fetch happens. A negative age,
        // from a clock set back, also fetches. Example: fetched 7 hours ago, the age is 25,200,000
        // ms, which is not below 21,600,000, so it fetches again.
        if (force || age !in 0L until STALE_AFTER) {
            api.fetchApps(sessionId).onFailure { error ->
                // Not available here: drop the kept list. Any other failure keeps what was saved.
                if (error is TeamChatAdmin.NotAvailableException) {
                    store(emptyList())
                }
                // Installed versions are re-read here too, so they match whatever list is kept
                // after a failure.
                refreshInstalled()
                return Result.failure(error)
            }.getOrThrow().apps.let { apps ->
                store(withIcons(apps))
            }
            refreshInstalled()
        }
        return Result.success(Unit)
    }

    override suspend fun replace(apps: List<TeamChatWorkApp>) = mutex.withLock {
        val copies = apps.map { it.copy(revision = 0) }
        store(withIcons(copies))
        refreshInstalled()
    }

    private fun store(apps: List<TeamChatWorkApp>) {
        // The stamp is reset on every store, including the emptied list and a replace. Either one
        // then counts as fresh for STALE_AFTER unless forced.
        mutableApps.value = apps
        prefs.edit {
            putString(KEPT_LIST, TeamChatWorkAppJson.listToJson(apps, false).toString())
            putLong(FETCHED_AT, System.currentTimeMillis())
        }
    }

    override fun markSeen() {
        // This runs outside the mutex, so it records whatever list is current at the call.
        val seen = mutableApps.value.map { it.id }.toSet()
        mutableSeenIds.value = seen
        prefs.edit { putStringSet(SEEN_IDS, seen) }
    }

    /**
     * Replaces each icon path with the fetched image, kept in [prefs] so that the kept copy is used
     * when fetching it fails.
     */
    private suspend fun withIcons(apps: List<TeamChatWorkApp>): List<TeamChatWorkApp> = apps.map { app ->
        app.copy(
            icon = when (val icon = app.icon) {
                null -> null
                is TeamChatWorkApp.Icon.Inline -> icon

                is TeamChatWorkApp.Icon.Path -> {
                    // The key depends only on the path, so apps sharing a path share one kept
                    // icon.
                    val key = ICON_CACHE + icon.path
                    // Only the extension decides the type. Anything not ending in ".webp" is
                    // labelled PNG.
                    val type =
                        if (icon.path.endsWith(".webp")) "image/webp" else "image/png"

                    // A fetched icon is kept only if the rules accept the app with it. Otherwise
                    // the kept copy is tried, under the same check. If neither passes, the app is
                    // stored with no icon.
                    val downloaded = api.fetchIcon(icon.path).getOrNull()
                        ?.let { TeamChatWorkApp.Icon.Inline(type, it.toByteString().base64()) }
                        ?.takeIf { TeamChatWorkAppRules.problem(app.copy(icon = it)) == null }
                        ?.also { prefs.edit { putString(key, it.data) } }

                    downloaded
                        ?: prefs.getString(key, null)?.let { TeamChatWorkApp.Icon.Inline(type, it) }
                            ?.takeIf { TeamChatWorkAppRules.problem(app.copy(icon = it)) == null }
                }
            },
        )
    }

    private fun readInstalled(apps: List<TeamChatWorkApp>): Map<String, Long> = apps.mapNotNull { app ->
        try {
            val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(app.packageName, PackageManager.PackageInfoFlags.of(0))
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(app.packageName, 0)
            }
            // Apps sharing a package name give one entry, and toMap keeps the last.
            app.packageName to PackageInfoCompat.getLongVersionCode(info)
        } catch (e: PackageManager.NameNotFoundException) {
            // Not installed: left out without a report.
            null
        } catch (e: Exception) {
            // Only the exception's class name is logged.
            Timber.w("TeamChat: could not read an installed app: ${e.javaClass.simpleName}")
            null
        }
    }.toMap()

    companion object {
        private const val KEPT_LIST = "list"
        private const val FETCHED_AT = "fetched_at"

        /** How long a fetched list is used before it is fetched again. */
        private val STALE_AFTER = 6.hours.inWholeMilliseconds
        private const val SEEN_IDS = "seen_ids"
        private const val DISMISSED_REMINDER_IDS = "dismissed_reminder_ids"
        private const val ICON_CACHE = "icon|"
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val api: Provider<out DefaultTeamChatWorkAppsApi>,
    ) : Factory<DefaultTeamChatWorkApps> {
        override fun invoke(): DefaultTeamChatWorkApps = DefaultTeamChatWorkApps(context.invoke(), api.invoke())
    }
}
