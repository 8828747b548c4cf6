package io.element.android.features.announcement.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.announcement.impl.store.DefaultAnnouncementStore

/**
 * The app's announcements, over their store. No file calls a member of it yet: the graph only passes it on (to the
 * root flow, a migration, the home and invite presenters).
 */
class DefaultAnnouncementService(
    private val announcementStore: DefaultAnnouncementStore,
) {
    class MetroFactory(
        private val announcementStore: Provider<DefaultAnnouncementStore>,
    ) : Factory<DefaultAnnouncementService> {
        override fun invoke() = DefaultAnnouncementService(announcementStore())
    }
}
