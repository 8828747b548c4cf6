package io.element.android.features.teamchatupdate.impl

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.pm.PackageInfoCompat
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The update offer found by the update check, persisted across launches.
 */
class TeamChatAvailableUpdateStore(
    context: Context,
    dispatchers: CoroutineDispatchers,
    scope: CoroutineScope,
) {
    private val context = context
    val preferences: SharedPreferences by lazy {
        this.context.getSharedPreferences("team_chat_update", Context.MODE_PRIVATE)
    }
    val mutableAvailableUpdate = MutableStateFlow<String?>(null)
    val availableUpdate: StateFlow<String?> = mutableAvailableUpdate.asStateFlow()
    val mutableRequiredUpdate = MutableStateFlow<String?>(null)
    val requiredUpdate: StateFlow<String?> = mutableRequiredUpdate.asStateFlow()

    /** Whether the stored offer is a beta release. */
    var isAvailableUpdateBeta = false

    /**
     * A live check supersedes the initial disk read: without this gate the
     * read's late result would stomp a fresh "up to date".
     */
    var isChangedByCheck = false

    /**
     * Completed even when a check already superseded the read, so waiters never stall on it.
     */
    val loaded = CompletableDeferred<Unit>()

    init {
        scope.launch(dispatchers.io) {
            readStored()
            loaded.complete(Unit)
        }
    }

    /**
     * Waits for the initial disk read. Bounded so the caller can never be
     * blocked forever if the read itself dies.
     */
    suspend fun awaitLoaded() {
        // On timeout this returns normally, and callers may then see the flows still null.
        withTimeoutOrNull(STORE_READ_TIMEOUT_MILLIS) {
            loaded.await()
        }
    }

    /** Clears the stored offer once a check found the app up to date. */
    @Synchronized
    fun onUpToDate() {
        // Set before clearing, so a readStored already in flight discards its values.
        isChangedByCheck = true
        preferences.edit()
            .remove(KEY_AVAILABLE_VERSION_CODE)
            .remove(KEY_AVAILABLE_VERSION_NAME)
            .remove(KEY_REQUIRED_MIN_VERSION_CODE)
            .remove(KEY_AVAILABLE_IS_BETA)
            .apply()
        isAvailableUpdateBeta = false
        mutableAvailableUpdate.value = null
        mutableRequiredUpdate.value = null
    }

    fun readStored() {
        val packageInfo = runCatching { context.packageManager.getPackageInfo(context.packageName, 0) }.getOrNull()
        // Stored version codes are compared against the installed version code divided by ten.
        val currentVersion = (if (packageInfo == null) Long.MAX_VALUE else PackageInfoCompat.getLongVersionCode(packageInfo)) / 10L
        val storedVersionCode = preferences.getLong(KEY_AVAILABLE_VERSION_CODE, 0L)
        val storedVersionName = preferences.getString(KEY_AVAILABLE_VERSION_NAME, null)
        val storedRequiredMinVersionCode = preferences.getLong(KEY_REQUIRED_MIN_VERSION_CODE, 0L)
        val storedIsBeta = preferences.getBoolean(KEY_AVAILABLE_IS_BETA, false)
        // Shares this object's lock with onUpToDate, so a clear and the stored read never
        // interleave their flow writes.
        synchronized(this) {
            // Disk values are read outside the lock, then dropped here if a check already ran,
            // since its result is newer.
            if (isChangedByCheck) return
            isAvailableUpdateBeta = storedIsBeta
            // An offer shows only if its stored code is above the current one; an absent key reads
            // as 0 and never does.
            mutableAvailableUpdate.value = storedVersionName?.takeIf { storedVersionCode > currentVersion }
            // The required offer reuses the available version name, shown when the installed build
            // is below the stored minimum.
            mutableRequiredUpdate.value = storedVersionName?.takeIf { storedRequiredMinVersionCode > currentVersion }
        }
    }

    companion object {
        private const val STORE_READ_TIMEOUT_MILLIS = 2_000L

        const val KEY_AVAILABLE_VERSION_CODE = "available_version_code"
        const val KEY_AVAILABLE_VERSION_NAME = "available_version_name"
        const val KEY_REQUIRED_MIN_VERSION_CODE = "required_min_version_code"
        const val KEY_AVAILABLE_IS_BETA = "available_is_beta"
    }

    /** The graph passes the scope before the dispatchers. */
    class MetroFactory(
        private val context: Provider<Context>,
        private val scope: Provider<CoroutineScope>,
        private val dispatchers: Provider<CoroutineDispatchers>,
    ) : Factory<TeamChatAvailableUpdateStore> {
        override fun invoke(): TeamChatAvailableUpdateStore = newInstance(context.invoke(), scope.invoke(), dispatchers.invoke())

        companion object {
            fun create(context: Provider<Context>, scope: Provider<CoroutineScope>, dispatchers: Provider<CoroutineDispatchers>) =
                MetroFactory(context, scope, dispatchers)

            fun newInstance(context: Context, scope: CoroutineScope, dispatchers: CoroutineDispatchers) =
                TeamChatAvailableUpdateStore(context = context, dispatchers = dispatchers, scope = scope)
        }
    }
}
