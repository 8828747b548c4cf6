package uniffi.ruma_events;

/**
 * KeyVerificationReady holds nothing; every use can share INSTANCE.
 */
public final class TimelineEventType$KeyVerificationReady extends TimelineEventType {
	
	public static final TimelineEventType$KeyVerificationReady INSTANCE = new TimelineEventType$KeyVerificationReady();

}
