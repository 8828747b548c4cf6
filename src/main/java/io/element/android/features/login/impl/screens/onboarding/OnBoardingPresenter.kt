package io.element.android.features.login.impl.screens.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.login.impl.accesscontrol.DefaultAccountProviderAccessControl
import io.element.android.features.login.impl.accountprovider.AccountProvider
import io.element.android.features.login.impl.accountprovider.AccountProviderDataSource
import io.element.android.features.login.impl.login.LoginModeEvent
import io.element.android.features.login.impl.login.LoginModePresenter
import io.element.android.features.login.impl.login.LoginModeState
import io.element.android.features.rageshake.impl.DefaultRageshakeFeatureAvailability
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.roomselect.impl.RoomSelectEventHandler
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore

data class OnBoardingState(
    val productionApplicationName: String,
    /** Another account is already signed in: the screen adds one. */
    val isAddingAccount: Boolean,
    /** A problem report can be sent (a bug report server is set): the screen offers it. */
    val canReportBug: Boolean,
    val eventSink: (OnBoardingEvent) -> Unit,
)

sealed interface OnBoardingEvent {
    /** Goes on to sign in at the flow's account provider. */
    data object OnSignIn : OnBoardingEvent

    data object ClearError : OnBoardingEvent

    /** A tap on the app's version. */
    data object OnVersionClick : OnBoardingEvent
}

/**
 * The first screen of a signed-out app: who it is, and the ways in; a problem can be reported there only when
 * [rageshakeFeatureAvailability] has a server to send it to. The enterprise service, the account provider access
 * control, the login mode presenter and the account provider data source are the graph's, held for the sign-in that
 * goes on from here.
 */
class OnBoardingPresenter(
    private val buildMeta: BuildMeta,
    val enterpriseService: DefaultEnterpriseService,
    val accountProviderAccessControl: DefaultAccountProviderAccessControl,
    private val rageshakeFeatureAvailability: DefaultRageshakeFeatureAvailability,
    val loginModePresenter: LoginModePresenter,
    private val sessionStore: DatabaseSessionStore,
    val accountProviderDataSource: AccountProviderDataSource,
) : Presenter<OnBoardingState> {
    /** How the graph hands the presenter to [OnBoardingNode]: a new one for each screen. */
    fun interface Factory {
        fun create(): OnBoardingPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(): OnBoardingPresenter = delegateFactory.invoke()
        }
    }

    @Composable
    override fun present(): OnBoardingState {
        val isAddingAccount by produceState(false) { value = sessionStore.numberOfSessions() > 0 }
        val canReportBug by remember { rageshakeFeatureAvailability.isAvailable() }.collectAsState(false)
        val scope = rememberCoroutineScope()
        val loginModeState = loginModePresenter.present()
        val accountProvider by accountProviderDataSource.flow.collectAsState()
        // The version taps count until they unlock; no screen of this build shows what they unlock.
        val versionClickEnabled = remember { mutableStateOf(true) }
        val unlocked = remember { mutableStateOf(false) }
        return OnBoardingState(
            productionApplicationName = buildMeta.applicationName,
            isAddingAccount = isAddingAccount,
            canReportBug = canReportBug,
            eventSink = RoomSelectEventHandler(scope, loginModeState, this, accountProvider, versionClickEnabled, unlocked),
        )
    }

    /** Asks how the account goes on at [accountProvider], to sign in there. */
    internal fun signIn(@Suppress("UNUSED_PARAMETER") event: OnBoardingEvent.OnSignIn, loginModeState: LoginModeState, accountProvider: AccountProvider) {
        loginModeState.eventSink(LoginModeEvent.Submit(accountProvider.url, isAccountCreation = false))
    }

    private var versionTaps = 0

    /** The [VERSION_TAPS_TO_UNLOCK]th tap on the version unlocks. */
    internal fun unlock(): Boolean = ++versionTaps >= VERSION_TAPS_TO_UNLOCK

    /** Metro's factory of the presenter, over the graph's providers. */
    class MetroFactory(
        private val buildMeta: Provider<out BuildMeta>,
        private val enterpriseService: Provider<out DefaultEnterpriseService>,
        private val accountProviderAccessControl: Provider<out DefaultAccountProviderAccessControl>,
        private val rageshakeFeatureAvailability: Provider<out DefaultRageshakeFeatureAvailability>,
        private val loginModePresenter: Provider<out LoginModePresenter>,
        private val sessionStore: Provider<out DatabaseSessionStore>,
        private val accountProviderDataSource: Provider<out AccountProviderDataSource>,
    ) {
        fun invoke(): OnBoardingPresenter = OnBoardingPresenter(
            buildMeta(),
            enterpriseService(),
            accountProviderAccessControl(),
            rageshakeFeatureAvailability(),
            loginModePresenter(),
            sessionStore(),
            accountProviderDataSource(),
        )
    }
}

private const val VERSION_TAPS_TO_UNLOCK = 7
