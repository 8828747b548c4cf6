package uniffi.ruma_events;

/**
 * KeyVerificationStart has no payload; equality comes from the native call.
 */
public final class TimelineEventType$KeyVerificationStart extends TimelineEventType {
	
	public static final TimelineEventType$KeyVerificationStart INSTANCE = new TimelineEventType$KeyVerificationStart();

}
