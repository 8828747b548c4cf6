/*
 * Builds an OnBoardingPresenter by hand from concrete implementations, so a test can drive the
 * onboarding screen against the session store and authentication service it passes in. One
 * enterprise service is created first. The account-provider access control, the bug-reporter URL
 * provider behind the rageshake availability check, and the presenter itself all receive that same
 * instance. The account provider data source, whether passed in or the fresh default, is likewise
 * one instance. It goes both to the login-mode presenter's history saver and to the onboarding
 * presenter, so a provider saved to history through one is read through the other.
 */
package io.element.android.features.login.impl.screens.onboarding

import android.content.Context
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.enterprise.impl.DefaultIsEnterpriseBuild
import io.element.android.features.login.impl.accesscontrol.DefaultAccountProviderAccessControl
import io.element.android.features.login.impl.accountprovider.AccountProviderDataSource
import io.element.android.features.login.impl.accountprovider.SaveAccountProviderToHistory
import io.element.android.features.login.impl.login.LoginModePresenter
import io.element.android.features.rageshake.impl.DefaultRageshakeFeatureAvailability
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporterUrlProvider
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore

/** The onboarding's presenter as the app's graph builds it; a problem can be reported while BugReportConfig.url is set. */
fun onBoardingPresenter(
    context: Context,
    buildMeta: BuildMeta,
    sessionStore: DatabaseSessionStore,
    authenticationService: RustMatrixAuthenticationService,
    accountProviderDataSource: AccountProviderDataSource = AccountProviderDataSource(),
): OnBoardingPresenter {
    // Created once and handed to three consumers below. Building a separate one for each would
    // leave them holding different instances.
    val enterpriseService = DefaultEnterpriseService(RoomMembershipObserver(null, null), DefaultJsonProvider(), buildMeta)
    return OnBoardingPresenter(
        buildMeta,
        enterpriseService,
        DefaultAccountProviderAccessControl(DefaultIsEnterpriseBuild(), enterpriseService),
        DefaultRageshakeFeatureAvailability(DefaultBugReporterUrlProvider.MetroFactory.newInstance(enterpriseService, sessionStore)),
        LoginModePresenter(
            authenticationService,
            SaveAccountProviderToHistory(accountProviderDataSource, DefaultAppPreferencesStore(DefaultPreferencesDataStoreFactory(context))),
        ),
        sessionStore,
        accountProviderDataSource,
    )
}
