package io.element.android.features.lockscreen.impl.device

import dev.zacsweers.metro.internal.Factory
import dev.zacsweers.metro.Provider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import io.element.android.features.lockscreen.api.DeviceUnlockEntryPoint
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.libraries.architecture.Presenter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.getAndUpdate

/**
 * The unlock before a protected place: while a callback waits, the app's PIN is asked for; the PIN
 * entered right tells the callback [DeviceUnlockEntryPoint.Callback.onUnlock], a cancel tells it
 * [DeviceUnlockEntryPoint.Callback.onCancel]. Without an app PIN there is nothing to ask, and it unlocks at once.
 */
class DeviceUnlockPresenter(
    private val pinCodeManager: DefaultPinCodeManager,
    private val callbackHolder: DeviceUnlockCallbackHolder,
) : Presenter<DeviceUnlockState> {
    @Suppress("UNCHECKED_CAST")
    private val waiting get() = callbackHolder._deviceUnlockCallback as MutableStateFlow<DeviceUnlockEntryPoint.Callback?>

    @Composable
    override fun present(): DeviceUnlockState {
        val callback by waiting.collectAsState()
        val hasPin by remember { pinCodeManager.hasPinCode() }.collectAsState(pinCodeManager.getPinCodeSize() != null)
        LaunchedEffect(Unit) {
            pinCodeManager.verified.collect { waiting.getAndUpdate { null }?.onUnlock() }
        }
        LaunchedEffect(callback, hasPin) {
            if (callback != null && !hasPin) waiting.getAndUpdate { null }?.onUnlock()
        }

        fun handleEvent(event: DeviceUnlockEvent) {
            when (event) {
                DeviceUnlockEvent.CancelPinCode -> waiting.getAndUpdate { null }?.onCancel()
            }
        }

        return DeviceUnlockState(showApplicationPinCode = callback != null && hasPin, eventSink = ::handleEvent)
    }

    /**
     * Metro's factory as the DI graph creates it; the device unlock takes the PIN and waits through the callback
     * holder, so the unlock helper and the biometric manager are taken as the graph gives them.
     */
    class MetroFactory(
        @Suppress("unused") private val pinUnlockHelper: Provider<*>,
        @Suppress("unused") private val biometricAuthenticatorManager: Provider<*>,
        private val callbackHolder: Provider<out DeviceUnlockCallbackHolder>,
        private val pinCodeManager: Provider<out DefaultPinCodeManager>,
    ) : Factory<DeviceUnlockPresenter> {
        override fun invoke() = DeviceUnlockPresenter(pinCodeManager.invoke(), callbackHolder.invoke())
    }
}
