/*
 * Hot stream of wrong-PIN events that lives as long as the process, with no replay.
 */
package io.element.android.features.lockscreen.api

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object TeamChatLockScreenEvents {
    private val mutableWrongPinAttempts = MutableSharedFlow<Unit>(extraBufferCapacity = 8)

    val wrongPinAttempts: SharedFlow<Unit> = mutableWrongPinAttempts.asSharedFlow()

    /** Reports a wrong PIN entered on this phone. */
    fun onWrongPin() {
        // tryEmit never suspends; an event is lost when nobody collects, or when a collector falls
        // eight events behind.
        mutableWrongPinAttempts.tryEmit(Unit)
    }
}
