package io.element.android.libraries.matrix.impl.media

import java.io.Closeable
import java.io.File

/** A media file the client wrote to disk for one viewer; closing it removes the file, so nothing of it stays behind. */
class RustMediaFile(
    private val file: File,
) : Closeable {
    override fun close() {
        file.delete()
    }
}
