/*
 * Stands in when no biometric unlock is available: authenticate always returns a Failure with a
 * null cause, isActive is always false, and setup does nothing.
 */
package io.element.android.features.lockscreen.impl.biometric;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class NoopBiometricAuthentication implements BiometricAuthenticator {
    public final Object authenticate(Continuation continuation) {
        return new AuthenticationResult.Failure(null);
    }

    public final boolean isActive() {
        return false;
    }

    public final Object setup(Continuation continuation) {
        return Unit.INSTANCE;
    }
}
