package io.element.android.features.lockscreen.impl

import io.element.android.features.lockscreen.api.LockScreenService
import io.element.android.features.lockscreen.impl.unlock.PinUnlockPresenter

/** What the app's lock ([AppLock], over the root's screens) takes from the application's graph. */
interface LockScreenBindings {
    fun lockScreenService(): LockScreenService

    /** The PIN unlock screen's presenters, as the session graph's PIN screens get them. */
    fun pinUnlockPresenterFactory(): PinUnlockPresenter.Factory
}
