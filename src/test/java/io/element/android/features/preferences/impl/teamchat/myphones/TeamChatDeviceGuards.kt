/*
 * Builds the device guard and panic wiper as the app graph wires them, plus a two-client account
 * setup shared by the my-phones tests. Each deviceGuard call creates its own device API, security
 * store and messenger over the given store and cache. twoPhones signs an account up through
 * StandInAccounts, logs in a second time, and opens a second client from the stored session.
 */
package io.element.android.features.preferences.impl.teamchat.myphones

import android.content.Context
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.lockscreen.impl.panic.AppDataEraser
import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.impl.teamchat.RustTeamChatToDeviceMessenger
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceApi
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceSecurityStore
import io.element.android.libraries.teamchat.devices.DefaultTeamChatNewPhoneApproval
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/** The panic wiper the app graph hands the remote wipe: sign out of [store]'s sessions, then erase. */
fun panicWiper(context: Context, store: DatabaseSessionStore, cache: MatrixSessionCache, scope: CoroutineScope) =
    DefaultPanicWiper(lazy { DefaultLogoutUseCase(store, cache) }, AppDataEraser(context), scope, CoroutineDispatchers(main = Dispatchers.IO))

/** The device guard as the app graph builds it, over [store] and [cache]. */
fun deviceGuard(
    context: Context,
    store: DatabaseSessionStore,
    cache: MatrixSessionCache,
    scope: CoroutineScope,
    wiper: DefaultPanicWiper = panicWiper(context, store, cache, scope),
): TeamChatDeviceGuard {
    // One device API, security store and messenger are shared by the guard and its new-phone
    // approval, so both act on the same state.
    val deviceApi = DefaultTeamChatDeviceApi(store)
    val securityStore = DefaultTeamChatDeviceSecurityStore(context)
    val messenger = RustTeamChatToDeviceMessenger()
    return TeamChatDeviceGuard(
        scope, store, DefaultSessionObserver(store, scope, CoroutineDispatchers()), cache, deviceApi, securityStore, messenger,
        DefaultTeamChatNewPhoneApproval(securityStore, deviceApi, messenger), TeamChatRemoteWipe(wiper),
        TeamChatDeviceAlertNotifier(context, DefaultTeamChatDecoyMode()), DefaultAppForegroundStateService(),
    )
}

/** [name]'s account signed in twice on the stand-in homeserver (the one [homeserverUrl] reaches): [phone], loaded by the session cache, and [tablet]. */
data class TwoPhones(val store: DatabaseSessionStore, val cache: MatrixSessionCache, val phone: RustMatrixClient, val tablet: RustMatrixClient)

/**
 * signUp yields the phone's client. The second login then adds a new device for the same account.
 * The tablet client is built directly by RustMatrixClientFactory from the session stored under the
 * account's id, not through the cache. The !! fails at once if no session was stored.
 */
suspend fun twoPhones(context: Context, name: String, homeserverUrl: String = "https://chat.test"): TwoPhones {
    val accounts = StandInAccounts(context, homeserverUrl)
    val phone = accounts.signUp(name)
    accounts.auth.login(name, "secret-$name").getOrThrow()
    val tablet = RustMatrixClientFactory(context.filesDir, accounts.store).create(accounts.store.getSession(phone.sessionId.value)!!)
    return TwoPhones(accounts.store, accounts.cache, phone, tablet)
}
