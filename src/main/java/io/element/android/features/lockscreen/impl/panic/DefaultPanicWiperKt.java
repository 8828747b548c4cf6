package io.element.android.features.lockscreen.impl.panic;

import kotlin.time.Duration;
import kotlin.time.Duration$Companion;
import kotlin.time.DurationUnit;
import kotlin.time.InstantKt;

/**
 * Holds the time limit for signing out during a panic wipe.
 */
public abstract class DefaultPanicWiperKt {
    public static final long PANIC_SIGN_OUT_TIMEOUT;

    static {
        Duration$Companion companion = Duration.Companion;
        // Three seconds, kept in kotlin Duration's packed long form and not as milliseconds.
        PANIC_SIGN_OUT_TIMEOUT = InstantKt.toDuration(3, DurationUnit.SECONDS);
    }
}
