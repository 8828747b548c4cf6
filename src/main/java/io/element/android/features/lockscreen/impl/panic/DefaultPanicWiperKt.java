/*
 * Holds a three-second sign-out timeout, built once when the class loads, as a Kotlin Duration's
 * packed long value.
 */
package io.element.android.features.lockscreen.impl.panic;

import kotlin.time.Duration;
import kotlin.time.DurationUnit;
import kotlin.time.DurationKt;

public abstract class DefaultPanicWiperKt {
    public static final long PANIC_SIGN_OUT_TIMEOUT;

    static {
        PANIC_SIGN_OUT_TIMEOUT = DurationKt.toDuration(3, DurationUnit.SECONDS);
    }
}
