/*
 * Stores the server of each signed-in account as a string set in the app's DataStore preferences
 * and streams that set back to the chooser screen. invoke reads the data source's current provider
 * at the moment it runs, so it records whatever userSelection last set, or the org's server if
 * nothing was chosen or reset ran since. history maps every preferences snapshot to the set and
 * yields an empty set while the key is absent.
 */
package io.element.android.features.login.impl.accountprovider

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The app preferences' key of the account providers accounts were signed in to. */
val accountProviderHistoryKey = stringSetPreferencesKey("accountProviderHistory")

/** Once an account is signed in, remembers its account provider (the data source's current one) in the app's preferences. */
class SaveAccountProviderToHistory(
    private val accountProviderDataSource: AccountProviderDataSource,
    private val appPreferencesStore: DefaultAppPreferencesStore,
) {
    // Builds nothing ahead of time: the URL is taken when this is called, not when the object is
    // made.
    suspend operator fun invoke() {
        val url = accountProviderDataSource.flow.value.url
        // DataStore's edit reads and writes in one step; orEmpty lets the first save start from an
        // empty set, and adding to a set drops duplicates, so saving the same URL twice leaves one
        // entry.
        appPreferencesStore.store.edit { it[accountProviderHistoryKey] = it[accountProviderHistoryKey].orEmpty() + url }
    }

    /** The account providers remembered so far. */
    fun history(): Flow<Set<String>> = appPreferencesStore.store.data.map { it[accountProviderHistoryKey].orEmpty() }

    class MetroFactory(
        private val accountProviderDataSource: Provider<AccountProviderDataSource>,
        private val appPreferencesStore: Provider<DefaultAppPreferencesStore>,
    ) : Factory<SaveAccountProviderToHistory> {
        /**
         * Each call resolves both providers and returns a new instance.
         */
        override fun invoke(): SaveAccountProviderToHistory = newInstance(accountProviderDataSource.invoke(), appPreferencesStore.invoke())

        companion object {
            // Wraps the two providers in a factory without resolving them.
            fun create(accountProviderDataSource: Provider<AccountProviderDataSource>, appPreferencesStore: Provider<DefaultAppPreferencesStore>) =
                MetroFactory(accountProviderDataSource, appPreferencesStore)

            // Builds the instance straight from resolved values, bypassing the providers.
            fun newInstance(accountProviderDataSource: AccountProviderDataSource, appPreferencesStore: DefaultAppPreferencesStore) =
                SaveAccountProviderToHistory(accountProviderDataSource, appPreferencesStore)
        }
    }
}
