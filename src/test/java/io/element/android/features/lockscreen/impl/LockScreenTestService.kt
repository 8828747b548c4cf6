package io.element.android.features.lockscreen.impl

import android.content.Context
import io.element.android.features.call.impl.utils.DefaultCurrentCallService
import io.element.android.features.lockscreen.impl.biometric.DefaultBiometricAuthenticatorManager
import io.element.android.features.lockscreen.impl.panic.AppDataEraser
import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.features.lockscreen.impl.unlock.PinScreenVisibility
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.teamchat.DefaultTeamChatScreenGuards
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope

/** The app's lock screen service over [pins] and [lockStore], whose wipe is never expected, for screens that read it. */
fun lockScreenServiceOf(
    context: Context,
    sessionStore: DatabaseSessionStore,
    lockStore: PreferencesLockScreenStore,
    pins: DefaultPinCodeManager,
    securityLevel: DefaultTeamChatSecurityLevel,
    scope: CoroutineScope,
    dispatchers: CoroutineDispatchers,
    foreground: DefaultAppForegroundStateService = DefaultAppForegroundStateService(),
) = DefaultLockScreenService(
    LockScreenConfig(setOf("0000"), 60.seconds), lockStore, pins, scope,
    DefaultSessionObserver(sessionStore, scope, dispatchers), foreground, DefaultBiometricAuthenticatorManager(context, lockStore),
    DefaultPanicWiper(lazy { error("no wipe") }, AppDataEraser(context), scope, dispatchers),
    DefaultCurrentCallService(), PinScreenVisibility(), ScreenOffObserver(context),
    securityLevel, DefaultTeamChatDecoyMode(), FaceDownSensorProvider(context), DefaultTeamChatScreenGuards(context),
)
