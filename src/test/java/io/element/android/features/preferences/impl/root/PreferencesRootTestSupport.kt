/*
 * Builds a PreferencesRootPresenter for tests out of concrete services. One snackbar dispatcher
 * and one feature-flag service are shared between the account presenter and the root presenter.
 * One security level is shared between the root presenter and the security checkup. The caller
 * supplies the client, the session store and the BuildMeta. App preferences and the scope default
 * to fresh instances, so a test that reads written values, like the presenter test, passes its own
 * store.
 */
package io.element.android.features.preferences.impl.root

import android.content.Context
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService
import io.element.android.features.logout.impl.direct.DirectLogoutPresenter
import io.element.android.features.preferences.impl.account.PreferencesAccountPresenter
import io.element.android.features.preferences.impl.teamchat.checkup.securityCheckupPresenterOf
import io.element.android.features.preferences.impl.userstatus.UserStatusPresenter
import io.element.android.features.rageshake.impl.DefaultRageshakeFeatureAvailability
import io.element.android.features.rageshake.impl.reporter.DefaultBugReporterUrlProvider
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.emoji.impl.DefaultEmojibaseProvider
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerPresenter
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.indicator.impl.DefaultIndicatorService
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatAdminInsights
import io.element.android.libraries.teamchat.DefaultTeamChatDisguise
import io.element.android.libraries.teamchat.DefaultTeamChatLastSeen
import io.element.android.libraries.teamchat.DefaultTeamChatProtectionOptions
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.services.analytics.noop.NoopAnalyticsService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The settings list's presenter over [client] with the values the session graph gives it, on this phone's stores. */
fun preferencesRootPresenterOf(
    context: Context,
    client: RustMatrixClient,
    sessionStore: DatabaseSessionStore,
    buildMeta: BuildMeta,
    appPreferences: DefaultAppPreferencesStore = DefaultAppPreferencesStore(DefaultPreferencesDataStoreFactory(context)),
    scope: CoroutineScope = CoroutineScope(SupervisorJob()),
): PreferencesRootPresenter {
    val dispatchers = CoroutineDispatchers()
    // The same dispatcher is handed to both the account presenter and the root presenter.
    val snackbar = SnackbarDispatcher()
    // The flag service is built from an empty set of providers, and the same instance goes to both
    // presenters.
    val featureFlags = DefaultFeatureFlagService(emptySet())
    // RoomMembershipObserver is built with two nulls. The enterprise service built on it is used
    // only by the bug reporter URL provider below.
    val enterprise = DefaultEnterpriseService(RoomMembershipObserver(null, null), DefaultJsonProvider(), buildMeta)
    // The account section's presenter uses the client's verification and encryption services. Last
    // seen is built from the session store together with admin insights over that same store.
    val account = PreferencesAccountPresenter(
        client, client.sessionVerificationService, snackbar,
        DefaultIndicatorService(client.sessionVerificationService, client.encryptionService),
        DirectLogoutPresenter(client, client.encryptionService),
        DefaultRageshakeFeatureAvailability(DefaultBugReporterUrlProvider.MetroFactory.newInstance(enterprise, sessionStore)),
        featureFlags, DefaultSessionEnterpriseService(),
        DefaultTeamChatLastSeen(context, sessionStore, DefaultTeamChatAdminInsights(sessionStore)),
    )
    // One instance is passed to both the root presenter and the checkup, so both work from the
    // same object.
    val securityLevel = DefaultTeamChatSecurityLevel(context)
    // The arguments are positional, so their order must follow the constructor's parameter order.
    return PreferencesRootPresenter(
        client, NoopAnalyticsService(), DefaultVersionFormatter(buildMeta), snackbar, featureFlags, sessionStore, appPreferences,
        UserStatusPresenter(client) { DefaultEmojiPickerPresenter(DefaultEmojibaseProvider(context), dispatchers) }, account, scope, securityLevel,
        // The lock screen service under the checkup observes the app's lifecycle, which only the main thread may do.
        securityCheckupPresenterOf(context, client, sessionStore, CoroutineScope(SupervisorJob() + Dispatchers.Unconfined), dispatchers, securityLevel),
        DefaultTeamChatDisguise(context), DefaultTeamChatProtectionOptions(context),
    )
}
