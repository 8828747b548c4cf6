/*
 * Delivers native sync-indicator values to the Kotlin listener kept under a handle in the
 * converter's handleMap, and removes that entry when the native side frees the handle.
 */
package org.gallarel.rustcomponents.sdk

import com.sun.jna.Pointer

internal object uniffiCallbackInterfaceRoomListServiceSyncIndicatorListener {
    internal object onUpdate: UniffiCallbackInterfaceRoomListServiceSyncIndicatorListenerMethod0 {
        override fun callback(`uniffiHandle`: Long, `value`: RustBuffer.ByValue,`uniffiOutReturn`: Pointer,uniffiCallStatus: UniffiRustCallStatus,) {
            val uniffiObj = FfiConverterTypeRoomListServiceSyncIndicatorListener.handleMap.get(uniffiHandle)
            // Lifting the value inside the lambda means its conversion runs under
            // uniffiTraitInterfaceCall together with the listener call.
            val makeCall = { ->
                uniffiObj.onUpdate(FfiConverterTypeRoomListServiceSyncIndicator.lift(`value`))
            }
            // The listener gives back Unit, so this writer writes nothing.
            val writeReturn = { _: Unit -> Unit }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }
    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeRoomListServiceSyncIndicatorListener.handleMap.remove(handle)
        }
    }
}
