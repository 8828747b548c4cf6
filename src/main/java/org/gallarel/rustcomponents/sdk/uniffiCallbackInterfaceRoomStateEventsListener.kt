/*
 * Links native room-state event callbacks to Kotlin listeners indexed by handle in the converter's
 * handleMap. onUpdate lifts the event buffer and calls the listener, uniffiClone and uniffiFree
 * clone and remove handles, and register hands a vtable of these three objects to the native
 * library.
 */
package org.gallarel.rustcomponents.sdk

import com.sun.jna.Pointer

// Put the implementation in an object so we don't pollute the top-level namespace
@Suppress("UNUSED_PARAMETER", "DEPRECATION")
internal object uniffiCallbackInterfaceRoomStateEventsListener {
    internal object onUpdate: UniffiCallbackInterfaceRoomStateEventsListenerMethod0 {
        override fun callback(`uniffiHandle`: Long, `events`: RustBuffer.ByValue,`uniffiOutReturn`: Pointer,uniffiCallStatus: UniffiRustCallStatus,) {
            val uniffiObj = FfiConverterTypeRoomStateEventsListener.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.onUpdate(FfiConverterSequenceTypeStateEventListenerUpdate.lift(`events`))
            }
            val writeReturn = { _: Unit -> Unit }
            uniffiTraitInterfaceCall(uniffiCallStatus, makeCall, writeReturn)
        }
    }
    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeRoomStateEventsListener.handleMap.remove(handle)
        }
    }
    internal object uniffiClone: UniffiCallbackInterfaceClone {
        override fun callback(handle: Long): Long {
            return FfiConverterTypeRoomStateEventsListener.handleMap.clone(handle)
        }
    }

    /**
     * The arguments are positional, so free, clone and onUpdate must stay in the order the vtable
     * type's constructor takes them.
     */
    private val vtable = UniffiVTableCallbackInterfaceRoomStateEventsListener.UniffiByValue(
        uniffiFree,
        uniffiClone,
        onUpdate,
    )
    
    /**
     * vtable is a private val of this object, so it is built once, and every call to register
     * passes that same instance to the native init function.
     */
    internal fun register(lib: UniffiLib) {
        lib.uniffi_matrix_sdk_ffi_fn_init_callback_vtable_roomstateeventslistener(vtable, )
    }
}
