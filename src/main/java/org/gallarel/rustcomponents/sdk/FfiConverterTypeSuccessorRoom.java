/*
 * Converts SuccessorRoom values: the room id as a length-prefixed UTF-8 string, then the optional
 * reason through FfiConverterOptionalString. write and read follow that same order. allocationSize
 * adds the reason's size to the room id's three bytes per char plus its length prefix.
 */
package org.gallarel.rustcomponents.sdk;

import java.nio.ByteBuffer;

import kotlin.text.Charsets;

public final class FfiConverterTypeSuccessorRoom implements FfiConverterRustBuffer {
    public static final FfiConverterTypeSuccessorRoom INSTANCE = new FfiConverterTypeSuccessorRoom();

    @Override
    public final long allocationSize_I7RO_PI(Object obj) {
        SuccessorRoom value = (SuccessorRoom) obj;
        // A four-char room id reserves 4*3+4 = 16 bytes, added to whatever the optional reason
        // needs.
        return FfiConverterOptionalString.INSTANCE.allocationSize_I7RO_PI(value.getReason()) + value.getRoomId().length() * 3L + 4L;
    }

    @Override
    public final Object liftFromRustBuffer(RustBuffer.ByValue value) {
        return FfiConverterRustBuffer$DefaultImpls.liftFromRustBuffer(this, value);
    }

    @Override
    public final Object read(ByteBuffer buf) {
        byte[] roomIdBytes = new byte[buf.getInt()];
        buf.get(roomIdBytes);
        // Java evaluates constructor arguments left to right, so the room id is read before the
        // reason, matching write.
        return new SuccessorRoom(new String(roomIdBytes, Charsets.UTF_8), FfiConverterOptionalString.INSTANCE.read(buf));
    }

    public final void write(SuccessorRoom value, ByteBuffer buf) {
        FfiConverterString.INSTANCE.write(value.getRoomId(), buf);
        FfiConverterOptionalString.INSTANCE.write(value.getReason(), buf);
    }

    @Override
    public final void write(Object obj, ByteBuffer buf) {
        write((SuccessorRoom) obj, buf);
    }
}
