package uniffi.matrix_sdk_ui

import com.sun.jna.Native

internal object UniffiLib {
    init {
        // Registers this library before touching dependencies, so its own symbols resolve first.
        Native.register(UniffiLib::class.java, findLibraryName())
        // Make sure the libraries this one depends on are loaded and checked
        uniffi.ruma_events.IntegrityCheckingUniffiLib
        // Referencing these objects forces their initializers, which run the version and checksum
        // checks of the dependency.
        uniffi.ruma_events.UniffiLib
    }

    external fun ffi_matrix_sdk_ui_rustbuffer_free(`buf`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
}
