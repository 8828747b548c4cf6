/*
 * Reads the wall clock through System.currentTimeMillis and offers Metro one shared factory whose
 * invoke makes a new clock each time.
 */
package io.element.android.services.toolbox.impl.systemclock

import dev.zacsweers.metro.internal.Factory
import io.element.android.services.toolbox.api.systemclock.SystemClock

class DefaultSystemClock : SystemClock {
    override fun epochMillis(): Long = System.currentTimeMillis()

    class MetroFactory : Factory<DefaultSystemClock> {
        override fun invoke(): DefaultSystemClock = newInstance()

        companion object {
            @JvmField val INSTANCE = MetroFactory()

            fun create() = INSTANCE

            fun newInstance() = DefaultSystemClock()
        }
    }
}
