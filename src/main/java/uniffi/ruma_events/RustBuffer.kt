/*
 * Mirrors a native buffer made of a capacity, a length and a data pointer. alloc and free call
 * through UniffiLib and check the call status after each call. alloc also rejects a result whose
 * data pointer is null.
 */
package uniffi.ruma_events

import com.sun.jna.Pointer
import com.sun.jna.Structure

/**
 * @suppress
 */
@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer: Structure() {
    @JvmField var capacity: ULong = 0UL 
    @JvmField var len: ULong = 0UL 
    @JvmField var data: Pointer? = null

    class ByValue: RustBuffer(), Structure.ByValue
    class ByReference: RustBuffer(), Structure.ByReference

    companion object {
        internal  fun alloc(`size`: ULong): RustBuffer.ByValue {
            var status = UniffiRustCallStatus()
            // size is converted with toLong, so a ULong above Long.MAX_VALUE arrives at the native
            // side as a negative number.
            val return_value = UniffiLib.ffi_ruma_events_rustbuffer_alloc(`size`.toLong(), status)
            status.uniffiCheckCallStatus()
            if (return_value.data != null) {
                return return_value
            } else {
                // Reached only when the status check passed but data is null. The message includes
                // the requested size.
                throw RuntimeException("RustBuffer.alloc() returned null data pointer (size=${size})")
            }
        }

        internal  fun free(`buf`: RustBuffer.ByValue) {
            var status = UniffiRustCallStatus()
            UniffiLib.ffi_ruma_events_rustbuffer_free(`buf`, status).also {
                status.uniffiCheckCallStatus() 
            }
        }
    }
}
