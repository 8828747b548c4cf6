/*
 * Registers the ruma_events native library on this object when it is first initialised, binding
 * each external function below to the native symbol of the same name. It also creates a single
 * UniffiCleaner on demand. Every binding takes a UniffiRustCallStatus last for the native side to
 * fill, which RustBuffer's helpers check after each call.
 */
package uniffi.ruma_events

import com.sun.jna.Native

internal object UniffiLib {
    /**
     * Created on first access, not at object initialisation. Kotlin's default lazy mode is
     * synchronized, so concurrent first accesses still produce one cleaner.
     */
    internal val CLEANER: UniffiCleaner by lazy {
        UniffiCleaner.create()
    }

    init {
        // Any call to an external member first initialises this object, so registration always
        // happens before the first native call.
        Native.register(UniffiLib::class.java, findLibraryName())
    }

    /**
     * Takes a signed Long; RustBuffer.alloc converts its ULong argument before calling.
     */
    external fun ffi_ruma_events_rustbuffer_alloc(`size`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * The privatestring functions work on an opaque Long handle, and clone returns a Long handle
     * of its own.
     */
    external fun uniffi_ruma_events_fn_clone_privatestring(`handle`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_ruma_events_fn_free_privatestring(`handle`: Long,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * These from_string functions take their string argument as a RustBuffer and return their
     * result as a RustBuffer.
     */
    external fun uniffi_ruma_events_fn_func_state_event_type_from_string(`s`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_ruma_events_fn_func_timeline_event_type_from_string(`s`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * The display, eq_eq and hash methods for the message-like, state and timeline event types
     * each take the value as a RustBuffer. display returns a RustBuffer, eq_eq a Byte and hash a
     * Long.
     */
    external fun uniffi_ruma_events_fn_method_messagelikeeventtype_uniffi_trait_display(`ptr`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_ruma_events_fn_method_messagelikeeventtype_uniffi_trait_eq_eq(`ptr`: RustBuffer.ByValue,`other`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Byte
    external fun uniffi_ruma_events_fn_method_messagelikeeventtype_uniffi_trait_hash(`ptr`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_ruma_events_fn_method_stateeventtype_uniffi_trait_display(`ptr`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_ruma_events_fn_method_stateeventtype_uniffi_trait_eq_eq(`ptr`: RustBuffer.ByValue,`other`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Byte
    external fun uniffi_ruma_events_fn_method_stateeventtype_uniffi_trait_hash(`ptr`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_ruma_events_fn_method_timelineeventtype_uniffi_trait_display(`ptr`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_ruma_events_fn_method_timelineeventtype_uniffi_trait_eq_eq(`ptr`: RustBuffer.ByValue,`other`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Byte
    external fun uniffi_ruma_events_fn_method_timelineeventtype_uniffi_trait_hash(`ptr`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Long
    /**
     * Counterpart to ffi_ruma_events_rustbuffer_alloc; RustBuffer.free calls it and then checks
     * the status.
     */
    external fun ffi_ruma_events_rustbuffer_free(`buf`: RustBuffer.ByValue,uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    
}
