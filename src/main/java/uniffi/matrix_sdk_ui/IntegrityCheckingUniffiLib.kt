package uniffi.matrix_sdk_ui

import com.sun.jna.Native

// A JNA Library to expose the extern-C FFI definitions.
// This is an implementation detail which will be called internally by the public API.

internal class IntegrityCheckingUniffiLib {
    companion object {
        init {
            val lib = IntegrityCheckingUniffiLib()
            Native.register(IntegrityCheckingUniffiLib::class.java, findLibraryName())
            // The instance is created before registration, but the native call runs only after
            // register binds it.
            val contractVersion = lib.ffi_matrix_sdk_ui_uniffi_contract_version()
            // Bindings expect contract version 30; any other value stops loading so mismatched
            // code is never called.
            if (30 != contractVersion) {
                error("UniFFI contract version mismatch: try cleaning and rebuilding your project")
            }
        }
    }

    external fun ffi_matrix_sdk_ui_uniffi_contract_version(): Int
}
