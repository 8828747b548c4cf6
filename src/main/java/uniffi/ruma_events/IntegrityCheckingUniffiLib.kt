/*
 * Loads the native library into this class and checks that it matches these bindings before
 * anything else uses it. The contract version is checked first, then the low 16 bits of each of
 * seven function checksums. A mismatch calls error, which throws IllegalStateException from the
 * companion initializer, so class initialisation is aborted instead of running with mismatched
 * native code.
 */
package uniffi.ruma_events

import com.sun.jna.Native

// A JNA Library to expose the extern-C FFI definitions.
// This is an implementation detail which will be called internally by the public API.

internal class IntegrityCheckingUniffiLib {
    companion object {
        init {
            // The instance is built before registration, but its external methods are only called
            // after Native.register below has bound them.
            val lib = IntegrityCheckingUniffiLib()
            Native.register(IntegrityCheckingUniffiLib::class.java, findLibraryName())
            // Perform a UniFFI contract version check to ensure the loaded shared object matches the expected generated bindings.
            val bindingsContractVersion = 30
            val scaffoldingContractVersion = lib.ffi_ruma_events_uniffi_contract_version()
            if (bindingsContractVersion != scaffoldingContractVersion) {
                error("UniFFI contract version mismatch: try cleaning and rebuilding your project")
            }
            // Check the scaffolding checksums matches generated bindings checksums
            // (only the low 16 bits of each checksum are significant)
            if ((lib.uniffi_ruma_events_checksum_func_ephemeral_room_event_type_from_string() and 0xffff) != 51810) {
                // Every check masks the native value with 0xffff before comparing. For example, a
                // return of 0x12345 is compared as 0x2345, so higher bits never cause a mismatch.
                error("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
            }
            if ((lib.uniffi_ruma_events_checksum_func_global_account_data_event_type_from_string() and 0xffff) != 52367) {
                error("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
            }
            if ((lib.uniffi_ruma_events_checksum_func_message_like_event_type_from_string() and 0xffff) != 24196) {
                error("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
            }
            if ((lib.uniffi_ruma_events_checksum_func_room_account_data_event_type_from_string() and 0xffff) != 53674) {
                error("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
            }
            if ((lib.uniffi_ruma_events_checksum_func_state_event_type_from_string() and 0xffff) != 63281) {
                error("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
            }
            if ((lib.uniffi_ruma_events_checksum_func_timeline_event_type_from_string() and 0xffff) != 30144) {
                error("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
            }
            if ((lib.uniffi_ruma_events_checksum_func_to_device_event_type_from_string() and 0xffff) != 26044) {
                error("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
            }
        }
    }

    /**
     * Returns the contract version reported by the loaded library, which the initializer compares
     * against 30.
     */
    external fun ffi_ruma_events_uniffi_contract_version(): Int

    /**
     * Each checksum getter returns an Int whose upper 16 bits the initializer ignores. The checks
     * run in the same order as these declarations and stop at the first failure.
     */
    external fun uniffi_ruma_events_checksum_func_ephemeral_room_event_type_from_string(): Int
    external fun uniffi_ruma_events_checksum_func_global_account_data_event_type_from_string(): Int
    external fun uniffi_ruma_events_checksum_func_message_like_event_type_from_string(): Int
    external fun uniffi_ruma_events_checksum_func_room_account_data_event_type_from_string(): Int
    external fun uniffi_ruma_events_checksum_func_state_event_type_from_string(): Int
    external fun uniffi_ruma_events_checksum_func_timeline_event_type_from_string(): Int
    external fun uniffi_ruma_events_checksum_func_to_device_event_type_from_string(): Int

}
