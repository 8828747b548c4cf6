package org.maplibre.nativeffi.internal.javacpp

import org.bytedeco.javacpp.BytePointer
import org.maplibre.nativeffi.internal.javacpp.MaplibreNativeC.mln_buffer_view
import org.maplibre.nativeffi.internal.status.Status

/** Copy a read-only and owned native buffer into a new [ByteArray]. */
internal fun ownedBuffer(
    handle: Long,
    getter: (Long, mln_buffer_view) -> Number,
    destroyer: (Long) -> Unit,
): ByteArray {
    // A zero handle is rejected before the try, so the destroyer is never called with it.
    require(handle != 0L) { "native buffer handle is null" }
    return try {
        mln_buffer_view().use { view ->
            Status.check(getter(handle, view).toInt())
            // Throws ArithmeticException if the native size exceeds Int.MAX_VALUE rather than
            // truncating.
            val size = Math.toIntExact(view.size())
            // An empty buffer returns at once without reading its data pointer.
            if (size == 0) {
                return ByteArray(0)
            }
            val bytes = ByteArray(size)
            BytePointer(view.data()).position(0L).get(bytes)
            return bytes
        }
    } finally {
        // The native buffer is destroyed on every path, including a failed status check or size
        // overflow.
        destroyer(handle)
    }
}

/** Copy a read-only and owned native buffer into a new [ByteArray]. */
internal fun ownedBuffer(handle: Long): ByteArray =
    ownedBuffer(
        handle = handle,
        getter = MaplibreNativeC::mln_buffer_get,
        destroyer = MaplibreNativeC::mln_buffer_destroy,
    )
