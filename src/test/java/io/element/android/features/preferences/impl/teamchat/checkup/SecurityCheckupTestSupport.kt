/*
 * Builds a SecurityCheckupPresenter over a signed-in client, using the app's real services on the
 * test device, so the checkup tests share one wiring. Callers may pass their own security level,
 * lock store and PIN manager to watch or change the state the checkup reads. Where they don't, the
 * defaults are built over the context, and the default pins are built over the lockStore argument.
 * One foreground state service is shared by the lock screen service, the update checker and the
 * updater, and one notifier and one available-update store are shared by the checker and the
 * updater.
 */
package io.element.android.features.preferences.impl.teamchat.checkup

import android.content.Context
import io.element.android.features.call.impl.utils.DefaultCurrentCallService
import io.element.android.features.lockscreen.impl.TeamChatLockProtection
import io.element.android.features.lockscreen.impl.lockScreenServiceOf
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.features.teamchatupdate.impl.DefaultTeamChatUpdater
import io.element.android.features.teamchatupdate.impl.TeamChatAvailableUpdateStore
import io.element.android.features.teamchatupdate.impl.TeamChatBetaUpdatesStore
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateChecker
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateInstaller
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateNotifier
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatAutoWipe
import io.element.android.libraries.teamchat.DefaultTeamChatDisguise
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.DefaultTeamChatVerifiedContacts
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkApps
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkAppsApi
import io.element.android.libraries.teamchat.devicecheck.DefaultTeamChatDeviceSafety
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceApi
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import kotlinx.coroutines.CoroutineScope

/** The security checkup's presenter over [client], with the PIN of [pins] and the app's own services on this phone. */
fun securityCheckupPresenterOf(
    context: Context,
    client: RustMatrixClient,
    sessionStore: DatabaseSessionStore,
    scope: CoroutineScope,
    dispatchers: CoroutineDispatchers,
    securityLevel: DefaultTeamChatSecurityLevel = DefaultTeamChatSecurityLevel(context),
    lockStore: PreferencesLockScreenStore = PreferencesLockScreenStore(context),
    pins: DefaultPinCodeManager = DefaultPinCodeManager(lockStore),
): SecurityCheckupPresenter {
    // The same foreground service goes to the lock screen service, the update checker and the
    // updater.
    val foreground = DefaultAppForegroundStateService()
    // The lock screen service gets the same lockStore and pins as the lock protection below, so
    // both see one PIN state.
    val lockScreen = lockScreenServiceOf(context, sessionStore, lockStore, pins, securityLevel, scope, dispatchers, foreground)
    // The available-update store is shared between the checker and the updater.
    val available = TeamChatAvailableUpdateStore(context, dispatchers, scope)
    val notifier = TeamChatUpdateNotifier(context)
    // The update checker is built over a fixed release BuildMeta, and over the notifier,
    // foreground service and available-update store shared with the updater.
    val checker = TeamChatUpdateChecker(
        context, BuildMeta(BuildType.RELEASE, false, "TeamChat", "1.0", 10), TeamChatUpdateInstaller(context), notifier, foreground,
        DefaultCurrentCallService(), available, TeamChatBetaUpdatesStore(context, dispatchers, scope),
    )
    // The device API and the work-apps API read sessions from sessionStore. The verified contacts
    // service runs in the given scope.
    return SecurityCheckupPresenter(
        client, lockScreen, TeamChatLockProtection(pins, lockStore, securityLevel),
        DefaultTeamChatUpdater(context, scope, checker, notifier, foreground, available, dispatchers), securityLevel,
        DefaultTeamChatVerifiedContacts(context, client, scope), DefaultTeamChatDeviceApi(sessionStore), DefaultTeamChatAutoWipe(context),
        DefaultTeamChatDisguise(context), DefaultTeamChatRecoveryKeyStore(context),
        DefaultTeamChatWorkApps(context, DefaultTeamChatWorkAppsApi(sessionStore)), DefaultTeamChatDeviceSafety(context),
    )
}
