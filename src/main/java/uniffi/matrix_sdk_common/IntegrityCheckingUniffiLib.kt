package uniffi.matrix_sdk_common

import com.sun.jna.Native

// A JNA Library to expose the extern-C FFI definitions.

internal class IntegrityCheckingUniffiLib {
    companion object {
        init {
            val lib = IntegrityCheckingUniffiLib()
            // Native.register binds the external functions of this class to the named library, so
            // it has to run before the version call below.
            Native.register(IntegrityCheckingUniffiLib::class.java, findLibraryName())

            // Refuse to run against a native library built for another contract version.
            if (30 != lib.ffi_matrix_sdk_common_uniffi_contract_version()) {
                // Failing here stops the class from initializing, so nothing in it can be used
                // against a mismatched library.
                throw RuntimeException("UniFFI contract version mismatch: try cleaning and rebuilding your project")
            }
        }
    }

    external fun ffi_matrix_sdk_common_uniffi_contract_version(
        
    ): Int
    

}
