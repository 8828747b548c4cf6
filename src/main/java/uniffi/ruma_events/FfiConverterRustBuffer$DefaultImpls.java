/*
 * Default bodies for converters that move values through a RustBuffer. Lowering sizes the value,
 * allocates, writes and records the length. Lifting reads the value and then frees the buffer.
 */
package uniffi.ruma_events;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class FfiConverterRustBuffer$DefaultImpls {
    public static <KotlinType> KotlinType liftFromRustBuffer(FfiConverterRustBuffer<KotlinType> this_, RustBuffer.ByValue rbuf) {
        ByteBuffer bbuf = rbuf.asByteBuffer();
        try {
            KotlinType read = this_.read(bbuf);
            // A decode must consume every byte the writer produced. Leftover bytes mean the reader
            // and the writer disagree on the layout.
            if (bbuf.hasRemaining()) {
                throw new RuntimeException("junk remaining in buffer after lifting, something is very wrong!!");
            }
            return read;
        } finally {
            // This runs in finally, so the buffer is freed whether read succeeds or throws.
            RustBuffer.Companion.getClass();
            RustBuffer$Companion.free$sdk_android_release(rbuf);
        }
    }

    public static <KotlinType> RustBuffer.ByValue lowerIntoRustBuffer(FfiConverterRustBuffer<KotlinType> this_, KotlinType value) {
        RustBuffer$Companion companion = RustBuffer.Companion;
        long allocationSize_I7RO_PI = this_.allocationSize_I7RO_PI(value);
        companion.getClass();
        RustBuffer.ByValue rbuf = RustBuffer$Companion.alloc_VKZWuLQ$sdk_android_release(allocationSize_I7RO_PI);
        try {
            ByteBuffer bbuf = rbuf.data.getByteBuffer(0L, rbuf.capacity);
            bbuf.order(ByteOrder.BIG_ENDIAN);
            this_.write(value, bbuf);
            // The length is the number of bytes actually written, so an oversized allocation
            // estimate does no harm. An undersized one makes write overflow the buffer, and the
            // catch below then frees it before rethrowing.
            rbuf.writeField("len", Long.valueOf(bbuf.position()));
            return rbuf;
        } catch (Throwable e) {
            RustBuffer.Companion.getClass();
            RustBuffer$Companion.free$sdk_android_release(rbuf);
            throw e;
        }
    }
}
