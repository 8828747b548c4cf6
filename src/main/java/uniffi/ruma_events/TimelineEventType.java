/*
 * Defines the common base of the timeline event type variants and routes equality, hashing and
 * string conversion through native calls. Each method lowers its operands with
 * FfiConverterTypeTimelineEventType into Rust buffers and passes a new UniffiRustCallStatus. It
 * then checks that status through Ruma_eventsKt before touching the result. No Java state is kept
 * here, so every subtype without overrides shares this behaviour. toString is the only method that
 * must release a buffer returned from the native side.
 */
package uniffi.ruma_events;

import java.nio.ByteBuffer;

import kotlin.text.Charsets;

// Timeline event type; equality, hashing and display are computed by the native library.
public abstract class TimelineEventType {
    
    /**
     * Null and foreign types short-circuit to false before any native call is made. Otherwise the
     * returned byte decides the result: 1 gives true and 0 gives false.
     */
    public boolean equals(Object other){
        if (other instanceof TimelineEventType) {
            UniffiRustCallStatus _status = new UniffiRustCallStatus();
            byte _result = UniffiLib.INSTANCE.uniffi_ruma_events_fn_method_timelineeventtype_uniffi_trait_eq_eq(FfiConverterRustBuffer$DefaultImpls.lowerIntoRustBuffer(FfiConverterTypeTimelineEventType.INSTANCE, this), FfiConverterRustBuffer$DefaultImpls.lowerIntoRustBuffer(FfiConverterTypeTimelineEventType.INSTANCE, ((TimelineEventType) other)),_status);
            Ruma_eventsKt._access$uniffiCheckCallStatus(_status);
            return _result != 0;
        } else {
            return false;
        }
    }     
    
    /**
     * The long result is narrowed to int, keeping its low 32 bits, so a native hash of 0x100000007
     * yields 7. Consistency with equals relies on the native hash agreeing with native equality.
     */
    public int hashCode() {
            UniffiRustCallStatus _status = new UniffiRustCallStatus();
            long _result = UniffiLib.INSTANCE.uniffi_ruma_events_fn_method_timelineeventtype_uniffi_trait_hash(FfiConverterRustBuffer$DefaultImpls.lowerIntoRustBuffer(FfiConverterTypeTimelineEventType.INSTANCE, this),_status);
            Ruma_eventsKt._access$uniffiCheckCallStatus(_status);
            return (int) _result;
    }
        
    /**
     * The status is checked right after the native call and before the buffer is decoded, so
     * decoding works only on a result whose status has already been inspected.
     */
    public String toString() {
            UniffiRustCallStatus _status = new UniffiRustCallStatus();
            RustBuffer.ByValue _result = UniffiLib.INSTANCE.uniffi_ruma_events_fn_method_timelineeventtype_uniffi_trait_display(FfiConverterRustBuffer$DefaultImpls.lowerIntoRustBuffer(FfiConverterTypeTimelineEventType.INSTANCE, this),_status);
            Ruma_eventsKt._access$uniffiCheckCallStatus(_status);
            // Decode the returned buffer as UTF-8 and always release it afterwards.
            try {
                // The array is sized from len and get fills it completely, so the entire returned
                // payload is decoded; for example, a len of 11 reads 11 bytes.
                byte[] bytes = new byte[(int) _result.len];
                ByteBuffer buffer = _result.asByteBuffer();
                buffer.get(bytes);
                return new String(bytes, Charsets.UTF_8);
            } finally {
                RustBuffer$Companion.free$sdk_android_release(_result);
            }
    }
        
}
