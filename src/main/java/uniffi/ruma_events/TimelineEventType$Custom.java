/*
 * Carries a single PrivateString payload, which getV1 exposes; among the subtypes shown, it is the
 * only one with instance state. Its equals, hashCode and toString repeat the base class logic but
 * are declared final. Each one lowers the instance through FfiConverterTypeTimelineEventType into
 * a Rust buffer and calls the matching native trait function with a fresh UniffiRustCallStatus. It
 * then checks that status through Ruma_eventsKt and only after that converts the native result.
 */
package uniffi.ruma_events;

import java.nio.ByteBuffer;

import kotlin.text.Charsets;

public final class TimelineEventType$Custom extends TimelineEventType {
	
	/**
	 * The payload is returned unchanged by getV1; the constructor stores it as given, with no
	 * checks.
	 */
	private final PrivateString value;
	
	public TimelineEventType$Custom(PrivateString value) {
		super();
		
		this.value = value;
	}

	/**
	 * Returns false for null or any non-TimelineEventType object, because instanceof fails on
	 * them. Otherwise both operands are lowered and native equality decides, with a nonzero byte
	 * meaning equal.
	 */
	public final boolean equals(Object other) {
		if (other instanceof TimelineEventType) {
			UniffiRustCallStatus _status = new UniffiRustCallStatus();
			byte _result = UniffiLib.INSTANCE.uniffi_ruma_events_fn_method_timelineeventtype_uniffi_trait_eq_eq(FfiConverterRustBuffer$DefaultImpls.lowerIntoRustBuffer(FfiConverterTypeTimelineEventType.INSTANCE, this), FfiConverterRustBuffer$DefaultImpls.lowerIntoRustBuffer(FfiConverterTypeTimelineEventType.INSTANCE, ((TimelineEventType) other)), _status);
			Ruma_eventsKt._access$uniffiCheckCallStatus(_status);
			return _result != 0;
		} else {
			return false;
		}
	}
	
	public final PrivateString getV1() {
		return this.value;
	}

	/**
	 * The cast keeps only the low 32 bits of the native long hash: for example, 0x100000005
	 * becomes 5.
	 */
	public final int hashCode() {
		UniffiRustCallStatus _status = new UniffiRustCallStatus();
		long _result = UniffiLib.INSTANCE.uniffi_ruma_events_fn_method_timelineeventtype_uniffi_trait_hash(FfiConverterRustBuffer$DefaultImpls.lowerIntoRustBuffer(FfiConverterTypeTimelineEventType.INSTANCE, this), _status);
		Ruma_eventsKt._access$uniffiCheckCallStatus(_status);
		return (int) _result;
	}

	public final String toString() {
		UniffiRustCallStatus _status = new UniffiRustCallStatus();
		RustBuffer.ByValue _result = UniffiLib.INSTANCE.uniffi_ruma_events_fn_method_timelineeventtype_uniffi_trait_display(FfiConverterRustBuffer$DefaultImpls.lowerIntoRustBuffer(FfiConverterTypeTimelineEventType.INSTANCE, this), _status);
		Ruma_eventsKt._access$uniffiCheckCallStatus(_status);
		// Decode the returned buffer as UTF-8 and always release it afterwards.
		try {
			byte[] bytes = new byte[(int) _result.len];
			ByteBuffer buffer = _result.asByteBuffer();
			buffer.get(bytes);
			return new String(bytes, Charsets.UTF_8);
		} finally {
			RustBuffer$Companion.free$sdk_android_release(_result);
		}
	}

}
