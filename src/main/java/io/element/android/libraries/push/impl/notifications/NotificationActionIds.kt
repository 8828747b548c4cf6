package io.element.android.libraries.push.impl.notifications

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.meta.BuildMeta

/**
 * The ids of the notification actions; [io.element.android.libraries.push.impl.notifications.factories.PendingIntentFactory]
 * holds them for the actions it builds. The room pending intent, the only one built in the tree, needs none. The DI
 * graph makes it from the app's [BuildMeta].
 */
class NotificationActionIds(
    private val buildMeta: BuildMeta,
) {
    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val buildMeta: Provider<out BuildMeta>,
    ) : Factory<NotificationActionIds> {
        override fun invoke(): NotificationActionIds = NotificationActionIds(buildMeta())
    }
}
