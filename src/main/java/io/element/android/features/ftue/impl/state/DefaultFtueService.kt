package io.element.android.features.ftue.impl.state

import android.Manifest
import android.os.Build
import androidx.datastore.preferences.core.edit
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.ftue.impl.teamchat.TeamChatAccountSetup
import io.element.android.features.ftue.impl.teamchat.avatar.DefaultTeamChatProfilePictureGate
import io.element.android.features.preferences.impl.analytics.analyticsConsentKey
import io.element.android.libraries.permissions.impl.DefaultPermissionStateProvider
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.teamchat.DefaultTeamChatOnboardingTour
import kotlinx.coroutines.flow.first

/** A step of the first run, in the order they are shown. */
enum class FtueStep { AccountSetup, ProfilePicture, Tour, NotificationsOptIn, AnalyticsOptIn }

/**
 * Decides which first-run steps remain: the account setup while the account needs it, the profile picture while the account has none, the tour until this phone showed it, the notifications prompt while the system has not granted them and the
 * user was not asked yet (on Android 13 and later, where they are asked for), the analytics prompt until the
 * consent the analytics settings show is given or refused.
 */
class DefaultFtueService(
    private val appPreferencesStore: DefaultAppPreferencesStore,
    private val permissionStateProvider: DefaultPermissionStateProvider,
    private val accountSetup: TeamChatAccountSetup,
    private val profilePictureGate: DefaultTeamChatProfilePictureGate,
    private val onboardingTour: DefaultTeamChatOnboardingTour,
) {
    suspend fun nextStep(): FtueStep? = FtueStep.entries.firstOrNull { isNeeded(it) }

    suspend fun onAnalyticsAnswered(accepted: Boolean) {
        appPreferencesStore.store.edit { it[analyticsConsentKey] = accepted }
    }

    /** The tour was gone through: the first run shows it no more on this phone. */
    fun onTourDone() = onboardingTour.storage.putBoolean(TOUR_SHOWN, true)

    private suspend fun isNeeded(step: FtueStep): Boolean = when (step) {
        FtueStep.AccountSetup -> accountSetup.isRequired()
        FtueStep.ProfilePicture -> profilePictureGate.isRequired()
        FtueStep.Tour -> !onboardingTour.storage.preferences.getBoolean(TOUR_SHOWN, false)
        FtueStep.NotificationsOptIn -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !permissionStateProvider.isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS) &&
            !permissionStateProvider.isPermissionAsked(Manifest.permission.POST_NOTIFICATIONS).first()
        FtueStep.AnalyticsOptIn -> appPreferencesStore.store.data.first()[analyticsConsentKey] == null
    }

    /** Metro's factory: the app's preferences and permission state, the account setup, the profile picture gate and the tour. */
    class MetroFactory(
        private val appPreferencesStore: Provider<out DefaultAppPreferencesStore>,
        private val permissionStateProvider: Provider<out DefaultPermissionStateProvider>,
        private val accountSetup: Provider<out TeamChatAccountSetup>,
        private val profilePictureGate: Provider<out DefaultTeamChatProfilePictureGate>,
        private val onboardingTour: Provider<out DefaultTeamChatOnboardingTour>,
    ) : Factory<DefaultFtueService> {
        override fun invoke(): DefaultFtueService = DefaultFtueService(
            appPreferencesStore.invoke(), permissionStateProvider.invoke(), accountSetup.invoke(), profilePictureGate.invoke(), onboardingTour.invoke(),
        )
    }

    private companion object {
        const val TOUR_SHOWN = "teamchat_tour_shown"
    }
}
