/*
 * Copies a byte array into native memory and exposes it as a buffer view for native calls. Closing
 * releases the view and then the native copy, so the view must not be used after close.
 */
package org.maplibre.nativeffi.internal.javacpp

import org.bytedeco.javacpp.BytePointer
import org.maplibre.nativeffi.internal.javacpp.MaplibreNativeC.mln_buffer_view

internal class ByteArrayViewScope(bytes: ByteArray) : AutoCloseable {
    private val data: BytePointer = BytePointer(bytes.size.toLong()).apply { put(bytes, 0, bytes.size) }
    val view: mln_buffer_view

    init {
        view =
            mln_buffer_view().apply {
                data(this@ByteArrayViewScope.data)
                size(bytes.size.toLong())
            }
    }

    override fun close() {
        view.close()
        data.close()
    }
}
