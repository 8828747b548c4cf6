package io.element.android.features.login.impl.screens.classic.loginwithclassic

import dev.zacsweers.metro.Provider
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.features.login.impl.accountprovider.AccountProviderDataSource
import io.element.android.features.login.impl.classic.DefaultElementClassicConnection
import io.element.android.features.login.impl.login.LoginModePresenter
import io.element.android.features.login.impl.login.LoginModeState
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.meta.BuildMeta

data class LoginWithClassicState(
    val userId: String,
    val displayName: String?,
    val avatar: ByteArray?,
    val loginAction: AsyncAction<Unit>,
    val loginModeState: LoginModeState,
    val eventSink: (LoginWithClassicEvent) -> Unit,
)

sealed interface LoginWithClassicEvent {
    /** Goes on with the other app's account: its server becomes the account provider the sign-in uses. */
    data object Submit : LoginWithClassicEvent
}

/**
 * The classic sign-in screen's presenter factories: the app's presenter is the first commit's merged PollHistoryPresenter
 * in its login-with-classic role (classId 2): it offers to sign in with the account the other app is signed in to; the
 * account's server, as the connection tells it, is chosen and asked how the account goes on there.
 */
object LoginWithClassicPresenter {
    fun interface Factory {
        fun create(userId: String, node: LoginWithClassicNode): Presenter<LoginWithClassicState>

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(userId: String, node: LoginWithClassicNode): Presenter<LoginWithClassicState> = delegateFactory.invoke(userId, node)
        }
    }

    /**
     * Metro's factory of the presenter, over the graph's four providers (AppGraph's loginWithClassicDependenciesFactory):
     * the merged PollHistoryPresenter's login-with-classic role (2), which takes the node and the build meta and uses neither.
     */
    class MetroFactory(
        private val loginModePresenter: Provider<out LoginModePresenter>,
        private val elementClassicConnection: Provider<out DefaultElementClassicConnection>,
        private val accountProviderDataSource: Provider<out AccountProviderDataSource>,
        private val buildMeta: Provider<out BuildMeta>,
    ) {
        @Suppress("UNCHECKED_CAST")
        fun invoke(userId: String, node: LoginWithClassicNode): Presenter<LoginWithClassicState> = PollHistoryPresenter(
            userId, node, loginModePresenter(), elementClassicConnection(), accountProviderDataSource(), buildMeta(),
        ) as Presenter<LoginWithClassicState>
    }
}
