package io.element.android.features.login.impl.screens.confirmaccountprovider

import androidx.compose.runtime.Composable
import dev.zacsweers.metro.Provider
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.login.impl.accountprovider.AccountProviderDataSource
import io.element.android.features.login.impl.login.LoginModePresenter
import io.element.android.features.login.impl.login.LoginModeState
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore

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

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(params: Params): ConfirmAccountProviderPresenter = delegateFactory.invoke(params)
        }
    }

    @Composable
    override fun present(): ConfirmAccountProviderState = ConfirmAccountProviderState(
        accountProvider = accountProviderDataSource.flow.value.title,
        homeserverUrl = accountProviderDataSource.flow.value.url,
        isAccountCreation = params.isAccountCreation,
        loginModeState = loginModePresenter.present(),
    )

    /**
     * Metro's factory of the presenter, over the graph's five providers (AppGraph's confirmAccountDependencies). The
     * third, an R8 class-id factory over the authentication service, the data source, the access control and the local
     * network permission gate, stands for a class no file declares; it, the app preferences and the enterprise service
     * are taken and not used.
     */
    class MetroFactory(
        private val accountProviderDataSource: Provider<out AccountProviderDataSource>,
        private val loginModePresenter: Provider<out LoginModePresenter>,
        @Suppress("unused") private val changeServerHolder: Provider<*>,
        @Suppress("unused") private val appPreferencesStore: Provider<out DefaultAppPreferencesStore>,
        @Suppress("unused") private val enterpriseService: Provider<out DefaultEnterpriseService>,
    ) {
        fun invoke(params: Params): ConfirmAccountProviderPresenter =
            ConfirmAccountProviderPresenter(params, accountProviderDataSource(), loginModePresenter())
    }
}
