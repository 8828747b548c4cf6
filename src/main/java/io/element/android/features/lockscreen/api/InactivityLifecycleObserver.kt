/*
 * Ties the lock service's inactivity timer to the activity's resume and pause, so the timer runs
 * only while the screen is shown.
 */
package io.element.android.features.lockscreen.api

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.element.android.features.lockscreen.impl.DefaultLockScreenService
import io.element.android.x.TeamChatMainActivity

class InactivityLifecycleObserver(
    private val service: LockScreenService,
    private val activity: TeamChatMainActivity,
) : DefaultLifecycleObserver {

    override fun onResume(owner: LifecycleOwner) {
        // Requires DefaultLockScreenService; any other LockScreenService implementation throws
        // ClassCastException here.
        val defaultService = service as DefaultLockScreenService
        defaultService.isMainScreenBusy = { activity.isFinishing || activity.isChangingConfigurations }
        defaultService.inactivityLockTimer.apply {
            isShown = true
            // Sets the last interaction to the time of resume before the timer restarts.
            lastInteractionMillis = now()
            restart()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        val defaultService = service as DefaultLockScreenService
        defaultService.inactivityLockTimer.apply {
            isShown = false
            stop()
        }
        // While paused, the screen is always reported as busy.
        defaultService.isMainScreenBusy = { true }
    }
}
