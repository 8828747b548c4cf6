package io.element.android.features.messages.impl.timeline.components.event

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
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

    val isLoaded: Boolean by mutableStateOf(false)
}
