/*
 * Stores each account's push client secret in a single preference store, keyed by the account's
 * user id. Accounts can also be looked up in reverse, by their secret.
 */
package io.element.android.libraries.pushstore.impl.clientsecret

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import kotlinx.coroutines.flow.first

/** Keeps each account's push client secret in the app's preference store, under the account's id. */
class DataStorePushClientSecretStore(
    preferenceDataStoreFactory: DefaultPreferencesDataStoreFactory,
) {
    private val store = preferenceDataStoreFactory.create("push_client_secret_store")

    /**
     * Returns null when the account has no secret stored yet.
     */
    suspend fun getSecret(userId: SessionId): String? = store.data.first()[stringPreferencesKey(userId.value)]

    suspend fun storeSecret(userId: SessionId, clientSecret: String) {
        // Storing a secret for an account that already has one replaces the old secret.
        store.edit { it[stringPreferencesKey(userId.value)] = clientSecret }
    }

    /**
     * Scans every entry for a matching value, so a secret shared by two accounts returns whichever
     * comes first; no match gives null.
     */
    suspend fun getUserIdFromSecret(clientSecret: String): SessionId? =
        store.data.first().asMap().entries.firstOrNull { it.value == clientSecret }?.key?.name?.let(::SessionId)

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val preferenceDataStoreFactory: Provider<out DefaultPreferencesDataStoreFactory>,
    ) : Factory<DataStorePushClientSecretStore> {
        override fun invoke(): DataStorePushClientSecretStore = DataStorePushClientSecretStore(preferenceDataStoreFactory())
    }
}
