/*
 * Registers the external functions below with the native library through JNA on first access.
 */
package uniffi.matrix_sdk_contentscanner

import com.sun.jna.Native

internal object UniffiLib {
    init {
        Native.register(UniffiLib::class.java, findLibraryName())
    }
    
    external fun ffi_matrix_sdk_contentscanner_rustbuffer_free(`buf`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    

}
