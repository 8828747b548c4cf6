package io.element.android.features.login.impl.screens.confirmaccountprovider

import androidx.compose.runtime.Composable
import io.element.android.features.login.impl.accountprovider.AccountProviderDataSource
import io.element.android.features.login.impl.login.LoginModePresenter
import io.element.android.features.login.impl.login.LoginModeState
import io.element.android.libraries.architecture.Presenter

data class ConfirmAccountProviderState(
    val accountProvider: String,
    /** The account provider's address, which the sign-in goes on with. */
    val homeserverUrl: String,
    val isAccountCreation: Boolean,
    val loginModeState: LoginModeState,
)

/** Asks to go on with the account provider the flow holds, to sign in or to create an account. */
class ConfirmAccountProviderPresenter(
    private val params: Params,
    private val accountProviderDataSource: AccountProviderDataSource,
    private val loginModePresenter: LoginModePresenter,
) : Presenter<ConfirmAccountProviderState> {
    data class Params(val isAccountCreation: Boolean)

    fun interface Factory {
        fun create(params: Params): ConfirmAccountProviderPresenter
    }

    @Composable
    override fun present(): ConfirmAccountProviderState = ConfirmAccountProviderState(
        accountProvider = accountProviderDataSource.flow.value.title,
        homeserverUrl = accountProviderDataSource.flow.value.url,
        isAccountCreation = params.isAccountCreation,
        loginModeState = loginModePresenter.present(),
    )
}
