/*
 * Defines how one value is read from, written to and sized in a ByteBuffer.
 */
package uniffi.ruma_events;

import java.nio.ByteBuffer;

public interface FfiConverter<KotlinType, FfiType> {
    KotlinType read(ByteBuffer buf);

    void write(KotlinType value, ByteBuffer buf);

    long allocationSize_I7RO_PI(KotlinType value);
}
