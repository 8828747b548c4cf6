/*
 * Runs background upkeep for every signed-in account. start() follows the session store and, for
 * each user ID, launches two coroutines. One loop refreshes org settings, work apps and the
 * catalog, writes the app status and runs the welcome step for admins. A second watcher rewrites
 * the status when backup or recovery state changes. A change in the set of accounts cancels and
 * restarts all of them, settings fetches share one mutex and a timestamp, and status writes are
 * skipped while a recent cached copy matches.
 */
package io.element.android.features.preferences.impl.teamchat.admin.org

import dev.zacsweers.metro.internal.Factory
import dev.zacsweers.metro.Provider
import android.content.Context
import io.element.android.appconfig.TeamChatConfig
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeRunner
import io.element.android.features.preferences.impl.teamchat.admin.welcome.scheduleTeamChatWelcomeWorker
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.encryption.BackupState
import io.element.android.libraries.matrix.api.encryption.RecoveryState
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.sessionstorage.api.observer.SessionListener
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.teamchat.DefaultTeamChatCatalogStore
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi
import io.element.android.libraries.teamchat.TeamChatAdmin
import io.element.android.libraries.teamchat.TeamChatAppStatus
import io.element.android.libraries.teamchat.TeamChatOrgPolicy
import io.element.android.libraries.teamchat.TeamChatOrgSettings
import io.element.android.libraries.teamchat.apps.TeamChatWorkApps
import io.element.android.libraries.teamchat.bool
import io.element.android.libraries.teamchat.long_
import io.element.android.libraries.teamchat.string
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import timber.log.Timber
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/**
 * The org guard. It watches the signed-in sessions and, for each account,
 * keeps the org settings, the work apps and the catalog fresh, reports the
 * app status to account data and, for admin accounts, runs the welcome step.
 *
 * Admin accounts are recognised through the build config.
 */
