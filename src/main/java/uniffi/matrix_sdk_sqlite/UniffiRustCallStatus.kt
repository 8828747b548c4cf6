package uniffi.matrix_sdk_sqlite

import com.sun.jna.Structure

// In uniffi (Kotlin), we need a CallStatus struct which is used to report the status of
// the call, and filling out any errors.  We create the struct here and zero it for each call.

@Structure.FieldOrder("code", "error_buf")
internal open class UniffiRustCallStatus : Structure() {
    /**
     * 0 means success, 1 an error, 2 a panic; any other value matches none of the checks below.
     */
    @JvmField var code: Byte = 0
    /**
     * Filled by the native side when the call fails; stays empty on success.
     */
    @JvmField var error_buf: RustBuffer.ByValue = RustBuffer.ByValue()

    fun isSuccess(): Boolean {
        return code == 0.toByte()
    }

    fun isError(): Boolean {
        return code == 1.toByte()
    }

    fun isPanic(): Boolean {
        return code == 2.toByte()
    }

    /**
     * Empty companion so other code can attach extension functions to it.
     */
    companion object

    class ByValue : UniffiRustCallStatus(), Structure.ByValue
}
