/*
 * Routes native update calls to a Kotlin listener found by handle in the converter's handleMap,
 * and removes that handle from the map when the native side frees it.
 */
package org.gallarel.rustcomponents.sdk

import com.sun.jna.Pointer

internal object uniffiCallbackInterfaceRoomListLoadingStateListener {
    internal object onUpdate: UniffiCallbackInterfaceRoomListLoadingStateListenerMethod0 {
        override fun callback(`uniffiHandle`: Long, `state`: RustBuffer.ByValue,`uniffiOutReturn`: Pointer,uniffiCallStatus: UniffiRustCallStatus,) {
            val uniffiObj = FfiConverterTypeRoomListLoadingStateListener.handleMap.get(uniffiHandle)
            // Lifting the state buffer happens inside this lambda, so the conversion runs under
            // uniffiTraitInterfaceCall along with the listener call.
            val makeCall = { ->
                uniffiObj.onUpdate(FfiConverterTypeRoomListLoadingState.lift(`state`))
            }
            // onUpdate returns Unit, so this writer has nothing to write back.
            val writeReturn = { _: Unit -> Unit }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }
    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeRoomListLoadingStateListener.handleMap.remove(handle)
        }
    }
}
