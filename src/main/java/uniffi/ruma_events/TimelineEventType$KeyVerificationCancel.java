package uniffi.ruma_events;

/**
 * Data-free KeyVerificationCancel variant; reuse INSTANCE rather than constructing new objects.
 */
public final class TimelineEventType$KeyVerificationCancel extends TimelineEventType {
	
	public static final TimelineEventType$KeyVerificationCancel INSTANCE = new TimelineEventType$KeyVerificationCancel();

}
