/*
 * Encodes a string as UTF-8 into a native byte buffer and exposes it as a buffer view holding
 * pointer and length; close frees both.
 */
package org.maplibre.nativeffi.render;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.maplibre.nativeffi.internal.javacpp.MaplibreNativeC;

public final class StringViewScope implements AutoCloseable {
    public final MaplibreNativeC.mln_buffer_view view;
    public final org.bytedeco.javacpp.BytePointer bytes;

    public StringViewScope(String value) {
        // A null value throws NullPointerException.
        var source = Objects.requireNonNull(value).getBytes(StandardCharsets.UTF_8);
        this.view = new MaplibreNativeC.mln_buffer_view();
        // At least one byte is allocated so an empty string still gets a buffer; for example "é"
        // needs 2 bytes, "" gets 1.
        this.bytes = new org.bytedeco.javacpp.BytePointer(Math.max(source.length, 1));
        if (source.length != 0) {
            this.bytes.put(source, 0, source.length);
        }
        // An empty string yields a null data pointer with size 0.
        this.view.data(source.length == 0 ? null : this.bytes);
        this.view.size(source.length);
    }

    @Override
    public void close() {
        view.close();
        bytes.close();
    }
}
