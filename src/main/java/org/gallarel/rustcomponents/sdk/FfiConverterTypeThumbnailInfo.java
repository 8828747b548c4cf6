/*
 * Converts ThumbnailInfo values: height, width, mimetype and size, each optional. The three ULong
 * fields are a presence byte followed, when set, by the value's raw eight bytes, and mimetype goes
 * through FfiConverterOptionalString. read, write and allocationSize all walk the fields in that
 * order.
 */
package org.gallarel.rustcomponents.sdk;

import java.nio.ByteBuffer;

import kotlin.ULong;

public final class FfiConverterTypeThumbnailInfo implements FfiConverterRustBuffer {
    public static final FfiConverterTypeThumbnailInfo INSTANCE = new FfiConverterTypeThumbnailInfo();

    @Override
    public final long allocationSize_I7RO_PI(Object obj) {
        ThumbnailInfo value = (ThumbnailInfo) obj;
        // An optional unsigned long takes a presence byte plus eight bytes when set.
        long size = (value.getHeight_6VbMDqA() == null ? 1L : 9L) + (value.getWidth_6VbMDqA() == null ? 1L : 9L);
        // With height and width set and size absent, the total is 9 + 9 + 1 plus the mimetype's
        // own size.
        return size + FfiConverterOptionalString.INSTANCE.allocationSize_I7RO_PI(value.getMimetype()) + (value.getSize_6VbMDqA() == null ? 1L : 9L);
    }

    @Override
    public final Object liftFromRustBuffer(RustBuffer.ByValue value) {
        return FfiConverterRustBuffer$DefaultImpls.liftFromRustBuffer(this, value);
    }

    @Override
    public final ThumbnailInfo read(ByteBuffer buf) {
        // getLong returns the raw 64 bits, and wrapping them in ULong keeps values above
        // Long.MAX_VALUE intact even though they are negative as a signed long.
        ULong height = buf.get() == 0 ? null : new ULong(buf.getLong());
        ULong width = buf.get() == 0 ? null : new ULong(buf.getLong());
        String mimetype = FfiConverterOptionalString.INSTANCE.read(buf);
        ULong size = buf.get() == 0 ? null : new ULong(buf.getLong());
        return new ThumbnailInfo(height, width, mimetype, size);
    }

    public final void write(ThumbnailInfo value, ByteBuffer buf) {
        ULong height = value.getHeight_6VbMDqA();
        if (height == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            // data holds the ULong's bits as a signed long, so putLong writes them unchanged.
            buf.putLong(height.data);
        }
        ULong width = value.getWidth_6VbMDqA();
        if (width == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            buf.putLong(width.data);
        }
        FfiConverterOptionalString.INSTANCE.write(value.getMimetype(), buf);
        ULong size = value.getSize_6VbMDqA();
        if (size == null) {
            buf.put((byte) 0);
        } else {
            buf.put((byte) 1);
            buf.putLong(size.data);
        }
    }

    @Override
    public final void write(Object obj, ByteBuffer buf) {
        write((ThumbnailInfo) obj, buf);
    }
}
