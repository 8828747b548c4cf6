/*
 * Lets Rust call a Kotlin RawX509Verifier through a registered callback vtable. The verify
 * callback finds the Kotlin object by its handle, lifts the message bytes and signature, and
 * writes the boolean result as a byte into the out parameter. The free and clone callbacks keep
 * the handle map in step with Rust's references, and register must run before Rust can use any of
 * them.
 */
package org.gallarel.rustcomponents.sdk

import uniffi.matrix_sdk_crypto.FfiConverterTypeRawX509Signature

// Put the implementation in an object so we don't pollute the top-level namespace
internal object uniffiCallbackInterfaceRawX509Verifier {
    internal object verify : UniffiCallbackInterfaceRawX509VerifierMethod0 {
        override fun callback(
            uniffiHandle: Long,
            message: RustBuffer.ByValue,
            sig: uniffi.matrix_sdk_crypto.RustBuffer.ByValue,
            uniffiOutReturn: com.sun.jna.ptr.ByteByReference,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            val uniffiObj = FfiConverterTypeRawX509Verifier.handleMap.get(uniffiHandle)
            // The call is deferred so the wrapper can catch anything it throws and record that in
            // uniffiCallStatus.
            val makeCall = { ->
                uniffiObj.verify(
                    FfiConverterByteArray.lift(message),
                    FfiConverterTypeRawX509Signature.lift(sig),
                )
            }
            // The out parameter is a single byte, so the boolean is lowered to a byte by
            // FfiConverterBoolean.
            val writeReturn = { value: Boolean -> uniffiOutReturn.setValue(FfiConverterBoolean.lower(value)) }
            // This wrapper gets no error converter, unlike the signer's, so no exception type is
            // lowered here as a typed error.
            uniffiTraitInterfaceCall(
                uniffiCallStatus,
                makeCall,
                writeReturn,
            )
        }
    }

    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeRawX509Verifier.handleMap.remove(handle)
        }
    }

    internal object uniffiClone : UniffiCallbackInterfaceClone {
        override fun callback(handle: Long): Long {
            return FfiConverterTypeRawX509Verifier.handleMap.clone(handle)
        }
    }

    /**
     * Only one method slot follows free and clone, and this order has to match the native vtable
     * layout.
     */
    private val vtable = UniffiVTableCallbackInterfaceRawX509Verifier.UniffiByValue(
        uniffiFree,
        uniffiClone,
        verify,
        )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_matrix_sdk_ffi_fn_init_callback_vtable_rawx509verifier(vtable)
    }
}
