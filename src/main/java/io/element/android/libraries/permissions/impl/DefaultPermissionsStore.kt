package io.element.android.libraries.permissions.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The app's record of the runtime permissions it asked for and those the user denied, kept as
 * booleans under "<permission>_asked" and "<permission>_denied" (the keys appnav's
 * RoomFlowNodeGuardTravelModeCollector reads).
 */
class DefaultPermissionsStore(
    preferenceDataStoreFactory: DefaultPreferencesDataStoreFactory,
) {
    private val store = preferenceDataStoreFactory.create("permissions_store")

    fun isPermissionAsked(permission: String): Flow<Boolean> = store.data.map { it[booleanPreferencesKey(permission + "_asked")] ?: false }

    suspend fun setPermissionAsked(permission: String, value: Boolean) {
        store.edit { it[booleanPreferencesKey(permission + "_asked")] = value }
    }

    fun isPermissionDenied(permission: String): Flow<Boolean> = store.data.map { it[booleanPreferencesKey(permission + "_denied")] ?: false }

    suspend fun setPermissionDenied(permission: String, value: Boolean) {
        store.edit { it[booleanPreferencesKey(permission + "_denied")] = value }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val preferenceDataStoreFactory: Provider<out DefaultPreferencesDataStoreFactory>,
    ) : Factory<DefaultPermissionsStore> {
        override fun invoke(): DefaultPermissionsStore = DefaultPermissionsStore(preferenceDataStoreFactory())
    }
}
