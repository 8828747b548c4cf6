package io.element.android.features.announcement.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.announcement.impl.store.DefaultAnnouncementStore

/**
 * The app's announcements, over their store. No file calls a member of it yet: the graph only passes it on (to the
 * root flow, a migration, the home and invite presenters). The graph's second provider is an R8-merged one (held by
 * DefaultTestPush #1) built from the same store that no class in the tree stands for yet.
 */
class DefaultAnnouncementService(
    private val announcementStore: DefaultAnnouncementStore,
) {
    class MetroFactory(
        private val announcementStore: Provider<DefaultAnnouncementStore>,
        @Suppress("unused") private val fromAnnouncementStore: Provider<*>,
    ) : Factory<DefaultAnnouncementService> {
        override fun invoke() = DefaultAnnouncementService(announcementStore())
    }
}
