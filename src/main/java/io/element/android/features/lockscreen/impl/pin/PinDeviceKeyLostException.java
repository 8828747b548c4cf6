/*
 * Checked exception with a fixed message, reporting that the PIN-sealing key is gone.
 */
package io.element.android.features.lockscreen.impl.pin;

public final class PinDeviceKeyLostException extends Exception {
    public PinDeviceKeyLostException() {
        super("The key that seals the PIN code is gone");
    }
}
