package io.element.android.features.lockscreen.impl.pin

/** Wrap `key` so it can only be opened by this screen-lock PIN on this hardware. */
class DefaultPinCodeManagerWrapPinBoundKeyLambda(private val key: ByteArray, private val stretched: ByteArray, private val manager: DefaultPinCodeManager) {
    fun invoke() = PinBoundKeyWrapper.wrap(key, stretched, manager.pinDeviceKey)
}
