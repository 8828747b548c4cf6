/*
 * Holds the app's security level, read once in the background from private preferences, and
 * derives from it the policy in force and several stored switches. The level starts null; load and
 * publish both set it under the same lock, and load fills it only if nothing was published first.
 * Both the policy flow and currentPolicy raise the level to the organisation's minimum, and fall
 * back to WHILE_UNKNOWN while the level is unknown. Each switch follows one boolean preference
 * through a change listener that is set up on first access.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import android.content.SharedPreferences
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.plus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The chosen security level, read from the preferences in the background. Null until it is read;
 * meanwhile the strictest policy applies.
 */
class DefaultTeamChatSecurityLevel(
    val context: Context,
    appCoroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO),
    dispatchers: CoroutineDispatchers = CoroutineDispatchers(),
) {
    /**
     * Opened on first use, which is normally load on the IO scope.
     */
    val preferences: SharedPreferences by lazy {
        context.getSharedPreferences("teamchat_security_level", Context.MODE_PRIVATE)
    }
    val lock = Any()
    val mutableLevel = MutableStateFlow<TeamChatSecurityLevel.Level?>(null)
    val level: StateFlow<TeamChatSecurityLevel.Level?> = mutableLevel.asStateFlow()
    /**
     * Everything launched here, including load and the shared flows, runs on the IO dispatcher.
     */
    private val scope = appCoroutineScope + dispatchers.io
    /** The policy in force: the chosen level's, raised to the organisation's minimum level where it is below. */
    val policy: StateFlow<TeamChatSecurityPolicy?> =
        combine(mutableLevel, TeamChatOrgPolicy.settings) { level, org -> level?.let { atLeastOrgMinimum(it, org) }?.policy }
            .stateIn(scope, SharingStarted.Eagerly, null)

    /** Whether the level locks media away: its policy clears it on leaving the app. */
    val isTeamChatLocked: StateFlow<Boolean> =
        policy.map { (it ?: TeamChatSecurityPolicy.WHILE_UNKNOWN).clearsMediaOnLeave }
            .stateIn(scope, SharingStarted.Eagerly, TeamChatSecurityPolicy.WHILE_UNKNOWN.clearsMediaOnLeave)

    /**
     * A synchronous read of the current values that doesn't wait for the policy flow; a null level
     * gives WHILE_UNKNOWN.
     */
    val currentPolicy: TeamChatSecurityPolicy
        get() = mutableLevel.value?.let { atLeastOrgMinimum(it, TeamChatOrgPolicy.settings.value) }?.policy
            ?: TeamChatSecurityPolicy.WHILE_UNKNOWN

    /**
     * maxOf compares enum entries by declaration order, so a later entry counts as stricter.
     * Example: a chosen level declared before the organisation's minimum is replaced by that
     * minimum.
     */
    private fun atLeastOrgMinimum(level: TeamChatSecurityLevel.Level, org: TeamChatOrgSettings): TeamChatSecurityLevel.Level =
        org.minSecurityLevel?.let { maxOf(level, it) } ?: level

    init {
        // Launched at construction; the flows above already exist, since they are declared
        // earlier.
        scope.launch { load() }
    }

    /**
     * Built on first access; once built, each switch flow stays collected for the scope's lifetime
     * because it is shared eagerly.
     */
    val isSealedRoomEnabledFlow: StateFlow<Boolean> by lazy { storedSwitch("sealed_room") }
    val isOneWayWindowEnabledFlow: StateFlow<Boolean> by lazy { storedSwitch("one_way_window") }
    val isWifiSilencePolicyEnabledFlow: StateFlow<Boolean> by lazy { storedSwitch("wifi_silence_policy") }
    val isTravelModeEnabledFlow: StateFlow<Boolean> by lazy { storedSwitch("travel_mode") }

    /** A switch stored beside the level, off while unset, following each later write of it. */
    private fun storedSwitch(key: String): StateFlow<Boolean> = callbackFlow {
        // Ignores changes to other keys; trySend is used because the callback can't suspend.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, changed ->
            if (changed == key) trySend(prefs.getBoolean(key, false))
        }
        preferences.registerOnSharedPreferenceChangeListener(listener)
        // The listener is registered before this first read, so a change made between the two is
        // not missed.
        send(preferences.getBoolean(key, false))
        awaitClose { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }.stateIn(scope, SharingStarted.Eagerly, false)

    /** Reads the stored level; a level published meanwhile wins. */
    fun load() {
        val read = runCatching {
            val stored = preferences.getString("level", null)
            // A missing or unrecognised stored value maps to DEFAULT.
            TeamChatSecurityLevel.Level.entries.firstOrNull { it.storageValue == stored } ?: TeamChatSecurityLevel.Level.DEFAULT
        }
        read.exceptionOrNull()?.let { Timber.w(it, "TeamChat: could not read the security level") }
        // The check and the set share publish's lock, so a level published while the read ran is
        // not overwritten.
        synchronized(lock) {
            // A failed read also gives DEFAULT.
            if (mutableLevel.value == null) publish(read.getOrDefault(TeamChatSecurityLevel.Level.DEFAULT))
        }
    }

    fun publish(level: TeamChatSecurityLevel.Level) {
        // Always replaces the level, whether or not load has run.
        synchronized(lock) { mutableLevel.value = level }
    }

    class MetroFactory(
        private val context: Provider<out Context>,
        private val appCoroutineScope: Provider<out CoroutineScope>,
        private val dispatchers: Provider<out CoroutineDispatchers>,
    ) : Factory<DefaultTeamChatSecurityLevel> {
        override fun invoke(): DefaultTeamChatSecurityLevel =
            newInstance(context.invoke(), appCoroutineScope.invoke(), dispatchers.invoke())

        companion object {
            fun create(
                context: Provider<out Context>,
                appCoroutineScope: Provider<out CoroutineScope>,
                dispatchers: Provider<out CoroutineDispatchers>,
            ) = MetroFactory(context, appCoroutineScope, dispatchers)

            fun newInstance(context: Context, appCoroutineScope: CoroutineScope, dispatchers: CoroutineDispatchers) =
                DefaultTeamChatSecurityLevel(context, appCoroutineScope, dispatchers)
        }
    }
}
