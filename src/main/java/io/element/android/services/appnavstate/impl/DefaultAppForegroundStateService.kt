package io.element.android.services.appnavstate.impl

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Whether the app is in front, following the process lifecycle once [lifecycleObserver] is added
 * to [appLifecycle], and what else keeps the app busy while it is not (calls, live location
 * sharing, a notification event being synced).
 */
class DefaultAppForegroundStateService {
    private val mutableIsInForeground = MutableStateFlow(false)
    val isInForeground: StateFlow<Boolean> = mutableIsInForeground

    val isInCall = MutableStateFlow(false)
    val hasRingingCall = MutableStateFlow(false)
    val isSharingLiveLocation = MutableStateFlow(false)
    val isSyncingNotificationEvent = MutableStateFlow(false)

    /** True once the app has gone to the background at least once. */
    var appWasInBackground = false
        private set

    val appLifecycle: Lifecycle
        get() = ProcessLifecycleOwner.get().lifecycle

    val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            mutableIsInForeground.value = true
        }

        override fun onStop(owner: LifecycleOwner) {
            appWasInBackground = true
            mutableIsInForeground.value = false
        }
    }

    fun startObservingForegroundChanges() {
        appLifecycle.addObserver(lifecycleObserver)
    }
}
