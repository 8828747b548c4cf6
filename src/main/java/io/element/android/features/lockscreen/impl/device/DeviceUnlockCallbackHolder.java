package io.element.android.features.lockscreen.impl.device;

import dev.zacsweers.metro.internal.Factory;

import io.element.android.features.lockscreen.api.DeviceUnlockEntryPoint;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Holds the callback that awaits a device unlock result.
 */
public final class DeviceUnlockCallbackHolder {
    public final MutableStateFlow _deviceUnlockCallback;
    public final MutableStateFlow deviceUnlockCallback;

    public DeviceUnlockCallbackHolder() {
        // Starts with no callback (null) until one is set; the public field is this same flow
        // instance.
        this._deviceUnlockCallback = StateFlowKt.MutableStateFlow(null);
        this.deviceUnlockCallback = this._deviceUnlockCallback;
    }

    /** Waits for the next unlock (or cancel) with [callback], in place of any callback still waiting. */
    public final void setCallback(DeviceUnlockEntryPoint.Callback callback) {
        this._deviceUnlockCallback.setValue(callback);
    }

    /** Metro's factory of this binding, as the DI graph creates it (`MetroFactory.INSTANCE`). */
    public static final class MetroFactory implements Factory<DeviceUnlockCallbackHolder> {
        public static final MetroFactory INSTANCE = new MetroFactory();

        @Override
        public DeviceUnlockCallbackHolder invoke() {
            return new DeviceUnlockCallbackHolder();
        }
    }
}
