package io.element.android.features.login.impl.accountprovider

import io.element.android.appconfig.TeamChatConfig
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
class AccountProviderDataSource {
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
}
