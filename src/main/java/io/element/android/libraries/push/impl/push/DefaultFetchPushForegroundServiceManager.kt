package io.element.android.libraries.push.impl.push

import android.content.Context
import android.os.PowerManager

/** Keeps the device awake while pushed events are fetched, so that their notifications are not late. */
class DefaultFetchPushForegroundServiceManager(
    context: Context,
) {
    private val wakeLock = context.getSystemService(PowerManager::class.java)!!
        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FetchPushService:WakeLock")
        .apply { setReferenceCounted(false) }

    /** At most [TIMEOUT_MS], should [stop] never be called. */
    fun start() {
        wakeLock.acquire(TIMEOUT_MS)
    }

    fun stop() {
        if (wakeLock.isHeld) wakeLock.release()
    }

    private companion object {
        const val TIMEOUT_MS = 60_000L
    }
}
