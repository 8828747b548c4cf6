/*
 * Holds the UTF-8 bytes of a fixed label, built once at class load; this one array is shared, so
 * it must never be modified.
 */
package io.element.android.features.lockscreen.impl.pin;

import kotlin.text.Charsets;

public abstract class DefaultPinCodeManagerKt {
    public static final byte[] ATTEMPTS_SEAL_LABEL;

    static {
        byte[] bytes = "teamchat.pin-attempts.v1".getBytes(Charsets.UTF_8);
        bytes.getClass();
        ATTEMPTS_SEAL_LABEL = bytes;
    }
}