class TeamChatOrgGuard(
    private val appScope: CoroutineScope,
    private val context: Context,
    private val sessionStore: DatabaseSessionStore,
    private val sessionObserver: DefaultSessionObserver,
    private val matrixClientProvider: MatrixClientProvider,
    private val orgApi: DefaultTeamChatOrgApi,
    private val welcomeRunner: TeamChatWelcomeRunner,
    private val buildMeta: BuildMeta,
    private val foregroundStateService: DefaultAppForegroundStateService,
    private val workApps: TeamChatWorkApps,
    private val catalogStore: DefaultTeamChatCatalogStore,
) {
    /**
     * Lazy, so createPrefs runs only when first needed; it holds the per-session "status|<user
     * id>" cache that reportStatus reads and writes and the session listener clears.
     */
    private val prefs by lazy { createPrefs(context) }
    /**
     * Used only to turn the cached status string back into a JsonObject.
     */
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * One lock for all accounts, so the interval check and fetch in refreshSettings never run
     * concurrently for two accounts.
     */
    private val settingsMutex = Mutex()

    /**
     * Read and set only inside the synchronized start(), so a second call on the same instance
     * never launches the collectors again.
     */
    @Volatile
    private var started = false

    /** Drops the cached status of a removed session. */
    private val sessionListener = object : SessionListener {
        override suspend fun onSessionCreated(userId: String) {}
        // The key matches the cacheKey built in reportStatus, so a later session for the same user
        // writes its status afresh instead of being skipped as unchanged.
        override suspend fun onSessionDeleted(userId: String, wasLastSession: Boolean) {
            prefs.edit().remove("status|$userId").apply()
        }
    }

    /** Idempotent. */
    @Synchronized
    fun start() {
        if (started) return
        started = true
        // Attach before the collector starts.
        TeamChatOrgPolicy.attach(context)
        sessionObserver.addListener(sessionListener)

        // Sorting plus distinctUntilChanged means only a real change in the set of user IDs
        // restarts the watchers: [b, a] followed by [a, b] maps to the same list both times.
        appScope.launch {
            sessionStore.sessionsFlow()
                .map { sessions -> sessions.map { it.userId }.sorted() }
                .distinctUntilChanged()
                .collectLatest { accounts ->
                    // All account coroutines live until a session change cancels this block.
                    coroutineScope {
                        // Two coroutines per account; after a restart each waits FIRST_RUN_DELAY
                        // again before its first pass.
                        accounts.forEach { userId ->
                            launch { watchSession(SessionId(userId)) }
                            launch { watchStatus(SessionId(userId)) }
                        }
                    }
                }
        }

        // Coming back to the foreground re-runs the welcome step for an admin account.
        appScope.launch {
            foregroundStateService.isInForeground
                .drop(1) // Skip the current state.
                .filter { it }
                .collect {
                    // Only the latest session is considered, not every signed-in account.
                    val sessionId = sessionStore.getLatestSession()?.userId ?: return@collect
                    if (TeamChatConfig.isAdminAccount(sessionId)) {
                        // Launched separately so a slow welcome step does not hold back handling
                        // of the next foreground event.
                        appScope.launch {
                            runWelcome(SessionId(sessionId), TeamChatWelcomeRunner.Trigger.Foreground)
                        }
                    }
                }
        }
    }

    /** One account: settings, work apps, catalog, status report and, for admins, the welcome step. */
    private suspend fun watchSession(sessionId: SessionId) {
        // Initial delay before the first pass.
        delay(FIRST_RUN_DELAY)
        // Read once per watcher run; a different answer takes effect only after the account list
        // changes and the watchers restart.
        val admin = TeamChatConfig.isAdminAccount(sessionId.value)
        if (admin) {
            // Admin accounts get their periodic work scheduled.
            scheduleTeamChatWelcomeWorker(context, sessionId)
        }
        // The first pass hands Start to the runner, every later pass Loop, which is set only after
        // the delay.
        var welcomeTrigger = TeamChatWelcomeRunner.Trigger.Start
        while (true) {
            // Settings, fetched at most once per SETTINGS_EVERY.
            refreshSettings(sessionId)
            // Work apps.
            workApps.refresh(sessionId, false)
            // Catalog. Only cancellation is passed on.
            runCatching { catalogStore.refresh(sessionId, 21_600_000L) }.onFailure {
                // Rethrowing keeps the watcher cancellable when collectLatest restarts; any other
                // catalog error is dropped and retried on the next pass.
                if (it is CancellationException) throw it
            }
            // Status. Only with a live client.
            (matrixClientProvider as MatrixSessionCache).getOrNull(sessionId)
                ?.takeUnless { it.isShuttingDown.get() }
                ?.let { client ->
                    runCatching { reportStatus(client) }
                        .onFailure { Timber.w(it, "TeamChat: could not write the app status") }
                }
            // Welcome step, admin accounts only.
            if (admin) {
                runWelcome(sessionId, welcomeTrigger)
            }
            // Passes are spaced LOOP after the work ends, so the period is LOOP plus however long
            // the pass took.
            delay(LOOP)
            welcomeTrigger = TeamChatWelcomeRunner.Trigger.Loop
        }
    }

    /**
     * The account's status again each time its backup or recovery state changes after the first pass: a pass skips the
     * status while they are not known, and a new account's setup turns them on after the first pass, so the org would
     * otherwise learn them only on the pass 30 minutes later.
     */
    private suspend fun watchStatus(sessionId: SessionId) {
        delay(FIRST_RUN_DELAY)
        // No client after the first delay means this account gets no state-driven reports until
        // the watchers restart.
        val client = (matrixClientProvider as MatrixSessionCache).getOrNull(sessionId) ?: return
        // combine emits the current pair first; drop(1) skips it so only later changes write, and
        // the shutdown check runs on every change.
        combine(client.encryptionService.backupStateStateFlow, client.encryptionService.recoveryStateStateFlow, ::Pair).drop(1).collect {
            if (!client.isShuttingDown.get()) runCatching { reportStatus(client) }.onFailure { Timber.w(it, "TeamChat: could not write the app status") }
        }
    }

    private suspend fun refreshSettings(sessionId: SessionId) {
        settingsMutex.withLock {
            val now: Long = System.currentTimeMillis()
            // Missing preferences count as timestamp 0, which forces a fetch; the timestamp is
            // read from TeamChatOrgPolicy's preferences and is not written here.
            val lastFetch: Long = TeamChatOrgPolicy.preferences?.getLong(KEY_FETCHED_AT, 0) ?: 0
            // Skips when the last fetch is under six hours old: a difference of 3 h lies in 0
            // until 6 h, so no fetch; a negative difference after a clock change lies outside the
            // range and fetches.
            if (now - lastFetch in 0 until SETTINGS_EVERY.inWholeMilliseconds) return
            orgApi.fetchSettings(sessionId)
                .onSuccess { TeamChatOrgPolicy.update(it) }
                .onFailure { error ->
                    // No org settings available for this account.
                    if (error is TeamChatAdmin.NotAvailableException) {
                        // NONE replaces the policy only for this error; any other failure leaves
                        // the current policy unchanged.
                        TeamChatOrgPolicy.update(TeamChatOrgSettings.NONE)
                    }
                }
        }
    }

    private suspend fun runWelcome(
        sessionId: SessionId,
        trigger: TeamChatWelcomeRunner.Trigger,
    ) {
        // Cancellation is rethrown so the calling loop can stop; any other failure is only logged,
        // so a failed welcome step does not end the watcher.
        runCatching { welcomeRunner.runIfDue(sessionId, trigger) }
            .onFailure { error ->
                if (error is CancellationException) throw error
                Timber.w(error, "TeamChat: welcome step failed ($trigger)")
            }
    }

    private suspend fun reportStatus(client: RustMatrixClient) {
        val encryption = client.encryptionService
        val sessionId = client.sessionId
        // States that are not known yet skip the report.
        val backupEnabled: Boolean? = when (encryption.backupStateStateFlow.value) {
            // A state still waiting for sync or unknown maps to null; resuming, enabled or
            // downloading count as on, and any other state as off.
            BackupState.WAITING_FOR_SYNC, BackupState.UNKNOWN -> null
            BackupState.RESUMING, BackupState.ENABLED, BackupState.DOWNLOADING -> true
            else -> false
        }
        val recoveryKeySaved: Boolean? = when (encryption.recoveryStateStateFlow.value) {
            RecoveryState.WAITING_FOR_SYNC, RecoveryState.UNKNOWN -> null
            // Only ENABLED counts as a saved recovery key.
            RecoveryState.ENABLED -> true
            else -> false
        }
        // Nothing is written or cached while either state is unknown; watchStatus reports once the
        // state changes later.
        if (backupEnabled == null || recoveryKeySaved == null) return
        val now = System.currentTimeMillis()
        // verifiedContacts counts entries for this session whose value is a positive Long; a
        // failure reading them reports 0.
        val status = TeamChatAppStatus(
            appVersion = buildMeta.versionName,
            appVersionCode = buildMeta.versionCode,
            backupEnabled = backupEnabled,
            recoveryKeySaved = recoveryKeySaved,
            verifiedContacts = runCatching {
                // Keys start with "<session id>|".
                context.getSharedPreferences("teamchat_verified_contacts", Context.MODE_PRIVATE)
                    .all.count { (k, v) -> k.startsWith("${sessionId.value}|") && v is Long && v > 0L }
            }.getOrDefault(0),
            ts = now,
        )
        val cacheKey = "status|${sessionId.value}"
        val cached = prefs.getString(cacheKey, null)?.let {
            runCatching {
                // Any parse failure makes cached null, which forces a write.
                val obj = json.parseToJsonElement(it).jsonObject
                // appVersion is cut to 32 characters when read back.
                TeamChatAppStatus(
                    appVersion = string("app_version", obj)?.take(32),
                    appVersionCode = long_("app_version_code", obj),
                    backupEnabled = bool("backup_enabled", obj),
                    recoveryKeySaved = bool("recovery_key_saved", obj),
                    verifiedContacts = long_("verified_contacts", obj)?.toInt(),
                    ts = long_("ts", obj),
                )
            }.getOrNull()
        }
        // ts is left out of the comparison. With equal fields, a cached ts 10 hours old lies in 0
        // until 24 h and skips the write; at 25 hours, or with a missing ts read as 0, it writes
        // again.
        if (cached != null && status.copy(ts = null) == cached.copy(ts = null) &&
            now - (cached.ts ?: 0) in 0 until STATUS_EVERY.inWholeMilliseconds
        ) {
            return // Equal fields inside the refresh interval are not written.
        }
        // The status goes to account data under APP_STATUS_EVENT, serialised a second time below
        // for the cache.
        val result = client.setAccountData(APP_STATUS_EVENT, status.toJson().toString())
        // The cache advances only after a successful write, so a failed write is tried again on
        // the next pass or state change.
        if (result.isSuccess) prefs.edit().putString(cacheKey, status.toJson().toString()).apply()
        result.exceptionOrNull()?.let {
            // Only the exception's class name is logged, not its message.
            Timber.w("TeamChat: could not write the app status: ${it.javaClass.simpleName}")
        }
    }

    companion object {
        /**
         * Both watchers wait this long after each start or restart before touching the client.
         */
        private val FIRST_RUN_DELAY = 20.seconds
        private val LOOP = 30.minutes

        // Minimum time between settings fetches and between unchanged status writes.
        private val SETTINGS_EVERY = 6.hours
        private val STATUS_EVERY = 24.hours

        private const val KEY_FETCHED_AT = "fetched_at"
        private const val APP_STATUS_EVENT = "app.teamchat.status"
    }

    /**
     * Builds the guard from providers; each invoke asks every provider once and returns a new
     * instance, whose started flag is separate from any other instance's.
     */
    class MetroFactory(
        private val appScope: Provider<out CoroutineScope>,
        private val context: Provider<out Context>,
        private val sessionStore: Provider<out DatabaseSessionStore>,
        private val sessionObserver: Provider<out DefaultSessionObserver>,
        private val matrixClientProvider: Provider<out MatrixClientProvider>,
        private val orgApi: Provider<out DefaultTeamChatOrgApi>,
        private val welcomeRunner: Provider<out TeamChatWelcomeRunner>,
        private val buildMeta: Provider<out BuildMeta>,
        private val foregroundStateService: Provider<out DefaultAppForegroundStateService>,
        private val workApps: Provider<out TeamChatWorkApps>,
        private val catalogStore: Provider<out DefaultTeamChatCatalogStore>,
    ) : Factory<TeamChatOrgGuard> {
        override fun invoke(): TeamChatOrgGuard = TeamChatOrgGuard(
            appScope.invoke(), context.invoke(), sessionStore.invoke(), sessionObserver.invoke(), matrixClientProvider.invoke(), orgApi.invoke(),
            welcomeRunner.invoke(), buildMeta.invoke(), foregroundStateService.invoke(), workApps.invoke(), catalogStore.invoke(),
        )
    }
}
