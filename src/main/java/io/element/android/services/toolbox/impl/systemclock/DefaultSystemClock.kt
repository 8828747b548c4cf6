package io.element.android.services.toolbox.impl.systemclock

import io.element.android.services.toolbox.api.systemclock.SystemClock

class DefaultSystemClock : SystemClock {
    override fun epochMillis(): Long = System.currentTimeMillis()
}
