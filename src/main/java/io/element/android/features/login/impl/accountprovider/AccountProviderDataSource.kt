package io.element.android.features.login.impl.accountprovider

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.appconfig.TeamChatConfig
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The server an account is signed in to or created on. */
data class AccountProvider(val url: String) {
    /** The server's name, as the user knows it: its host. */
    val title: String get() = url.substringAfter("://").substringBefore('/').substringBefore(':')
}

/**
 * The account provider the signed-out screens use: the org's server (the app's setting) unless
 * the user chose another.
 */
class AccountProviderDataSource() {
    /** The form the DI graph builds (AppGraph's accountProviderDataSourceProvider); the choice lives in memory, so none of the three is read yet. */
    constructor(
        @Suppress("UNUSED_PARAMETER") enterpriseService: DefaultEnterpriseService,
        @Suppress("UNUSED_PARAMETER") appPreferencesStore: DefaultAppPreferencesStore,
        @Suppress("UNUSED_PARAMETER") appCoroutineScope: CoroutineScope,
    ) : this()

    private val selection = MutableStateFlow<AccountProvider?>(null)
    private val provider = MutableStateFlow(orgProvider())

    val flow: StateFlow<AccountProvider> = provider.asStateFlow()

    fun userSelection(accountProvider: AccountProvider) {
        selection.value = accountProvider
        provider.value = accountProvider
    }

    /** Back to the org's server, read again from the setting. */
    fun reset() {
        selection.value = null
        provider.value = orgProvider()
    }

    private fun orgProvider() = AccountProvider(TeamChatConfig.primaryHomeserverUrl)

    class MetroFactory(
        private val enterpriseService: Provider<out DefaultEnterpriseService>,
        private val appPreferencesStore: Provider<out DefaultAppPreferencesStore>,
        private val appCoroutineScope: Provider<out CoroutineScope>,
    ) : Factory<AccountProviderDataSource> {
        override fun invoke() = AccountProviderDataSource(enterpriseService(), appPreferencesStore(), appCoroutineScope())
    }
}
