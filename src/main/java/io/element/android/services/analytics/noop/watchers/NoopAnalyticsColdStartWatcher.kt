/*
 * Supplies the cold-start watcher that measures nothing through a Metro factory whose companion
 * holds one shared factory, while each invoke builds a new watcher.
 */
package io.element.android.services.analytics.noop.watchers

import dev.zacsweers.metro.internal.Factory

/** Measures no cold start: the app sends no analytics. */
class NoopAnalyticsColdStartWatcher {
    class MetroFactory : Factory<NoopAnalyticsColdStartWatcher> {
        override fun invoke(): NoopAnalyticsColdStartWatcher = newInstance()

        companion object {
            @JvmField val INSTANCE = MetroFactory()

            fun create() = INSTANCE

            fun newInstance() = NoopAnalyticsColdStartWatcher()
        }
    }
}
