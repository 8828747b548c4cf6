package io.element.android.features.preferences.impl.account

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService
import io.element.android.features.logout.impl.direct.DirectLogoutPresenter
import io.element.android.features.rageshake.impl.DefaultRageshakeFeatureAvailability
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.indicator.impl.DefaultIndicatorService
import io.element.android.libraries.matrix.api.verification.SessionVerifiedStatus
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.verification.RustSessionVerificationService
import io.element.android.libraries.teamchat.TeamChatLastSeen

/**
 * The signed-in account's part of the settings list, built by the graph with the session's client and services:
 * the user the profile card shows and the sharing of their last seen, and whether this phone is verified.
 */
class PreferencesAccountPresenter(
    private val matrixClient: RustMatrixClient,
    private val sessionVerificationService: RustSessionVerificationService,
    private val snackbarDispatcher: SnackbarDispatcher,
    private val indicatorService: DefaultIndicatorService,
    private val directLogoutPresenter: DirectLogoutPresenter,
    private val rageshakeFeatureAvailability: DefaultRageshakeFeatureAvailability,
    private val featureFlagService: DefaultFeatureFlagService,
    private val sessionEnterpriseService: DefaultSessionEnterpriseService,
    private val lastSeen: TeamChatLastSeen,
) : Presenter<PreferencesAccountState> {
    @Composable
    override fun present(): PreferencesAccountState {
        val user by matrixClient.userProfile.collectAsState()
        val isLastSeenShared by lastSeen.isShared.collectAsState()
        val verifiedStatus by sessionVerificationService.sessionVerifiedStatus.collectAsState()
        // The account signs in with its password, which is all its deactivation asks for: the delete account row shows.
        // The account's server makes the sign-in QR codes a new device scans: the link new device row shows.
        // Every account's chats are end-to-end encrypted with a backup: the recovery key and encryption rows show, the
        // latter marked while this phone is not verified.
        return PreferencesAccountState(
            user, isLastSeenShared, lastSeen::setShared,
            showSecureBackup = true,
            showSecureBackupBadge = verifiedStatus == SessionVerifiedStatus.NotVerified,
            showLinkNewDevice = true, canDeactivateAccount = true,
        )
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        private val matrixClient: Provider<*>,
        private val sessionVerificationService: Provider<*>,
        private val snackbarDispatcher: Provider<*>,
        private val indicatorService: Provider<*>,
        private val directLogoutPresenter: Provider<*>,
        private val rageshakeFeatureAvailability: Provider<*>,
        private val featureFlagService: Provider<*>,
        private val sessionEnterpriseService: Provider<*>,
        private val lastSeen: Provider<*>,
    ) : Factory<PreferencesAccountPresenter> {
        override fun invoke() = PreferencesAccountPresenter(
            matrixClient() as RustMatrixClient,
            sessionVerificationService() as RustSessionVerificationService,
            snackbarDispatcher() as SnackbarDispatcher,
            indicatorService() as DefaultIndicatorService,
            directLogoutPresenter() as DirectLogoutPresenter,
            rageshakeFeatureAvailability() as DefaultRageshakeFeatureAvailability,
            featureFlagService() as DefaultFeatureFlagService,
            sessionEnterpriseService() as DefaultSessionEnterpriseService,
            lastSeen() as TeamChatLastSeen,
        )
    }
}
