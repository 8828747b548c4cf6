/*
 * Holds lock-screen constants: a set of refused PIN strings built once at class load, and a
 * sixty-second grace period stored as a Kotlin Duration packed into a long.
 */
package io.element.android.appconfig;

import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.time.DurationUnit;
import kotlin.time.DurationKt;

public abstract class LockScreenConfig {
    public static final Set FORBIDDEN_PIN_CODES;

    public static final long SYSTEM_SCREEN_GRACE_PERIOD = DurationKt.toDuration(60, DurationUnit.SECONDS);

    static {
        FORBIDDEN_PIN_CODES = ArraysKt.toSet(new String[]{"0000", "1234"});
    }
}
