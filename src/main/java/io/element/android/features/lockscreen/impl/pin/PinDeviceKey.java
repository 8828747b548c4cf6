/*
 * Marker interface with no methods, implemented by AndroidKeystorePinDeviceKey.
 */
package io.element.android.features.lockscreen.impl.pin;

public interface PinDeviceKey {
}
