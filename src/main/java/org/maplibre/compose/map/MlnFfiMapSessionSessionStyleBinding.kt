/*
 * A style binding backed by an MlnFfiMapSession. Map reads and mutations go through
 * session.runOnMap only while the binding is loaded and the session is not closed, and return null
 * otherwise. A changed source marks feature state for replay, forgets that source's reported URL
 * attribution and refreshes its style state. unload turns loading off, then runs the queued unload
 * actions.
 */
package org.maplibre.compose.map

import co.touchlab.kermit.Logger

import io.element.android.wysiwyg.`EditorEditText$$ExternalSyntheticLambda5`

import kotlin.jvm.Volatile

import org.maplibre.compose.mlnffi.MlnFfiLock
import org.maplibre.compose.style.MlnFfiStyleBinding
import org.maplibre.nativeffi.NativeAccess
import org.maplibre.nativeffi.map.MapHandle

import retrofit2.`OkHttpCall$1`

internal class MlnFfiMapSessionSessionStyleBinding(private val session: MlnFfiMapSession) :
    MlnFfiStyleBinding {
    override val featureStateStore = `OkHttpCall$1`(5)

    /**
     * Volatile, so a false written by unload is seen by isLoaded readers on other threads.
     */
    @Volatile var loaded = true
    /**
     * Guarded by unloadActionsLock. As a set, the same function object added twice is kept once.
     */
    val unloadActions = mutableSetOf<() -> Unit>()
    val unloadActionsLock = MlnFfiLock()

    override val isLoaded: Boolean
        get() = loaded && !session.closed

    override val logger: Logger
        get() = session.logger

    override fun <T> mutateMap(operation: (NativeAccess) -> T, applyExternalChange: (MapHandle) -> Unit): T? {
        if (!isLoaded) return null
        // applyExternalChange is wrapped in `EditorEditText$$ExternalSyntheticLambda5` with the
        // argument 29 before it is passed on.
        return session.runOnMap(operation, `EditorEditText$$ExternalSyntheticLambda5`(29, applyExternalChange))
    }

    fun <T> readMap(operation: (MapHandle) -> T): T? {
        if (!isLoaded) return null
        return session.runOnMap({ it }, operation)
    }

    override fun reportSourceChanged(sourceId: String) {
        session.featureStateReplayPending.set(true)
        session.reportedUrlAttribution.remove(sourceId)
        session.callbacks.styleState.refreshSource(sourceId)
    }

    fun unload() {
        // loaded becomes false before the actions are taken, so isLoaded already reports false
        // while they run.
        loaded = false
        unloadActionsLock.lock()
        val actions =
            try {
                // The set is copied and cleared under the lock, and the actions run after
                // unlocking. Each action queued before this point runs once per unload call.
                val copy = unloadActions.toList()
                unloadActions.clear()
                copy
            } finally {
                unloadActionsLock.unlock()
            }
        for (action in actions) action()
    }
}
