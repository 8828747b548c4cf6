/*
 * Presents a wrapped InputStream as a FileInputStream, so code that requires that type can read
 * from another stream. The descriptor goes to the superclass, but every method overridden here
 * reads, skips, marks and closes through the wrapped stream, so data and position come from it.
 * mark and reset share one private lock.
 */
package io.element.encrypteddb.crypto;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class EncryptedFileInputStream extends FileInputStream {
    public final InputStream inputStream;
    /**
     * Guards only mark and reset, so those two never run at once on one instance. Reads, skip and
     * available take no lock.
     */
    public final Object lock;

    public EncryptedFileInputStream(FileDescriptor fileDescriptor, InputStream inputStream) {
        super(fileDescriptor);
        this.inputStream = inputStream;
        this.lock = new Object();
    }

    @Override // java.io.FileInputStream, java.io.InputStream
    public int available() throws IOException {
        return this.inputStream.available();
    }

    @Override // java.io.FileInputStream, java.io.InputStream, java.io.Closeable, java.lang.AutoCloseable
    public void close() {
        try {
            this.inputStream.close();
        } catch (Throwable thrown) {
            // sneakyThrow never returns. The throw before it only tells the compiler this path
            // ends.
            throw sneakyThrow(thrown);
        }
    }

    @Override // java.io.FileInputStream, java.io.InputStream
    public void mark(int readlimit) {
        synchronized (this.lock) {
            this.inputStream.mark(readlimit);
        }
    }

    @Override // java.io.FileInputStream, java.io.InputStream
    public boolean markSupported() {
        return this.inputStream.markSupported();
    }

    @Override // java.io.FileInputStream, java.io.InputStream
    public int read() throws IOException {
        return this.inputStream.read();
    }

    @Override // java.io.FileInputStream, java.io.InputStream
    public byte[] readAllBytes() throws IOException {
        return this.inputStream.readAllBytes();
    }

    @Override // java.io.FileInputStream, java.io.InputStream
    public int readNBytes(byte[] buffer, int off, int len) throws IOException {
        return this.inputStream.readNBytes(buffer, off, len);
    }

    @Override // java.io.FileInputStream, java.io.InputStream
    public void reset() throws IOException {
        synchronized (this.lock) {
            this.inputStream.reset();
        }
    }

    @Override // java.io.FileInputStream, java.io.InputStream
    public long skip(long n) throws IOException {
        return this.inputStream.skip(n);
    }

    @Override // java.io.FileInputStream
    public byte[] readNBytes(int len) throws IOException {
        return this.inputStream.readNBytes(len);
    }

    @Override // java.io.FileInputStream, java.io.InputStream
    public int read(byte[] buffer) throws IOException {
        return this.inputStream.read(buffer);
    }

    @Override // java.io.FileInputStream, java.io.InputStream
    public int read(byte[] buffer, int off, int len) throws IOException {
        return this.inputStream.read(buffer, off, len);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so it checks nothing, and the original exception, checked or
        // not, is thrown unchanged.
        throw (T) thrown;
    }
}
