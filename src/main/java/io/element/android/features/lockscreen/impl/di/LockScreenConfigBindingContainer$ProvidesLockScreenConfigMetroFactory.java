/*
 * Supplies the lock screen feature's LockScreenConfig through the shared INSTANCE factory. Each
 * invoke builds a new config from the app-level forbidden PIN code list and system screen grace
 * period constants.
 */
package io.element.android.features.lockscreen.impl.di;

import dev.zacsweers.metro.internal.Factory;

import io.element.android.features.lockscreen.impl.LockScreenConfig;

public final class LockScreenConfigBindingContainer$ProvidesLockScreenConfigMetroFactory implements Factory {
    public static final LockScreenConfigBindingContainer$ProvidesLockScreenConfigMetroFactory INSTANCE = new LockScreenConfigBindingContainer$ProvidesLockScreenConfigMetroFactory();

    @Override
    public final Object invoke() {
        final LockScreenConfig provided = new LockScreenConfig(io.element.android.appconfig.LockScreenConfig.FORBIDDEN_PIN_CODES, io.element.android.appconfig.LockScreenConfig.SYSTEM_SCREEN_GRACE_PERIOD);
        return provided;
    }
}
