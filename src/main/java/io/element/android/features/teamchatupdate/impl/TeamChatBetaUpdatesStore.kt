/*
 * Keeps the user's beta-updates opt-in as a StateFlow. A read launched at construction seeds it
 * from SharedPreferences, and setEnabled updates the flow and then persists the new value. Disk
 * reads and writes run on a one-at-a-time view of the IO dispatcher. A lock on the flow, together
 * with isChangedByUser, lets a user change win over an initial read that finishes later.
 */
package io.element.android.features.teamchatupdate.impl

import android.content.Context
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Whether the user opted into beta updates.
 */
class TeamChatBetaUpdatesStore(
    context: Context,
    dispatchers: CoroutineDispatchers,
    scope: CoroutineScope,
) {
    private val context = context
    /**
     * With parallelism 1, the init read and each write run one after another and never overlap.
     */
    val storageDispatcher = dispatchers.io.limitedParallelism(parallelism = 1)
    private val preferences by lazy {
        this.context.getSharedPreferences("team_chat_beta_updates", Context.MODE_PRIVATE)
    }
    /**
     * Reads false until the disk read lands, so early collectors may see false and then the stored
     * value.
     */
    private val mutableIsEnabled = MutableStateFlow(false)
    val isEnabled: StateFlow<Boolean> = mutableIsEnabled.asStateFlow()

    /** Set once the user flips the toggle, so a slow disk read can never
     *  overwrite it. */
    @Volatile
    private var isChangedByUser = false

    init {
        scope.launch(storageDispatcher) {
            val stored = preferences.getBoolean(KEY_BETA_UPDATES_ENABLED, false)
            // This holds the same lock as setEnabled, so a late read cannot overwrite a toggle.
            // For example, the user sets true, then a read of a stored false finishes: the flag is
            // set, so the value stays true.
            synchronized(mutableIsEnabled) {
                if (!isChangedByUser) {
                    mutableIsEnabled.value = stored
                }
            }
        }
    }

    suspend fun setEnabled(isEnabled: Boolean) {
        // Flip the flow before any suspension, so readers see the new value at once.
        synchronized(mutableIsEnabled) {
            isChangedByUser = true
            mutableIsEnabled.value = isEnabled
        }
        // Writes are queued on the storage dispatcher, so they run after the init read.
        withContext(storageDispatcher) {
            preferences.edit().putBoolean(KEY_BETA_UPDATES_ENABLED, isEnabled).apply()
        }
    }

    companion object {
        private const val KEY_BETA_UPDATES_ENABLED = "beta_updates_enabled"
    }

    /** The graph passes the scope before the dispatchers. */
    class MetroFactory(
        private val context: Provider<Context>,
        private val scope: Provider<CoroutineScope>,
        private val dispatchers: Provider<CoroutineDispatchers>,
    ) : Factory<TeamChatBetaUpdatesStore> {
        override fun invoke(): TeamChatBetaUpdatesStore = newInstance(context.invoke(), scope.invoke(), dispatchers.invoke())

        companion object {
            fun create(context: Provider<Context>, scope: Provider<CoroutineScope>, dispatchers: Provider<CoroutineDispatchers>) =
                MetroFactory(context, scope, dispatchers)

            // Named arguments map scope and dispatchers back onto the constructor's own order.
            fun newInstance(context: Context, scope: CoroutineScope, dispatchers: CoroutineDispatchers) =
                TeamChatBetaUpdatesStore(context = context, dispatchers = dispatchers, scope = scope)
        }
    }
}
