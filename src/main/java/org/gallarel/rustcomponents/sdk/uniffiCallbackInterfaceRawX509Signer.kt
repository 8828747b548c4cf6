/*
 * Lets Rust call a Kotlin RawX509Signer through a table of callback objects registered with the
 * native library. Rust passes an integer handle, and FfiConverterTypeRawX509Signer.handleMap turns
 * it back into the Kotlin object. Each method callback lifts its native arguments, runs the call,
 * and writes the result into an out parameter, with failures reported through the call status.
 * uniffiFree and uniffiClone manage the handle map entries, and nothing here can run until
 * register has passed the vtable to the library.
 */
package org.gallarel.rustcomponents.sdk

import uniffi.matrix_sdk_crypto.FfiConverterTypeRawX509Signature
import uniffi.matrix_sdk_crypto.RawX509Signature

// Put the implementation in an object so we don't pollute the top-level namespace
internal object uniffiCallbackInterfaceRawX509Signer {
    internal object sign : UniffiCallbackInterfaceRawX509SignerMethod0 {
        override fun callback(
            uniffiHandle: Long,
            message: RustBuffer.ByValue,
            uniffiOutReturn: uniffi.matrix_sdk_crypto.RustBuffer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            // The handle must already be in the map, having been stored there when the Kotlin
            // object was handed to Rust.
            val uniffiObj = FfiConverterTypeRawX509Signer.handleMap.get(uniffiHandle)
            // The call is wrapped in a lambda so it runs inside uniffiTraitInterfaceCallWithError,
            // which can then turn a thrown exception into a call status instead of letting it
            // cross into native code.
            val makeCall = { ->
                uniffiObj.sign(
                    FfiConverterByteArray.lift(message),
                )
            }
            // The callback returns Unit, so the signature gets back to Rust only by being lowered
            // into a RustBuffer and stored in the caller-provided out buffer.
            val writeReturn = { value: RawX509Signature ->
                uniffiOutReturn.setValue(FfiConverterTypeRawX509Signature.lowerIntoRustBuffer(value))
            }
            // ClientException is reported as a typed error, anything else as an unexpected one
            uniffiTraitInterfaceCallWithError(
                uniffiCallStatus,
                makeCall,
                writeReturn,
                { e: ClientException -> FfiConverterTypeClientError.lowerIntoRustBuffer(e) },
            )
        }
    }
    internal object validityNotAfter : UniffiCallbackInterfaceRawX509SignerMethod1 {
        override fun callback(
            uniffiHandle: Long,
            uniffiOutReturn: com.sun.jna.ptr.LongByReference,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeRawX509Signer.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`validityNotAfter`()
            }
            // The unsigned result is stored as the same 64 bits in a signed Long, so a value above
            // Long.MAX_VALUE arrives as a negative Long with its bits unchanged.
            val writeReturn = { value: ULong -> uniffiOutReturn.setValue(value.toLong()) }
            uniffiTraitInterfaceCallWithError(
                uniffiCallStatus,
                makeCall,
                writeReturn,
                { e: ClientException -> FfiConverterTypeClientError.lowerIntoRustBuffer(e) },
            )
        }
    }

    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // Rust calls this when it drops a handle, and the entry is removed so the map no
            // longer keeps the object.
            FfiConverterTypeRawX509Signer.handleMap.remove(handle)
        }
    }

    internal object uniffiClone : UniffiCallbackInterfaceClone {
        override fun callback(handle: Long): Long {
            // The map returns a second handle for the same object, and Rust later frees each
            // handle on its own through uniffiFree.
            return FfiConverterTypeRawX509Signer.handleMap.clone(handle)
        }
    }

    /**
     * The arguments follow the vtable's fixed slot order: free, clone, then the interface methods
     * in declaration order.
     */
    private val vtable = UniffiVTableCallbackInterfaceRawX509Signer.UniffiByValue(
        uniffiFree,
        uniffiClone,
        sign,
        validityNotAfter,
        )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_matrix_sdk_ffi_fn_init_callback_vtable_rawx509signer(vtable)
    }
}
