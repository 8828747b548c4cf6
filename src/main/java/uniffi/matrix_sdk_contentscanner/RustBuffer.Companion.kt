package uniffi.matrix_sdk_contentscanner

import com.google.zxing.WriterException

// Frees a buffer that was allocated on the Rust side.
internal fun RustBuffer.Companion.free(buf: RustBuffer.ByValue) {
    // The native call writes its outcome into this status.
    val status = UniffiRustCallStatus()
    UniffiLib.ffi_matrix_sdk_contentscanner_rustbuffer_free(buf, status)
    if (status.isSuccess()) {
        return
    }
    if (!status.isError()) {
        if (!status.isPanic()) {
            throw WriterException("Unknown rust call status: ${status.code}")
        }
        // A panic may carry its message as UTF-8 bytes in error_buf.
        if (status.error_buf.len <= 0L) {
            // With an empty error_buf there is no message to read.
            throw WriterException("Rust panic")
        }
        val errorBuf = status.error_buf
        val message = try {
            // Copy out the bytes before the finally block frees the buffer, so the message never
            // reads freed memory.
            val bytes = ByteArray(errorBuf.len.toInt())
            errorBuf.asByteBuffer()!!.get(bytes)
            String(bytes, Charsets.UTF_8)
        } finally {
            RustBuffer.free(errorBuf)
        }
        throw WriterException(message)
    }
    // This call has no error type, so CALL_ERROR is not expected.
    RustBuffer.free(status.error_buf)
    throw WriterException("Unexpected CALL_ERROR")
}
