/*
 * Converts SteadyStateException variants using a four-byte tag: 1 is BackupDisabled, 2 is
 * Connection and 3 is Lagged. read builds each variant from its tag and a following
 * length-prefixed UTF-8 message. write and allocationSize cover only the four-byte tag.
 */
package org.gallarel.rustcomponents.sdk;

import coil3.decode.DecodeUtils$$ExternalSyntheticBUOutline0;

import java.nio.ByteBuffer;

import kotlin.ranges.RangesKt$$ExternalSyntheticBUOutline0;
import kotlin.text.Charsets;

public final class FfiConverterTypeSteadyStateError implements FfiConverterRustBuffer {
    public static final FfiConverterTypeSteadyStateError INSTANCE = new FfiConverterTypeSteadyStateError();

    @Override
    public final long allocationSize_I7RO_PI(Object value) {
        // Only the variant tag is written.
        return 4L;
    }

    @Override
    public final Object liftFromRustBuffer(RustBuffer.ByValue value) {
        return FfiConverterRustBuffer$DefaultImpls.liftFromRustBuffer(this, value);
    }

    @Override
    public final Object read(ByteBuffer buf) {
        int i = buf.getInt();
        // Tags are tested from 1 upward: the innermost check handles 3, and anything else falls
        // through to the invalid-error path.
        if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    byte[] messageBytes = new byte[buf.getInt()];
                    buf.get(messageBytes);
                    return new SteadyStateException$Lagged(new String(messageBytes, Charsets.UTF_8));
                }
                RangesKt$$ExternalSyntheticBUOutline0.m$1("invalid error enum value, something is very wrong!!");
                return null;
            }
            // Tag 2 reads its message string the same way as the other variants: a four-byte
            // length, then that many UTF-8 bytes.
            byte[] messageBytes = new byte[buf.getInt()];
            buf.get(messageBytes);
            return new SteadyStateException$Connection(new String(messageBytes, Charsets.UTF_8));
        }
        byte[] messageBytes = new byte[buf.getInt()];
        buf.get(messageBytes);
        return new SteadyStateException$BackupDisabled(new String(messageBytes, Charsets.UTF_8));
    }

    @Override
    public final void write(Object value, ByteBuffer buf) {
        // The tags written here must match the values read decodes; only the tag is emitted, which
        // matches the 4 returned by allocationSize.
        if (value instanceof SteadyStateException$BackupDisabled) {
            buf.putInt(1);
            return;
        }
        if (value instanceof SteadyStateException$Connection) {
            buf.putInt(2);
        } else if (value instanceof SteadyStateException$Lagged) {
            buf.putInt(3);
        } else {
            DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
        }
    }
}
