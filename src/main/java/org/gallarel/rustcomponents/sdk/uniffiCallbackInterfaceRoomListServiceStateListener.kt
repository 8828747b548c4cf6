/*
 * Passes native service-state updates to the Kotlin listener stored under a handle in the
 * converter's handleMap, and takes that handle out of the map when the native side frees it.
 */
package org.gallarel.rustcomponents.sdk

import com.sun.jna.Pointer

internal object uniffiCallbackInterfaceRoomListServiceStateListener {
    internal object onUpdate: UniffiCallbackInterfaceRoomListServiceStateListenerMethod0 {
        override fun callback(`uniffiHandle`: Long, `state`: RustBuffer.ByValue,`uniffiOutReturn`: Pointer,uniffiCallStatus: UniffiRustCallStatus,) {
            val uniffiObj = FfiConverterTypeRoomListServiceStateListener.handleMap.get(uniffiHandle)
            // The state buffer is lifted inside the lambda, so its conversion and the listener
            // call both run under uniffiTraitInterfaceCall.
            val makeCall = { ->
                uniffiObj.onUpdate(FfiConverterTypeRoomListServiceState.lift(`state`))
            }
            // The listener returns Unit, so this writer discards the result.
            val writeReturn = { _: Unit -> Unit }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }
    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeRoomListServiceStateListener.handleMap.remove(handle)
        }
    }
}
