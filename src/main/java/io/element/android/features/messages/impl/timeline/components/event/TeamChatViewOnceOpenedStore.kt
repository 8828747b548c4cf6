package io.element.android.features.messages.impl.timeline.components.event

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Process-wide store of the keys of opened view-once media.
 */
object TeamChatViewOnceOpenedStore {
    /**
     * Snapshot state map, so composables reading a key recompose when it is added or changed.
     */
    val opened: SnapshotStateMap<String, Boolean> = SnapshotStateMap()

    /**
     * Starts false; being atomic, concurrent callers can agree on one starter.
     */
    val loadStarted = AtomicBoolean(false)

    // Process-lifetime scope on the IO dispatcher; SupervisorJob so one failing child doesn't cancel the others.
    val ioScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    var isLoaded: Boolean by mutableStateOf(false)

    /** The marks kept on the device: a true flag per key in the "teamchat_view_once" preferences, as the timeline writes them. */
    val store = Preferences()

    class Preferences {
        /** Loads the kept marks into [opened] once ([loadStarted] picks the one starter); [isLoaded] then turns true. */
        fun load(context: Context) {
            if (!loadStarted.compareAndSet(false, true)) return
            val preferences = preferences(context)
            ioScope.launch {
                preferences.all.forEach { (key, value) -> if (value == true) opened[key] = true }
                isLoaded = true
            }
        }

        fun markOpened(context: Context, eventId: String) = preferences(context).edit().putBoolean(eventId, true).apply()

        private fun preferences(context: Context) = context.applicationContext.getSharedPreferences("teamchat_view_once", Context.MODE_PRIVATE)
    }
}
