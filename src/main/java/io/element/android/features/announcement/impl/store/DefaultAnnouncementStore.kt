package io.element.android.features.announcement.impl.store

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory

/**
 * Where the app keeps what it has announced, on the data stores the DI graph gives it. No file calls a member of it
 * yet: the graph only passes it on (to the announcement service).
 */
class DefaultAnnouncementStore(
    private val preferenceDataStoreFactory: DefaultPreferencesDataStoreFactory,
) {
    class MetroFactory(
        private val preferenceDataStoreFactory: Provider<DefaultPreferencesDataStoreFactory>,
    ) : Factory<DefaultAnnouncementStore> {
        override fun invoke() = DefaultAnnouncementStore(preferenceDataStoreFactory())
    }
}
