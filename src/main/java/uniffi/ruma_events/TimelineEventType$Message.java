package uniffi.ruma_events;

/**
 * Message variant holds nothing; reference it through INSTANCE.
 */
public final class TimelineEventType$Message extends TimelineEventType {
	
	public static final TimelineEventType$Message INSTANCE = new TimelineEventType$Message();

}
