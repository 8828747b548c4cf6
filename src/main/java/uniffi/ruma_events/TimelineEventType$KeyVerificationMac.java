package uniffi.ruma_events;

/**
 * Field-less KeyVerificationMac variant, available as the shared INSTANCE.
 */
public final class TimelineEventType$KeyVerificationMac extends TimelineEventType {
	
	public static final TimelineEventType$KeyVerificationMac INSTANCE = new TimelineEventType$KeyVerificationMac();

}
