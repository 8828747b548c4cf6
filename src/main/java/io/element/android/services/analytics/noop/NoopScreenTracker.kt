package io.element.android.services.analytics.noop

import dev.zacsweers.metro.internal.Factory

/** Tracks no screen: the app sends no analytics. */
class NoopScreenTracker {
    /** Metro's factory of this binding, as the DI graph holds it. */
    object MetroFactory : Factory<NoopScreenTracker> {
        override fun invoke(): NoopScreenTracker = NoopScreenTracker()
    }
}
