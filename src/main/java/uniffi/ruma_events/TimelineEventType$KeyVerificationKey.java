package uniffi.ruma_events;

/**
 * KeyVerificationKey has no data; refer to it through INSTANCE.
 */
public final class TimelineEventType$KeyVerificationKey extends TimelineEventType {
	
	public static final TimelineEventType$KeyVerificationKey INSTANCE = new TimelineEventType$KeyVerificationKey();

}
