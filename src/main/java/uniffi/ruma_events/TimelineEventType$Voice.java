package uniffi.ruma_events;

/**
 * Voice holds no data; use the single shared INSTANCE.
 */
public final class TimelineEventType$Voice extends TimelineEventType {
	
	public static final TimelineEventType$Voice INSTANCE = new TimelineEventType$Voice();

}
