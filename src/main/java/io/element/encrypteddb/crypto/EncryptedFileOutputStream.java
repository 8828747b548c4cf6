/*
 * Presents a wrapped OutputStream as a FileOutputStream. The descriptor goes to the superclass,
 * while flush, each write and close go to the wrapped stream.
 */
package io.element.encrypteddb.crypto;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class EncryptedFileOutputStream extends FileOutputStream {
    public final OutputStream outputStream;

    public EncryptedFileOutputStream(FileDescriptor fileDescriptor, OutputStream outputStream) {
        super(fileDescriptor);
        this.outputStream = outputStream;
    }

    /**
     * Overrides FileOutputStream.close without declaring IOException, so a failure of the wrapped
     * close is rethrown unchanged through sneakyThrow.
     */
    public void close() {
        try {
            this.outputStream.close();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override // java.io.FileOutputStream, java.io.OutputStream, java.io.Flushable
    public void flush() throws IOException {
        this.outputStream.flush();
    }

    @Override // java.io.FileOutputStream, java.io.OutputStream
    public void write(byte[] buffer) {
        // Like close, this overload declares no IOException and rethrows wrapped-stream failures
        // unchecked, while flush and the other write overloads declare it.
        try {
            this.outputStream.write(buffer);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override // java.io.FileOutputStream, java.io.OutputStream
    public void write(int b) throws IOException {
        this.outputStream.write(b);
    }

    @Override // java.io.FileOutputStream, java.io.OutputStream
    public void write(byte[] buffer, int off, int len) throws IOException {
        this.outputStream.write(buffer, off, len);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the exception is thrown as is.
        throw (T) thrown;
    }
}
